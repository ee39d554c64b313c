/*
 * Wraps an error-coloured Material 3 card in an AnimatedVisibility content block. It passes the
 * visible state and phrase unchanged to MnemonicErrorCardLambda, which supplies the card's
 * contents.
 */
package onboarding2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Content lambda for the error-colored [Card] on the verify screen. */
internal class MnemonicCardContent(
    private val visibleState: MutableState<String?>,
    private val phrase: String?,
) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        val colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.errorContainer,
        )
        // The content lambda builds a new MnemonicErrorCardLambda each time the card body composes
        // and calls its invoke through with.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = colors,
            content = { with(MnemonicErrorCardLambda(visibleState, phrase)) { invoke() } },
        )
    }
}
