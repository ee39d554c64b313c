/*
 * Three holder classes each capture one composable's full argument list and replay it through
 * invoke, so the same call can run again with identical inputs. BiometricSetupUpdateLambda feeds
 * BiometricSetupScreen by parameter name. The other two pass arguments by position, so their field
 * order must track the target signatures. Every field is private and read-only, so each instance
 * stays fixed once built.
 */
package onboarding2

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import kotlinx.coroutines.CoroutineScope

// Re-runs BiometricSetupScreen with the arguments it was last composed with.
internal class BiometricSetupUpdateLambda(
	private val biometricState: SendUiState,
	private val biometricEnabled: Boolean,
	private val message: String?,
	private val onBackClick: () -> Unit,
	private val onEnableBiometric: () -> Unit,
	private val onSkip: () -> Unit,
	private val onContinue: () -> Unit,
	private val modifier: Modifier,
) {
	@Composable
	operator fun invoke() {
		// Named arguments keep this call correct even if the screen's parameters are reordered.
		BiometricSetupScreen(
			biometricState = biometricState,
			biometricEnabled = biometricEnabled,
			message = message,
			onBackClick = onBackClick,
			onEnableBiometric = onEnableBiometric,
			onSkip = onSkip,
			onContinue = onContinue,
			modifier = modifier,
		)
	}
}

// Re-runs ImportWalletScreen with the arguments it was last composed with.
internal class ImportWalletUpdateLambda(
	private val isLoading: Boolean,
	private val errorMessage: String?,
	private val importState: ImportWalletState,
	private val onNavigateBack: () -> Unit,
	private val onMnemonicChange: (String) -> Unit,
	private val onWordSelected: (String) -> Unit,
	private val onWalletImported: (String, String) -> Unit,
	private val modifier: Modifier,
) {
	@Composable
	operator fun invoke() {
		// Positional call. onMnemonicChange and onWordSelected share the type (String) -> Unit, so
		// swapping their order here or in ImportWalletScreen would still compile but exchange the
		// two callbacks.
		ImportWalletScreen(
			isLoading,
			errorMessage,
			importState,
			onNavigateBack,
			onMnemonicChange,
			onWordSelected,
			onWalletImported,
			modifier,
		)
	}
}

// Re-runs MnemonicInputSection with the arguments it was last composed with.
internal class MnemonicInputSectionUpdateLambda(
	private val input: String,
	private val onInputChange: (String) -> Unit,
	private val suggestions: List<String>,
	private val cursorPosition: Int,
	private val isValid: Boolean,
	private val importState: ImportWalletState,
	private val clipboardManager: ClipboardManager,
	private val snackbarHostState: SnackbarHostState,
	private val coroutineScope: CoroutineScope,
) {
	@Composable
	operator fun invoke() {
		// Also positional, so these arguments must stay in MnemonicInputSection's parameter order.
		MnemonicInputSection(
			input,
			onInputChange,
			suggestions,
			cursorPosition,
			isValid,
			importState,
			clipboardManager,
			snackbarHostState,
			coroutineScope,
		)
	}
}
