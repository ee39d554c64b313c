/*
 * Every branch shares one MutableState, but each expects different contents: any value for 0, a
 * nullable String for 1, a non-null String for 3 and above, while 2 only stores true.
 */
package app.wallet.ui

import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.settings.ui.NetworksScreenKt
import app.ui.components.TextChangeHandler
import app.ui.composables.ActionIcons
import app.ui.receive.NetworkIcons
import app.ui.send.SelectTokenIcons

// Composable content for several screens, chosen by `$id`, all driven by one state holder.
class WalletContentLambda(private val `$warning`: MutableState<Any?>, private val `$id`: Int) :
    @Composable () -> Unit {

    @Composable
    override fun invoke() {
        when (`$id`) {
            // A string template prints a null state as the word null.
            0 -> Text(text = "${`$warning`.value} has been added successfully.")
            1 -> {
                // A null value hides the text; a non-String value would throw ClassCastException.
                val value = `$warning`.value as String?
                if (value != null) {
                    Text(
                        text = value,
                        color = MaterialTheme.colorScheme.error
                    )
                }
            }
            2 -> {
                // Remembered without keys, so the same click handler is reused across
                // recompositions; a click stores true.
                val onClick = remember { { `$warning`.value = true } }
                FloatingActionButton(
                    onClick = onClick,
                    containerColor = MaterialTheme.colorScheme.primary,
                    content = ActionIcons.fabIcon
                )
            }
            3 -> {
                // A null or non-String state throws here; the clear button shows only while the
                // text is non-empty, so clearing it hides the button on recomposition.
                if ((`$warning`.value as String).length > 0) {
                    // Keyed on the state object, so a different holder gets a new handler.
                    val onClick = remember(`$warning`) { { `$warning`.value = "" } }
                    IconButton(onClick = onClick, content = ActionIcons.clearIcon)
                }
            }
            // Same rule as branch 3; only the icon source differs.
            4 -> {
                if ((`$warning`.value as String).length > 0) {
                    val onClick = remember(`$warning`) { { `$warning`.value = "" } }
                    IconButton(onClick = onClick, content = NetworkIcons.clearIcon)
                }
            }
            5 -> {
                if ((`$warning`.value as String).length > 0) {
                    val onClick = remember(`$warning`) { { `$warning`.value = "" } }
                    IconButton(onClick = onClick, content = SelectTokenIcons.clearIcon)
                }
            }
            else -> {
                val value = `$warning`.value as String
                // TextChangeHandler receives the state and the constant 18, and is rebuilt only
                // when the holder changes.
                val onValueChange = remember(`$warning`) { TextChangeHandler(`$warning`, 18) }
                val onClear = remember(`$warning`) { { `$warning`.value = "" } }
                NetworksScreenKt.premiumSearchBar(value, onValueChange, onClear)
            }
        }
    }
}
