/*
 * Implements one object with two unrelated roles, chosen by what target holds. As a four-argument
 * function it acts as a SQLite cursor factory: it binds a SupportSQLiteQuery's arguments into the
 * framework query and returns a cursor over it. As content it renders one navigation destination,
 * picked by index, from a NavHostController. It reads route arguments and saved state from the
 * back stack entry and wires each screen to callbacks built from the controller plus a number.
 * Several destinations share one view model by scoping it to the "send" or "welcome" back stack
 * entry rather than to their own.
 */
package app.navigation

import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.framework.FrameworkSQLiteProgram

import com.welbetra.wallet.presentation.viewmodel.OnboardingViewModel
import com.welbetra.wallet.presentation.viewmodel.SendViewModel

import app.navigation2.NavRouteAction
import actions.ViewModelRouteAction

import app.wallet.ui.AboutScreen
import app.wallet.ui.AddNetworkScreen
import app.wallet.ui.TransactionDetailScreen
import app.wallet.ui.TransactionListScreen

import app.ui.composables.HomeScreen
import app.ui.composables.TokenDetailScreen
import app.ui.composables.TokenListScreen

import onboarding.AddTokenAction
import onboarding.CreateWalletIntro
import onboarding.CreateWalletScreen
import onboarding.CreateWalletStep
import onboarding2.ImportWalletScreen
import onboarding.PinEntryStep
import onboarding.PinMode
import onboarding.PinStep
import onboarding2.SetPinScreen
import onboarding2.VerifyMnemonicScreen
import onboarding2.WelcomeScreen

import app.ui.receive.ReceiveScreen
import app.ui.receive.SelectNetworkScreen

import app.ui.send.ConfirmSendScreen
import app.ui.send.SelectTokenScreen
import app.ui.send.SendResultScreen
import app.ui.send.SendScreen

import app.settings.ui.NetworksScreen
import app.settings.ui.SecurityScreen
import settings.SettingsScreen

import app.ui.components.QrScanner

import app.viewmodel.coroutines.ErrorMessage
import app.viewmodel.coroutines.LoadingState

/**
 * invoke casts target to SupportSQLiteQuery and content casts it to NavHostController, so calling
 * the member that does not match the stored object fails with a ClassCastException; index is read
 * only by content.
 */
class NavGraphLambda(
    val target: Any,
    val index: Int
) : Function4<SQLiteDatabase?, SQLiteCursorDriver?, String?, SQLiteQuery?, SQLiteCursor> {

    // Cursor factory: binds the query's arguments before the cursor is created
    override fun invoke(db: SQLiteDatabase?, driver: SQLiteCursorDriver?, sql: String?, query: SQLiteQuery?): SQLiteCursor {
        (target as SupportSQLiteQuery).bindTo(FrameworkSQLiteProgram(query!!))
        return SQLiteCursor(driver, sql, query)
    }

    /**
     * Must be called from composition; index 0 to 22 selects a specific destination, and every
     * other value, including negatives, falls to the set-PIN branch.
     */
    @Composable
    fun content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val navController = target as NavHostController
        when (index) {
            // Across all branches the NavRouteAction numbers run from 1 to 29 with each used once,
            // so no two call sites share a number.
            0 -> HomeScreen(
                NavRouteAction(navController, 1),
                NavActionCallback(navController, 0),
                NavRouteAction(navController, 2),
                NavRouteAction(navController, 3)
            )

            1 -> TokenListScreen(NavRouteAction(navController, 4), NavActionCallback(navController, 1))
            2 -> {
                // A missing arguments bundle or a missing tokenId key both yield an empty string
                // rather than null.
                val tokenId = entry.arguments?.getString("tokenId") ?: ""
                // Bundle.getInt returns 0, not 1, when arguments exist but lack networkChainId;
                // the fallback 1 applies only when the entry has no arguments at all.
                val chainId = entry.arguments?.getInt("networkChainId") ?: 1
                TokenDetailScreen(
                    tokenId,
                    chainId,
                    NavRouteAction(navController, 5),
                    NavRouteAction(navController, 6),
                    NavRouteAction(navController, 7)
                )
            }

            3 -> {
                // Stays null until something stores a value under scanned_address in this entry's
                // saved state.
                val scannedAddress = entry.savedStateHandle.get<String>("scanned_address")
                SendScreen(NavRouteAction(navController, 8), ActionTextCallback(navController, 0), NavRouteAction(navController, 9), NavRouteAction(navController, 10), scannedAddress, h1.k_2(entry, 2))
            }

            4 -> {
                // A purpose that is absent or matches no ImportSource constant makes valueOf
                // throw; runCatching turns that into null, so the send type falls back to SEND.
                val sendType = entry.arguments?.getString("purpose")?.let {
                    runCatching { ImportSource.valueOf(it) }.getOrNull()
                } ?: ImportSource.SEND
                // remember(entry) repeats the lookup only when the entry changes;
                // getBackStackEntry throws if no "send" destination is on the back stack. Scoping
                // hiltViewModel to that parent gives branches 4 and 5 the same SendViewModel
                // instance.
                val parent = remember(entry) { navController.getBackStackEntry("send") }
                val vm: SendViewModel = hiltViewModel<SendViewModel>(parent)
                SelectTokenScreen(sendType, NavRouteAction(navController, 11), NavRouteAction(navController, 12), viewModel = vm)
            }

            5 -> {
                val parent = remember(entry) { navController.getBackStackEntry("send") }
                val vm: SendViewModel = hiltViewModel<SendViewModel>(parent)
                ConfirmSendScreen(NavRouteAction(navController, 13), NavActionCallback(navController, 2), vm)
            }

            6 -> {
                val txHash = entry.arguments?.getString("transactionHash") ?: ""
                // getBoolean returns false for a missing key, so an absent flag and a null bundle
                // both report failure.
                val success = entry.arguments?.getBoolean("isSuccess") ?: false
                SendResultScreen(txHash, success, onDone = NavRouteAction(navController, 15), onViewTransaction = NavRouteAction(navController, 16))
            }

            7 -> ReceiveScreen(NavRouteAction(navController, 17), NavRouteAction(navController, 18))
            8 -> SelectNetworkScreen(NavRouteAction(navController, 19), NavRouteAction(navController, 20))
            9 -> SettingsScreen(NavRouteAction(navController, 21), NavRouteAction(navController, 22), NavRouteAction(navController, 23), NavRouteAction(navController, 24))
            10 -> SecurityScreen(NavRouteAction(navController, 25))
            11 -> NetworksScreen(NavRouteAction(navController, 26), NavRouteAction(navController, 27))
            12 -> AddNetworkScreen(NavRouteAction(navController, 28), ActionTextCallback(navController, 2))
            13 -> AboutScreen(NavRouteAction(navController, 29))
            14 -> QrScanner(ActionTextCallback(navController, 1), NavRouteAction(navController, 14))
            15 -> {
                // walletId falls back to an empty string when the route carries none.
                val walletId = entry.arguments?.getString("walletId") ?: ""
                TransactionListScreen(walletId, QueryCallback(navController, 2), ActionTextCallback(navController, 3))
            }

            16 -> {
                val txHash = entry.arguments?.getString("transactionHash") ?: ""
                TransactionDetailScreen(txHash, QueryCallback(navController, 3))
            }

            17 -> AddTokenAction(QueryCallback(navController, 0), QueryCallback(navController, 1))
            // Keyed on Unit, the effect starts once when this destination enters composition and
            // is not restarted by recomposition; it is cancelled when the destination leaves.
            18 -> LaunchedEffect(Unit, StartupEffect(navController, null))
            19 -> {
                // Unlike the send branches, remember has no key here, so the lookup runs once
                // while this destination stays composed; branches 19 to 21 require "welcome" on
                // the back stack and throw without it.
                val parent = remember { navController.getBackStackEntry("welcome") }
                val vm: OnboardingViewModel = hiltViewModel<OnboardingViewModel>(parent)
                val uiState = vm.uiState.collectAsState()
                // The step starts at CreateWalletIntro; OnboardingInputCallback receives this
                // state holder together with the view model.
                val step = remember { mutableStateOf<CreateWalletStep>(CreateWalletIntro) }
                // Loading and error come from the same uiState value: LoadingState sets the flag,
                // ErrorMessage supplies the message, and any other state gives false and null.
                CreateWalletScreen(
                    uiState.value is LoadingState,
                    (uiState.value as? ErrorMessage)?.message,
                    step.value,
                    QueryCallback(navController, 4),
                    OnboardingInputCallback(vm, step),
                    ActionTextCallback(navController, 4),
                    ViewModelRouteAction(2, vm, navController)
                )
            }
            20 -> {
                val parent = remember { navController.getBackStackEntry("welcome") }
                val vm: OnboardingViewModel = hiltViewModel<OnboardingViewModel>(parent)
                WelcomeScreen(vm.mnemonicWords.collectAsState().value, QueryCallback(navController, 5), QueryCallback(navController, 6))
            }
            21 -> {
                val parent = remember { navController.getBackStackEntry("welcome") }
                val vm: OnboardingViewModel = hiltViewModel<OnboardingViewModel>(parent)
                val words = vm.mnemonicWords.collectAsState()
                val uiState = vm.uiState.collectAsState()
                VerifyMnemonicScreen(
                    words = words.value,
                    isLoading = uiState.value is LoadingState,
                    error = (uiState.value as? ErrorMessage)?.message,
                    onMnemonicWordSelected = QueryCallback(navController, 7),
                    onVerifyAndComplete = QueryCallback(navController, 8)
                )
            }
            22 -> {
                // Falls back to this entry when the "welcome" graph is not on the back stack
                val parent = remember(entry) {
                    runCatching { navController.getBackStackEntry("welcome") }.getOrNull()
                }
                val vm: OnboardingViewModel = hiltViewModel<OnboardingViewModel>(parent ?: entry)
                val uiState = vm.uiState.collectAsState()
                val pinMode = remember { mutableStateOf(PinMode.CREATE) }
                val error = remember { mutableStateOf<String?>(null) }

                // Both flags come from the entry below this one on the back stack; with no
                // previous entry or no stored value they default to false.
                val isPrivateKey = navController.previousBackStackEntry?.savedStateHandle?.get<Boolean>("is_private_key_import") ?: false
                val isMnemonic = navController.previousBackStackEntry?.savedStateHandle?.get<Boolean>("is_mnemonic_import") ?: false

                // The effect is keyed on the current uiState value, so each new state cancels the
                // running effect and launches a fresh one.
                LaunchedEffect(uiState.value, ImportResultEffect(navController, uiState, null))
                ImportWalletScreen(
                    pinMode.value,
                    uiState.value is LoadingState,
                    error.value ?: (uiState.value as? ErrorMessage)?.message,
                    ImportSubmitAction(0, vm, navController, pinMode, error),
                    ImportModeAction(vm, isPrivateKey, isMnemonic, pinMode, error)
                )
            }
            else -> {
                val pin = remember { mutableStateOf<PinStep>(PinEntryStep) }
                val onPinEntered = QueryCallback(navController, 9)
                // The helper creates the callback and stores it in the slot table itself
                val remembered = currentComposer.rememberedValue()
                // Composer.Empty marks a slot with nothing stored yet, so the helper runs only on
                // first composition and later recompositions reuse the stored callback.
                val onPinBack = (if (remembered === Composer.Empty) {
                    androidx.compose.runtime.snapshots.b_2.h(pin, 0, currentComposer)
                } else {
                    remembered
                }) as () -> Unit
                // onPinEntered is built anew on every recomposition, while onPinBack keeps the
                // instance held in the slot table.
                SetPinScreen(pin.value, false, null, onPinEntered, onPinBack, QueryCallback(navController, 10), QueryCallback(navController, 11))
            }
        }
    }
}
