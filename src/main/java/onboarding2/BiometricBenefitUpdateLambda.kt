package onboarding2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Re-runs PinDots with the arguments it was last composed with.
internal class BiometricBenefitUpdateLambda(
	private val length: Int,
	private val hasError: Boolean,
	private val success: Boolean,
	private val modifier: Modifier,
) {
	@Composable
	operator fun invoke() {
		// Positional: hasError and success are both Boolean, so swapping them still compiles.
		PinDots(
			length,
			hasError,
			success,
			modifier,
		)
	}
}
