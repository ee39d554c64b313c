/*
 * Stacks three rounded surfaces in a column: a tinted leading panel, a grid of the mnemonic words,
 * and a full-width clickable panel. The word list feeds only the grid, while the click action gets
 * the clipboard manager and the full mnemonic string. Nothing here checks that the words and the
 * string agree.
 */
package app.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp
import app.navigation.addSpacer
import app.navigation2.ScreenActionLambda

// Dialog body showing the mnemonic words and a surface that copies the mnemonic to the clipboard.
internal class PremiumMnemonicDialogContent(
    private val mnemonicWords: List<String>,
    private val clipboardManager: ClipboardManager,
    private val mnemonic: String
) {
    @Composable
    operator fun invoke(): Unit {
        Column(
            verticalArrangement = Arrangement.Top
        ) {
            Surface(
                shape = RoundedCornerShape(16.dp),
                color = tronColor.copy(alpha = 0.1f),
                content = ComposableLambda3
            )
            Spacer(modifier = Modifier.height(20.dp))
            // The grid receives the word list exactly as given, so the caller decides the order
            // and count of words shown.
            Surface(
                shape = RoundedCornerShape(16.dp),
                color = gradientStartColor,
                content = MnemonicWordGridLambda(mnemonicWords = mnemonicWords)
            )
            addSpacer(value = 16.0f, modifier = Modifier)
            // The click handler is built from the whole mnemonic string, not from the split words
            // shown above.
            Surface(
                onClick = ScreenActionLambda(18, clipboardManager, mnemonic),
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                color = accentColor.copy(alpha = 0.15f),
                content = ComposableLambda6
            )
        }
    }
}
