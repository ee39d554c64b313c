/*
 * Draws the recovery phrase check without holding any state of its own. The slots, the cursor, the
 * error and the verifying flag are MutableState or a snapshot list owned by the caller, and the
 * content's handlers write back into them. Slot taps move currentSelectionIndex, word chips go
 * through SelectMnemonicWordOnClick, Reset clears the slots, and Verify goes through
 * VerifyClickHandler. selectedWords needs an entry for every verificationWords slot, since each is
 * read by index. The top bar pieces are kept as composable lambdas and called where they are used.
 */
package onboarding2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** One position of the phrase to check: its zero-based index and the word that belongs there. */
data class VerificationWord(val index: Int, val word: String)

/** The verify screen's top bar slots. */
object BackNavigationIcon {
    val title: @Composable () -> Unit = { Text("Verify Recovery Phrase", fontWeight = FontWeight.SemiBold) }
    val iconContent: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
}

@Composable
fun VerifyMnemonicTopBar(onBackClick: () -> Unit) {
    // VerifyMnemonicTopBarLambda returns a composable, which is invoked here at once.
    VerifyMnemonicTopBarLambda(onBackClick)()
}

/**
 * The quiz: one slot per checked position (a tap on a slot makes it the one the next word fills),
 * the phrase's words shuffled as options, Reset, and Verify, which does nothing until every slot
 * is filled and on a wrong answer shows the error and clears the slots.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun VerifyMnemonicContent(
    innerPadding: PaddingValues,
    verificationWords: List<VerificationWord>,
    verificationError: MutableState<String?>,
    allSelected: Boolean,
    allCorrect: Boolean,
    onVerificationComplete: () -> Unit,
    isLoading: Boolean,
    selectedWords: SnapshotStateList<String?>,
    currentSelectionIndex: MutableState<Int>,
    shuffledWords: List<String>,
    errorMessage: String?,
    isVerifying: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            text = "Select the right word for each position to confirm you saved your recovery phrase.",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // slot is the place in selectedWords, while verification.index is the phrase position
        // shown one-based, so index 2 appears as 3. An empty slot (null) never counts as correct.
        verificationWords.forEachIndexed { slot, verification ->
            VerificationSlot(
                position = verification.index + 1,
                word = selectedWords[slot],
                isSelected = currentSelectionIndex.value == slot,
                isCorrect = selectedWords[slot] == verification.word,
                isVerified = isVerifying.value,
                onClick = { currentSelectionIndex.value = slot },
            )
        }
        // Shown for the screen's own error or for the caller's errorMessage.
        AnimatedVisibility(visible = verificationError.value != null || errorMessage != null) {
            with(MnemonicCardContent(verificationError, errorMessage)) { invoke() }
        }
        Spacer(Modifier.height(8.dp))
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            shuffledWords.forEachIndexed { option, word ->
                // Copies of a repeated word are taken in turn, so each copy can fill one slot.
                val isSelected = selectedWords.count { it == word } > shuffledWords.take(option).count { it == word }
                // The selection worked out above is both drawn on the chip and passed, with the
                // word, to the click handler.
                WordOptionChip(
                    word = word,
                    isSelected = isSelected,
                    isEnabled = !isLoading,
                    onClick = SelectMnemonicWordOnClick(selectedWords, word, isSelected, currentSelectionIndex, verificationError),
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        // Slots are set to null rather than removed, so the list keeps one entry per position, and
        // the cursor goes back to the first slot; isVerifying is left as it is.
        OutlinedButton(
            onClick = {
                selectedWords.indices.forEach { selectedWords[it] = null }
                currentSelectionIndex.value = 0
                verificationError.value = null
            },
            modifier = Modifier.fillMaxWidth(),
        ) {
            with(ResetSelectionButtonContent()) { invoke() }
        }
        // allSelected and allCorrect are the values from this composition, and the button is
        // enabled only once every slot is filled and nothing is loading.
        Button(
            onClick = VerifyClickHandler(
                allSelected, allCorrect, onVerificationComplete, selectedWords, isVerifying, verificationError, currentSelectionIndex,
            ),
            enabled = allSelected && !isLoading,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AppColors.Primary),
        ) {
            with(VerifyButtonContent(isLoading)) { invoke() }
        }
        Spacer(Modifier.height(24.dp))
    }
}
