/*
 * Turns the current value of a Compose State into a value derived by kind. Kind 0 gives the back
 * stack entries whose route is "composable", kind 1 gives transactions grouped by day label, and
 * any other kind gives a Float.
 */
package app.navigation2

import actions.ActionDefaults
import androidx.compose.runtime.State
import app.ui.composables.TransactionItem
import app.wallet.model.TransactionUiModel
import navigation.BackStackEntry
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

class EntryFilterLambda(
    val source: State<*>,
    val kind: Int,
) : () -> Any {

    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                val entries = source.value as List<*>
                val destination = ArrayList<Any?>()
                for (item in entries) {
                    val entry = item as BackStackEntry
                    // Kept entries stay in their original order; an empty source gives an empty
                    // list.
                    if (entry.destination.route == "composable") destination.add(item)
                }
                destination as List<*>
            }
            1 -> {
                val k = TransactionItem.stability
                val transactions = source.value as List<*>
                // Groups transactions under "Today", "Yesterday" or their formatted date
                val destination = LinkedHashMap<String, MutableList<Any?>>()
                // LinkedHashMap keeps groups in the order their first transaction appears, and
                // each group keeps input order, so a list sorted newest first yields Today before
                // Yesterday.
                for (item in transactions) {
                    val transaction = item as TransactionUiModel
                    // Day boundaries come from the default time zone, through
                    // Calendar.getInstance().
                    val calendar = Calendar.getInstance().apply {
                        timeInMillis = transaction.timestamp
                    }
                    val today = Calendar.getInstance()
                    // Subtracting a day also rolls the year back, so on January 1, 2025 this is
                    // December 31, 2024, and the year check below compares against 2024.
                    val yesterday = Calendar.getInstance().apply {
                        add(Calendar.DAY_OF_YEAR, -1)
                    }
                    val key = when {
                        calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                            calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) -> "Today"
                        calendar.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) &&
                            calendar.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR) -> "Yesterday"
                        else -> {
                            // The month name follows the default locale; in an English locale a
                            // March 5, 2024 timestamp becomes "March 05, 2024".
                            val formatter = SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault())
                            formatter.format(Date(transaction.timestamp))
                        }
                    }
                    val group = destination.getOrPut(key) { ArrayList() }
                    group.add(item)
                }
                destination as Map<*, *>
            }
            else -> {
                val items = ActionDefaults.items
                (source.value as Number).toFloat()
            }
        }
    }
}
