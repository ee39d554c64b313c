/*
 * Draws the confirm button's content from two observed states: the send state's isProcessing flag,
 * then an authenticating flag, and otherwise an idle fingerprint label. The composable reads both
 * State values, so Compose recomposes the button whenever either one changes. The RowScope
 * overload forwards to the scope-free one, which lets an instance serve as a button content slot.
 */
package app.ui.send

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.viewmodel.coroutines.SendState

class ConfirmButtonContent(
    private val uiState: State<SendState>,
    private val authenticating: androidx.compose.runtime.MutableState<Boolean>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // The scope is unused because the children only need the Row that the caller already
        // provides.
        invoke()
    }

    @Composable
    operator fun invoke() {
        // Processing is checked before authentication, so when both are true the button shows the
        // broadcasting text and not the authenticating text.
        if (uiState.value.isProcessing) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp
            )
            // The gap after the spinner is 12dp, while the idle icon below gets only 8dp.
            Spacer(Modifier.width(12.dp))
            Text(
                text = "Broadcasting...",
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium
            )
        } else if (authenticating.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp
            )
            Spacer(Modifier.width(12.dp))
            Text(
                text = "Authenticating...",
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium
            )
        } else {
            // The contentDescription is null, so accessibility services announce only the
            // following Confirm & Send text.
            Icon(
                imageVector = Icons.Default.Fingerprint,
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = "Confirm & Send",
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium
            )
        }
    }
}
