/*
 * Runs the onboarding PIN entry. The route overload reads the view model's state and remembers two
 * things: the mode (CREATE or CONFIRM) and a local error. It shares both with the PIN handler and
 * the top bar actions. Each full PIN goes from the stateless overload to that handler, and the
 * mode it leaves decides the title and whether a later SuccessState ends the screen. The stateless
 * overload owns the typed digits and clears them as each PIN is handed on, while the other
 * composables only draw the dots, the pad and the error text.
 */
package onboarding2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Backspace
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.navigation.OnboardingActions
import app.navigation.OnboardingPinHandler
import app.viewmodel.coroutines.ErrorMessage
import app.viewmodel.coroutines.LoadingState
import app.viewmodel.coroutines.SuccessState

/**
 * Route set_pin: the PIN twice, then the job the earlier screens prepared runs with it: a private
 * key import when a network was chosen for a key, a phrase import when words were entered,
 * otherwise the wallet is created from the phrase shown. Back from the confirmation returns to the
 * first PIN.
 */
@Composable
fun SetPinScreen(onBackClick: () -> Unit, onPinSet: () -> Unit) {
    val viewModel = onboardingViewModel()
    val uiState = viewModel.uiState.collectAsState().value
    // The same MutableState goes to OnboardingPinHandler and OnboardingActions, so a mode either
    // of them writes changes the title here and the check in the effect below.
    val pinMode = remember { mutableStateOf(CreateWalletMode.CREATE) }
    val error = remember { mutableStateOf<String?>(null) }
    // With no keys, the network and words flags are read once, at first composition; later changes
    // to the view model's selection or words never reach the handler.
    val onPinEntered = remember {
        OnboardingPinHandler(
            viewModel,
            viewModel.selectedNetwork != null,
            viewModel.wordsState.value.any { it.isNotBlank() },
            pinMode,
            error,
        )
    }
    // Only a job finished from this screen goes on, not a success left from an earlier visit.
    LaunchedEffect(uiState) {
        // pinMode is not a key of this effect, so switching to CONFIRM on its own does not rerun
        // it; only a new uiState value does.
        if (uiState is SuccessState && pinMode.value == CreateWalletMode.CONFIRM) onPinSet()
    }
    // The local error takes precedence over the view model's ErrorMessage, and any LoadingState is
    // passed on as the loading flag.
    SetPinScreen(
        pinMode.value,
        uiState is LoadingState,
        error.value ?: (uiState as? ErrorMessage)?.message,
        OnboardingActions(pinMode, onBackClick, viewModel, error),
        onPinEntered,
    )
}

/** Six digits on the pad; the sixth submits them and empties the dots for the next entry. */
@Composable
fun SetPinScreen(
    mode: CreateWalletMode,
    isLoading: Boolean,
    errorMessage: String?,
    onNavigateBack: () -> Unit,
    onPinComplete: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val pinState = remember { mutableStateOf("") }
    // This is a State rather than a Boolean, so the content reads from the latest errorMessage
    // whether an error is present at the moment it draws.
    val showError = rememberUpdatedState(errorMessage != null)
    val haptic = LocalHapticFeedback.current
    // Keyed on the digits, so each key press cancels the previous run and starts a new one with
    // the current string. The state is emptied before onPinComplete, so the next entry starts with
    // no dots whichever mode the handler switches to.
    LaunchedEffect(pinState.value) {
        pinAutoSubmitEffect(pinState) { pin ->
            pinState.value = ""
            onPinComplete(pin)
        }
    }
    val title = if (mode == CreateWalletMode.CREATE) "Create PIN" else "Confirm PIN"
    val subtitle = if (mode == CreateWalletMode.CREATE) "Choose a 6-digit PIN to unlock your wallet" else "Enter the same PIN again"
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = { SetPinTopBarContent("Set PIN", onNavigateBack) },
    ) { padding ->
        SetPinScreenContent(title, subtitle, isLoading, errorMessage, pinState, showError, haptic)(padding)
    }
}

/**
 * Six dots, filled up to pinLength; all turn the error colour while showError, and the filled
 * ones turn green while enabled (the PIN is being submitted).
 */
@Composable
fun PinDots(pinLength: Int, showError: Boolean, enabled: Boolean, modifier: Modifier = Modifier) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        // A dot is filled when its index is below pinLength: with 4 digits, dots 0 to 3 are filled
        // and 4 and 5 stay empty, and any length of 6 or more fills all six.
        repeat(6) { index ->
            PinDot(isFilled = index < pinLength, hasError = showError, success = enabled)
        }
    }
}

@Composable
fun PinDot(isFilled: Boolean, hasError: Boolean, success: Boolean, modifier: Modifier = Modifier) {
    // Error outranks success, which outranks the primary colour.
    val color = when {
        hasError -> AppColors.Error
        success -> AppColors.Success
        else -> AppColors.Primary
    }
    // An empty dot gets a transparent fill, and its border takes the state colour only when there
    // is an error, otherwise the outline colour; an error therefore rings all six dots.
    Box(
        modifier = modifier
            .size(16.dp)
            .clip(CircleShape)
            .background(if (isFilled) color else Color.Transparent)
            .border(1.5.dp, if (isFilled || hasError) color else MaterialTheme.colorScheme.outline, CircleShape),
    )
}

/** Digits 1 to 9, then 0 and a backspace on the last row. */
@Composable
fun NumberPad(onNumberClick: (String) -> Unit, onBackspace: () -> Unit, enabled: Boolean, modifier: Modifier = Modifier) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // The blank key becomes a spacer the size of a button, keeping 0 under 8, and each digit
        // key passes its own label to onNumberClick.
        listOf(listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9"), listOf("", "0", "⌫")).forEach { keys ->
            Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                keys.forEach { key ->
                    when (key) {
                        "" -> Spacer(Modifier.size(72.dp))
                        "⌫" -> NumberPadButton(onBackspace, enabled) {
                            Icon(Icons.AutoMirrored.Filled.Backspace, contentDescription = "Delete")
                        }
                        else -> NumberPadButton({ onNumberClick(key) }, enabled) {
                            Text(key, fontSize = 28.sp, fontWeight = FontWeight.Medium, color = MaterialTheme.colorScheme.onSurface)
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun NumberPadButton(onClick: () -> Unit, enabled: Boolean, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // clip comes before clickable, so the press indication stays inside the circle; when enabled
    // is false, taps are ignored.
    Box(
        modifier = modifier
            .size(72.dp)
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f))
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}

/**
 * There is one style only, and the when in Message lists each style, so a new value needs its own
 * branch there.
 */
enum class MessageStyle { ERROR }

@Composable
fun Message(text: String, style: MessageStyle, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        color = when (style) { MessageStyle.ERROR -> AppColors.Error },
        style = MaterialTheme.typography.bodyMedium,
        textAlign = TextAlign.Center,
    )
}
