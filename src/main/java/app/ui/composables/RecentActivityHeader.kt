/*
 * Renders a full-width header row with a fixed "Recent Activity" title and, when the token detail
 * holds transactions, a count of them.
 */
package app.ui.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.wallet.model.TokenDetailState

@Composable
fun RecentActivityHeader(balance: State<TokenDetailState>) {
    // SpaceBetween pushes the count to the far end of the row, away from the title.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "Recent Activity",
            color = primaryText,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
        )

        // Reading balance.value here ties the row to that state, so it recomposes when the state
        // changes. With an empty list, only the title shows.
        if (balance.value.transactions.isNotEmpty()) {
            // A list of 3 transactions gives "3 transactions".
            val s = balance.value.transactions.size.toString() + " transactions"
            Text(
                text = s,
                color = secondaryText,
                fontSize = 13.sp,
            )
        }
    }
}
