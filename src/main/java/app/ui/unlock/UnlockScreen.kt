package app.ui.unlock

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalHapticFeedback
import app.viewmodel.coroutines.UnlockUiState

/**
 * PIN pad with auto-submit at six digits, a shake and haptic on each error (the PIN is then
 * cleared and, 2 s later, the error dismissed), and the biometric key when available.
 */
@Composable
fun UnlockScreen(
    uiState: UnlockUiState,
    onPinEntered: (String) -> Unit,
    onBiometricClick: () -> Unit,
    onErrorDismissed: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val pin = remember { mutableStateOf("") }
    val visible = remember { mutableStateOf(false) }
    val isShaking = remember { mutableStateOf(false) }
    val offsetX = remember { Animatable(0f) }
    val haptic = LocalHapticFeedback.current

    LaunchedEffect(Unit) { visible.value = true }
    PinAutoSubmitEffect(uiState, pin, onPinEntered)
    LaunchedEffect(uiState.error) { shakeAnimationCoroutine(uiState, haptic, offsetX, onErrorDismissed, isShaking, pin) }
    LaunchedEffect(uiState.isSuccess) { hapticOnEnableCoroutine(uiState, haptic) }

    Box(modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        UnlockScreenContent(uiState, onBiometricClick, visible, offsetX, pin, haptic)()
    }
}
