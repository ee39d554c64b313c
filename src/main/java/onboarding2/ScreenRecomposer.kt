/*
 * Wraps one verification slot's arguments in an object and renders VerificationSlot with them when
 * invoked in composition.
 */
package onboarding2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * All values are fixed at construction, so a changed slot state needs a new instance.
 */
class ScreenRecomposer(
    private val index: Int,
    private val label: String?,
    private val enabled: Boolean,
    private val selected: Boolean,
    private val checked: Boolean,
    private val onClick: () -> Unit,
    private val modifier: Modifier,
) {

    @Composable
    operator fun invoke() {
        // enabled is passed as isVerified and checked as isCorrect.
        VerificationSlot(
            position = index,
            word = label,
            isVerified = enabled,
            isSelected = selected,
            isCorrect = checked,
            onClick = onClick,
            modifier = modifier
        )
    }
}
