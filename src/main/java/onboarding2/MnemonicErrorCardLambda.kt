/*
 * Draws one error row inside a Column: a close icon tinted AppColors.error, a 12 dp gap, then the
 * message in onErrorContainer color. The message is read from a shared MutableState, so the row
 * recomposes when other code sets or clears that state.
 */
package onboarding2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class MnemonicErrorCardLambda(
    private val errorMessage: MutableState<String?>,
    private val fallbackText: String?,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null content description marks the icon as decorative, so only the text carries
            // the error.
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = AppColors.error
            )
            Spacer(modifier = Modifier.width(12.dp))
            // The state's message wins; if it is null the fallbackText shows, and if both are null
            // the text is empty, e.g. a null state with fallback "Wrong word" shows "Wrong word".
            Text(
                text = errorMessage.value ?: fallbackText ?: "",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onErrorContainer
            )
        }
    }
}
