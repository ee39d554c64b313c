package onboarding2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.navigation.CopyMnemonicAction
import kotlinx.coroutines.CoroutineScope

/** The backup screen's top bar slots. */
object TopBarTitles {
    val title: @Composable () -> Unit = { Text("Recovery Phrase", color = colorWhite, fontWeight = FontWeight.SemiBold) }
    val backIcon: @Composable () -> Unit = { BackupBackIcon() }
}

/**
 * The backup screen's body: the numbered words, blurred until revealed, Copy, and the two
 * confirmations that must both be checked before Continue.
 */
class BackupScreenContent(
    private val onContinue: () -> Unit,
    private val mnemonicWords: List<String>,
    private val isRevealed: MutableState<Boolean>,
    private val blurAmount: State<Float>,
    private val clipboardManager: ClipboardManager,
    private val coroutineScope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val checkbox1: MutableState<Boolean>,
    private val checkbox2: MutableState<Boolean>,
) {
    @Composable
    fun content(paddingValues: PaddingValues) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp),
        ) {
            Text(
                text = "Write down these ${mnemonicWords.size} words in order and keep them safe. They are the only way to recover your wallet.",
                style = MaterialTheme.typography.bodyMedium,
                color = colorMuted,
            )
            Spacer(Modifier.height(16.dp))
            // Two words a row, numbered from 1 in phrase order.
            Column(
                modifier = Modifier.blur(blurAmount.value.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                mnemonicWords.chunked(2).forEachIndexed { row, pair ->
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        pair.forEachIndexed { column, word ->
                            MnemonicWordChip(row * 2 + column + 1, word, Modifier.weight(1f))
                        }
                    }
                }
            }
            AnimatedVisibility(visible = !isRevealed.value) {
                with(BackupRevealHintContent(isRevealed)) { invoke() }
            }
            TextButton(
                onClick = CopyMnemonicAction(clipboardManager, mnemonicWords, coroutineScope, snackbarHostState),
                enabled = isRevealed.value,
                modifier = Modifier.align(Alignment.CenterHorizontally),
            ) {
                Icon(Icons.Default.ContentCopy, contentDescription = null, tint = colorGradientStart)
                Spacer(Modifier.width(8.dp))
                Text("Copy to clipboard", color = colorGradientStart)
            }
            Spacer(Modifier.height(8.dp))
            ConfirmationRow(checkbox1, "I have written down my recovery phrase")
            ConfirmationRow(checkbox2, "I understand that if I lose it, no one can restore my wallet")
            Spacer(Modifier.height(16.dp))
            Button(
                onClick = onContinue,
                enabled = checkbox1.value && checkbox2.value,
                modifier = Modifier.fillMaxWidth().height(56.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = colorGradientStart),
            ) {
                ContinueButtonLabel()
            }
            Spacer(Modifier.height(24.dp))
        }
    }

    @Composable
    private fun ConfirmationRow(checked: MutableState<Boolean>, label: String) {
        // The whole row toggles, label included.
        Row(
            modifier = Modifier.fillMaxWidth().clickable { checked.value = !checked.value },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Checkbox(
                checked = checked.value,
                onCheckedChange = null,
                colors = CheckboxDefaults.colors(checkedColor = colorGradientStart, uncheckedColor = colorMuted),
            )
            Text(label, style = MaterialTheme.typography.bodyMedium, color = colorWhite)
        }
    }
}
