/*
 * Lays out the PIN unlock screen as a top-to-bottom column: a lock icon, a title and subtitle, a
 * PIN dot indicator, an animated error message, and a number pad with an optional biometric text
 * button. The caller owns the shared state holders. visible gates the entrance animations, offsetX
 * moves the PIN indicator sideways, and pin holds the entered characters. The screen reads these
 * values, and it hands state, haptic and pin to the digit and backspace action objects. The
 * wording and the enabled flags switch between the unlocking and success forms according to
 * state.isSuccess and state.isLoading.
 */
package app.ui.unlock

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import app.viewmodel.coroutines.UnlockUiState

/**
 * Holds everything the content needs so that invoke takes no arguments. onClick is the biometric
 * unlock callback, used both by the pad's biometric key and by the text button below the pad.
 */
internal class UnlockScreenContent(
    private val state: UnlockUiState,
    private val onClick: () -> Unit,
    private val visible: MutableState<Boolean>,
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val pin: MutableState<String>,
    private val haptic: HapticFeedback,
) {

    @Composable
    operator fun invoke() {
        val state = this.state
        val onClick = this.onClick
        val visible = this.visible
        val offsetX = this.offsetX
        val pin = this.pin
        val haptic = this.haptic
        // isSuccess is read once and reused for both texts, the pad's enabled flag and the button
        // condition, so all of them agree within one composition.
        val isSuccess = state.isSuccess
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                Spacer(modifier = Modifier.height(80.dp))

                // Animated Lock Icon
                AnimatedLockIcon(
                    state.isSuccess,
                    state.isLoading,
                    visible.value
                )

                Spacer(modifier = Modifier.height(32.dp))

                // Title
                Text(
                    text = if (isSuccess) "Welcome Back!" else "Unlock Wallet",
                    style = MaterialTheme.typography.headlineMedium,
                    color = MaterialTheme.colorScheme.onBackground,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.height(8.dp))

                Text(
                    text = if (isSuccess) "Authentication successful" else "Enter your PIN to continue",
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(48.dp))

                // PIN Indicator with shake animation
                Box(
                    modifier = Modifier.offset { IntOffset(offsetX.value.toInt(), 0) }
                ) {
                    // The enclosing Box shifts by offsetX truncated to whole pixels, so -12.6
                    // becomes -12. Animating offsetX therefore shakes the dots horizontally. The
                    // length counts entered characters, so a pin of "123" passes 3.
                    PinIndicator(
                        length = pin.value.length,
                        shouldAnimate = visible.value,
                        isLoading = state.isLoading,
                        isSuccess = state.isSuccess
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Attempt warnings
                AnimatedVisibility(
                    visible = visible.value && state.error != null,
                    enter = fadeIn() + scaleIn(),
                    exit = fadeOut() + scaleOut()
                ) {
                    // AnimatedVisibility keeps this text on screen during its exit animation, when
                    // error may already be null, so orEmpty supplies empty text instead of a null.
                    Text(
                        text = state.error.orEmpty(),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.error,
                        textAlign = TextAlign.Center
                    )
                }

                // A weight of 1f takes all leftover column height, which pushes the number pad and
                // the button toward the bottom whatever the screen size.
                Spacer(modifier = Modifier.weight(1f))

                // PIN Pad
                val onDigitClick = _PinDigitClickAction(state, haptic, pin)
                val onDeleteClickRef = _PinBackspaceAction(state, haptic, pin)
                // onBiometricClick is null when biometrics are unavailable. Otherwise it wraps
                // onClick together with the haptic feedback object.
                val onBiometricClick =
                    if (state.isBiometricAvailable) _HapticClickAction(
                        haptic,
                        onClick
                    ) else null

                // The pad is disabled while loading or after success. For example, isLoading false
                // with isSuccess true gives enabled false.
                NumberPad(
                    onDigitClick,
                    onDeleteClickRef,
                    onBiometricClick,
                    enabled = !state.isLoading && !isSuccess
                )

                // The button appears only under the same conditions that enable the pad, plus
                // biometric availability. It calls onClick directly, without the haptic wrapper
                // used by the pad's biometric key.
                if (state.isBiometricAvailable && !state.isLoading && !isSuccess) {
                    Spacer(modifier = Modifier.height(16.dp))
                    TextButton(onClick = onClick, content = BiometricButtonContent)
                }

                Spacer(modifier = Modifier.height(32.dp))
            }
    }
}
