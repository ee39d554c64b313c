package onboarding2

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

@Composable
fun BiometricSetupScreen(biometricState: SendUiState, biometricEnabled: Boolean, message: String?, onBackClick: () -> Unit, onEnableBiometric: () -> Unit, onSkip: () -> Unit, onContinue: () -> Unit, modifier: Modifier = Modifier) {
	// True for SendDefaultState as well as EnabledState.
	val showSuccess = biometricState is SendDefaultState || biometricState is UiState.EnabledState
	// Grows the icon to 1.2x over 300 ms once enabled, and eases back to 1.0 when the state
	// changes.
	val scale by animateFloatAsState(
		targetValue = if (biometricState is UiState.EnabledState) 1.2f else 1.0f,
		animationSpec = tween(300),
		label = "scale",
	)
	Scaffold(
		modifier = modifier
			.fillMaxSize(),
		topBar = {
			BiometricSetupTopBar(onBackClick)
		},
	) {
		// Positional: onContinue, onSkip and onEnableBiometric share a type, so their order must
		// match BiometricSetupContent.
		BiometricSetupContent(
			biometricState,
			message,
			scale,
			showSuccess,
			onContinue,
			onSkip,
			onEnableBiometric,
			biometricEnabled,
		)
	}
}

@Composable
fun BiometricBenefitItem(icon: ImageVector, title: String, description: String, modifier: Modifier = Modifier) {
	// surfaceVariant at half alpha lets the background show through.
	Card(
		modifier = modifier
			.fillMaxWidth(),
		shape = RoundedCornerShape(12.dp),
		colors = CardDefaults.cardColors(
			containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
		),
	) {
		BiometricBenefitItemContent(icon, title, description)
	}
}
