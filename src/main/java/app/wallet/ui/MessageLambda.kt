/*
 * Renders parts of the wallet UI around one message string: two text-field decorations that show a
 * placeholder only while the message is empty, an error card for animated visibility, and a list
 * item header. The message is read when each method composes, so callers pass in the current field
 * text or label when they build the class.
 */
package app.wallet.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import onboarding2.PinErrorContent
import onboarding2.secondaryTextColor

private class MessageLambda(val kind: Int, val message: String) {
    @Composable
    fun MnemonicDecoration(innerTextField: @Composable () -> Unit) {
        Box {
            // Placeholder is drawn beneath the text field while it is empty
            if (message.isEmpty()) {
                Text(
                    text = "Enter your recovery phrase words separated by spaces...",
                    color = secondaryTextColor.copy(alpha = 0.6f),
                    style = MaterialTheme.typography.bodyLarge
                )
            }
            // Called after the placeholder, so the Box stacks the editable text on top of the
            // hint.
            innerTextField()
        }
    }

    @Composable
    fun PrivateKeyDecoration(innerTextField: @Composable () -> Unit) {
        Box {
            // Placeholder is drawn beneath the text field while it is empty
            if (message.isEmpty()) {
                Text(
                    text = "Enter your private key (64 hex characters)...",
                    color = secondaryTextColor.copy(alpha = 0.6f),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            innerTextField()
        }
    }

    @Composable
    fun AnimatedVisibilityScope.Content() {
        // The error container color makes the message read as an error inside the animated region.
        Card(
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.errorContainer
            )
        ) {
            PinErrorContent(message)
        }
    }

    @Composable
    fun LazyItemScope.Item() {
        // Shows the message as a header row in a lazy list.
        DateHeader(message)
    }

}
