/*
 * Drives the biometric step of onboarding. The two-argument BiometricSetupScreen keeps a
 * remembered UiState, and its Enable callback sets the flag through the view model's
 * encryptionManager before switching that state to EnabledState. The stateless overload turns the
 * state into a success flag and an animated scale. It then lays out a Scaffold topped by
 * BiometricSetupTopBar and hands everything to BiometricSetupContent. Back and Skip both call the
 * caller's onSkip, while Continue calls onEnable. BiometricBenefitItem and ErrorSetCard wrap row
 * and error content in cards.
 */
package onboarding2

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** The biometric step: SendDefaultState until the user enables it, then EnabledState. */
sealed class UiState {
	/**
	 * Nested inside UiState, so checks are written as UiState.EnabledState, while the starting
	 * state below is a top-level object.
	 */
	object EnabledState : UiState()
}

/**
 * Starting state of the screen; it is declared outside the sealed class body, which is allowed
 * because it sits in the same file.
 */
object SendDefaultState : UiState()

/**
 * SendUiState is only another name for UiState, so values pass between the two names freely.
 */
typealias SendUiState = UiState

/**
 * Route biometric_setup: Enable turns biometric unlock on and shows the enabled layout, whose Open
 * Wallet goes on; Skip (or back) goes on without it.
 */
@Composable
fun BiometricSetupScreen(onSkip: () -> Unit, onEnable: () -> Unit) {
	val viewModel = onboardingViewModel()
	// remember keeps this only across recompositions, so leaving composition resets it to
	// SendDefaultState; the flag given to encryptionManager is held apart from this state.
	val state = remember { mutableStateOf<SendUiState>(SendDefaultState) }
	// Delegates to the stateless overload and always passes a null message.
	BiometricSetupScreen(
		biometricState = state.value,
		biometricEnabled = state.value is UiState.EnabledState,
		message = null,
		onBackClick = onSkip,
		onEnableBiometric = {
			viewModel.encryptionManager.setBiometricEnabled(true)
			state.value = UiState.EnabledState
		},
		onSkip = onSkip,
		onContinue = onEnable,
	)
}

@Composable
fun BiometricSetupScreen(biometricState: SendUiState, biometricEnabled: Boolean, message: String?, onBackClick: () -> Unit, onEnableBiometric: () -> Unit, onSkip: () -> Unit, onContinue: () -> Unit, modifier: Modifier = Modifier) {
	// True only for EnabledState.
	val showSuccess = biometricState is UiState.EnabledState
	// A State<Float> is passed on without reading it, so the content sees the running value. For
	// example, Enable moves the target from 1.0 to 1.2, and the value reaches it over 300 ms.
	val scale = animateFloatAsState(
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
		// BiometricSetupContent returns a composable taking the Scaffold's inner padding, and it
		// is called at once with that padding.
		BiometricSetupContent(
			biometricState,
			message,
			scale,
			showSuccess,
			onContinue,
			onSkip,
			onEnableBiometric,
			// Enabling is immediate here, so Enable and Skip are never blocked.
			false,
		)(it)
	}
}

@Composable
fun BiometricBenefitItem(icon: ImageVector, title: String, description: String, modifier: Modifier = Modifier) {
	// Full-width card with a surfaceVariant fill at half alpha.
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

/**
 * TopAppBar is marked experimental in Material 3, so the opt-in is needed to call it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BiometricSetupTopBar(onBackClick: () -> Unit) {
	// The transparent container lets the Scaffold background show behind the bar. The back button
	// calls onBackClick, which the stateful screen wires to onSkip.
	TopAppBar(
		title = { Text("Biometric Login") },
		navigationIcon = { IconButton(onClick = onBackClick) { BiometricBackIcon() } },
		colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
	)
}

@Composable
fun BiometricBenefitItemContent(icon: ImageVector, title: String, description: String) {
	Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
		// A null contentDescription keeps the icon out of accessibility output, leaving the title
		// text beside it to be read.
		Icon(icon, contentDescription = null, modifier = Modifier.size(24.dp), tint = AppColors.Accent)
		Spacer(Modifier.width(16.dp))
		Column {
			Text(title, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
			Text(description, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
		}
	}
}

@Composable
fun ErrorSetCard(message: String) {
	Card(
		modifier = Modifier.fillMaxWidth(),
		shape = RoundedCornerShape(8.dp),
		colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer),
	) {
		PinErrorContent(message)
	}
}

/** The slots of the biometric setup top bar. */
object BiometricSetupScreenComposables {
	/**
	 * The same back icon as the top bar's navigation slot, held as a reusable composable lambda.
	 */
	val iconContent: @Composable () -> Unit = { BiometricBackIcon() }
}
