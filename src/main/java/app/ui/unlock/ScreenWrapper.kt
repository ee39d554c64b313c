/*
 * Packs the arguments of one of three composable screens into a single object, so that the screen
 * can later be drawn by calling the object with no arguments. Each secondary constructor fixes the
 * kind tag and maps its own parameters onto the shared untyped slots first, second and third, plus
 * the two callback slots onAction and onNavigate. invoke reads the tag, casts each slot back to
 * the type that constructor stored, and passes the values in the target screen's parameter order.
 * The slot mapping in each constructor must stay in step with the casts in invoke, because a
 * mismatch only shows up at runtime as a ClassCastException.
 */
package app.ui.unlock

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import app.navigation.SendPurpose
import app.settings.ui.SettingsScreen
import app.ui.send.SelectTokenScreen
import app.viewmodel.coroutines.UnlockUiState

import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import com.welbetra.wallet.presentation.viewmodel.SendViewModel
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel

/**
 * Re-invokes one of three screens with its captured arguments; [kind] selects
 * the unlock screen (0), the token selection screen (1) or the settings screen (2).
 */
internal class ScreenWrapper(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val onAction: () -> Unit,
    private val onNavigate: () -> Unit,
    private val third: Any?,
    private val changedBits: Int,
    private val changedBits2: Int,
) {
    /**
     * Unlock screen mapping: state goes to first, the PIN callback to second, biometric unlock to
     * onAction, exit to onNavigate and the modifier to third.
     */
    constructor(
        state: UnlockUiState,
        onPinEntry: (String) -> Unit,
        onUnlockWithBiometric: () -> Unit,
        onExitToHome: () -> Unit,
        modifier: Modifier,
        changedBits: Int,
        changedBits2: Int,
    ) : this(
        kind = 0,
        first = state,
        second = onPinEntry,
        onAction = onUnlockWithBiometric,
        onNavigate = onExitToHome,
        third = modifier,
        changedBits = changedBits,
        changedBits2 = changedBits2,
    )

    /**
     * Token selection mapping: the HomeViewModel sits in second and the SendViewModel in third,
     * while navigateBack and navigateToHome fill the two callback slots.
     */
    constructor(
        purpose: SendPurpose,
        navigateBack: () -> Unit,
        navigateToHome: () -> Unit,
        homeViewModel: HomeViewModel,
        sendViewModel: SendViewModel,
        changedBits: Int,
        changedBits2: Int,
    ) : this(
        kind = 1,
        first = purpose,
        second = homeViewModel,
        onAction = navigateBack,
        onNavigate = navigateToHome,
        third = sendViewModel,
        changedBits = changedBits,
        changedBits2 = changedBits2,
    )

    /**
     * Settings mapping: restart and auth-method update are stored as untyped values in first and
     * second, while back and startup navigation fill the typed callback slots.
     */
    constructor(
        onNavigateBack: () -> Unit,
        onNavigateToStartup: () -> Unit,
        onRestartApp: () -> Unit,
        onUpdateAuthMethod: () -> Unit,
        settingsViewModel: SettingsViewModel,
        changedBits: Int,
        changedBits2: Int,
    ) : this(
        kind = 2,
        first = onRestartApp,
        second = onUpdateAuthMethod,
        onAction = onNavigateBack,
        onNavigate = onNavigateToStartup,
        third = settingsViewModel,
        changedBits = changedBits,
        changedBits2 = changedBits2,
    )

    /**
     * Casts to function types cannot check their parameter and return types at runtime, so only
     * the constructor mapping guarantees that second really is a (String) -> Unit for kind 0.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // Any kind other than 0 or 1 reaches the settings branch.
        when (kind) {
            0 -> UnlockScreen(
                first as UnlockUiState,
                second as (String) -> Unit,
                onAction,
                onNavigate,
                third as Modifier,
            )
            1 -> SelectTokenScreen(
                first as SendPurpose,
                onAction,
                onNavigate,
                second as HomeViewModel,
                third as SendViewModel,
            )
            else -> SettingsScreen(
                onAction,
                onNavigate,
                first as () -> Unit,
                second as () -> Unit,
                third as SettingsViewModel,
            )
        }
    }
}
