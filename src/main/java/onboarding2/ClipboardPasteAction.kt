package onboarding2

import androidx.compose.material3.SnackbarHostState
import androidx.compose.ui.platform.ClipboardManager
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Click action that reads the clipboard, sanitizes the text, and pastes on success. */
internal class ClipboardPasteAction(
    private val clipboard: ClipboardManager,
    private val onPasted: (String) -> Unit,
    private val scope: CoroutineScope,
    private val snackbarHost: SnackbarHostState,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        // Mode 0 handles word phrases; any other value takes the hex path. A null clipboard
        // returns without pasting or showing a snackbar. Text with nothing left after filtering
        // still pastes an empty string.
        when (mode) {
            0 -> {
                // Keep only letters and whitespace of the lowercased clipboard text
                val text =
                    clipboard.getText()?.text?.lowercase(Locale.ROOT)?.let { raw ->
                        buildString { for (c in raw) { if (c.isLetter() || c.isWhitespace()) append(c) } }
                    } ?: return
                onPasted(text)
                scope.launch { PasteSnackbarEffect(snackbarHost) }
            }
            else -> {
                // Keep only hex digits and the 'x' of a "0x" prefix
                val text =
                    clipboard.getText()?.text?.let { raw ->
                        buildString {
                            for (c in raw) {
                                // Case is kept here, unlike mode 0. For example, "0xAB-12 "
                                // becomes "0xAB12".
                                if (c.isDigit() || c in 'a'..'f' || c in 'A'..'F' || c == 'x' || c == 'X') append(c)
                            }
                        }
                    } ?: return
                onPasted(text)
                scope.launch { PasteSnackbarEffect2(snackbarHost) }
            }
        }
    }
}
