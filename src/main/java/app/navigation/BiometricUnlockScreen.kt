/*
 * Drives the unlock screen: it gets the AuthViewModel, sends the user to Welcome while setup is
 * still required, and otherwise hands the auth state to NavStateObserver. It also shows a system
 * biometric prompt, both automatically and on demand. The companion helper finds a
 * FragmentActivity, builds the prompt with main-thread callbacks, and reports its own failures
 * through unlockWithBiometric with false. PIN entry goes to verifyPin, so both unlock paths end in
 * the same view model.
 */
package app.navigation

import android.content.Context
import android.content.ContextWrapper
import androidx.biometric.BiometricPrompt
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.wallet.model.AuthState
import com.welbetra.wallet.presentation.viewmodel.AuthViewModel
import app.ui.unlock.UnlockScreen

class BiometricUnlockScreen(private val navController: NavHostController) {

        companion object {
            /**
             * BiometricPrompt needs a FragmentActivity. Without one, the attempt is reported as a
             * failed biometric unlock with a fixed message instead of throwing.
             */
            fun showBiometricPrompt(context: Context, authViewModel: AuthViewModel) {
                val activity = context.findFragmentActivity()
                if (activity == null) {
                    authViewModel.unlockWithBiometric("Activity not available", false)
                    return
                }

                val executor = ContextCompat.getMainExecutor(context)
                val biometricPrompt = BiometricPrompt(
                    activity,
                    executor,
                    BiometricAuthCallback(authViewModel)
                )

                val promptInfo = BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Unlock EVO")
                    .setSubtitle("Use your fingerprint to unlock")
                    .setNegativeButtonText("Use PIN")
                    .build()

                // Any exception from authenticate becomes a failed biometric unlock carrying its
                // message, which may be null.
                try {
                    biometricPrompt.authenticate(promptInfo)
                } catch (e: Exception) {
                    authViewModel.unlockWithBiometric(e.message, false)
                }
            }

            /**
             * Unwraps ContextWrapper layers through baseContext until a FragmentActivity appears.
             * The loop stops, returning null, at the first context that is not a wrapper.
             */
            private fun Context.findFragmentActivity(): FragmentActivity? {
                var ctx = this
                while (ctx is ContextWrapper) {
                    if (ctx is FragmentActivity) return ctx
                    ctx = ctx.baseContext
                }
                return null
            }
        }

        @Composable
        operator fun invoke(backStackEntry: NavBackStackEntry) {
            // The view model is scoped to the context's ViewModelStoreOwner, not to the back-stack
            // entry, so the context must implement that interface or the cast throws.
            val authViewModel: AuthViewModel = viewModel(LocalContext.current as ViewModelStoreOwner)

            val availableMethods by authViewModel.availableMethods.collectAsState()
            // Kept as a State rather than a delegate, so NavStateObserver reads the current value
            // whenever it looks, not a snapshot.
            val authState = authViewModel.authState.collectAsState()
            val uiState by authViewModel.pinStateFlow.collectAsState()
            val context = LocalContext.current

            // Keyed on availableMethods so the redirect re-checks whenever setup status changes;
            // once authenticated, NavStateObserver goes home and pops unlock.
            // Popping the unlock route inclusive keeps back from Welcome from returning here.
            LaunchedEffect(availableMethods) {
                when (availableMethods) {
                    is AuthState.SetupRequired -> {
                        navController.navigate(Screen.Welcome.route) {
                            popUpTo(Screen.BiometricUnlock.route) { inclusive = true }
                        }
                        return@LaunchedEffect
                    }

                    else -> NavStateObserver(navController, authState).observe()
                }
            }

            // Keyed only on isBiometricAvailable, so a change in remaining attempts or lock state
            // alone never re-shows the prompt.
            LaunchedEffect(uiState.isBiometricAvailable) {
                if (uiState.isBiometricAvailable && uiState.remainingAttempts > 0 && !uiState.isLocked) {
                    showBiometricPrompt(context, authViewModel)
                }
            }

            UnlockScreen(
                uiState = uiState,
                onPinEntered = { pin -> authViewModel.verifyPin(pin) },
                onBiometricClick = { showBiometricPrompt(context, authViewModel) },
                onErrorDismissed = { authViewModel.clearError() }
            )
        }
    }
