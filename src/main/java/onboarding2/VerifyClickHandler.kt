/*
 * Handles a verify tap using isComplete and isCorrect, which are captured when the instance is
 * built. Nothing happens until the selection is complete. A correct selection marks the state
 * verified, and a wrong one shows an error and clears every choice.
 */
package onboarding2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

class VerifyClickHandler(
    private val isComplete: Boolean,
    private val isCorrect: Boolean,
    private val onVerified: () -> Unit,
    private val selectedWords: SnapshotStateList<String?>,
    private val verifiedState: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val selectedCount: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        if (isComplete) {
            if (isCorrect) {
                // verifiedState is set before onVerified runs, so the flag already reads true
                // inside that callback.
                verifiedState.value = true
                onVerified()
            } else {
                errorMessage.value = "Incorrect words selected. Please try again."
                // 🔄 Reset selections
                selectedWords.indices.forEach { index ->
                    selectedWords[index] = null
                }
                // The count is reset together with the slots so it matches the emptied list, which
                // keeps its original size.
                selectedCount.value = 0
            }
        }
    }
}
