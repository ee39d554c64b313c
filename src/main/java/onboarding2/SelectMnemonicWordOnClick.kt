/*
 * A click handler for one candidate word that fills or empties the selected slot of a mnemonic
 * held in state shared with the screen.
 */
package onboarding2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class SelectMnemonicWordOnClick(
    private val selectedWords: SnapshotStateList<String?>,
    private val word: String,
    private val locked: Boolean,
    private val selectedIndex: MutableState<Int>,
    private val errorMessage: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // A tap on the word already in the slot clears it even when locked; otherwise the word
        // fills the slot, clears the error, and the selection jumps to the first empty slot,
        // staying put if none is left.
        if (selectedWords[selectedIndex.value] == word) {
            selectedWords[selectedIndex.value] = null
        } else if (!locked) {
            selectedWords[selectedIndex.value] = word
            errorMessage.value = null
            selectedWords.indexOf(null).takeIf { it != -1 }?.let { selectedIndex.value = it }
        }
    }
}
