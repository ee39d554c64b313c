package app.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import app.settings.ui.NetworksScreen
import app.settings.ui.SecurityScreen
import app.settings.ui.settingsScreen
import app.ui.components.QRScannerScreen
import app.ui.composables.HomeScreen
import app.ui.composables.TokenDetailScreen
import app.ui.composables.TokenListScreen
import app.ui.receive.ReceiveScreen
import app.ui.receive.SelectNetworkScreen
import app.ui.send.ConfirmSendScreen
import app.ui.send.SelectTokenScreen
import app.ui.send.SendResultScreen
import app.ui.send.SendScreen
import app.wallet.ui.AboutScreen
import app.wallet.ui.AddNetworkScreen
import app.wallet.ui.TransactionDetailScreen
import app.wallet.ui.TransactionHistoryScreen
import onboarding2.BackupWalletScreen
import onboarding2.BiometricSetupScreen
import onboarding2.CreateWalletScreen
import onboarding2.ImportWalletScreen
import onboarding2.SetPinScreen
import onboarding2.VerifyMnemonicScreen
import onboarding2.WelcomeScreen

/**
 * Builds the whole navigation graph as a function object, so it can be passed wherever a
 * NavGraphBuilder lambda is expected. Every screen gets its navigation only through the callbacks
 * wired here, so adding a destination means adding both its composable entry and the navigate call
 * that reaches it.
 */
class NavGraphCallback(
    private val navController: NavHostController
) : (NavGraphBuilder) -> Unit {
    /**
     * Each destination sets its own enter, exit and pop transitions. Entries that omit the pop
     * pair fall back to the NavHost defaults.
     */
    override fun invoke(graph: NavGraphBuilder) = with(graph) {

        // ─── Unlock ───
        composable(
            Screen.BiometricUnlock.route,
            enterTransition = NavTransitionSpec.slideInFromStart,
            exitTransition = NavTransitionSpec.exitScaleSmall
        ) {
            // The unlock screen decides for itself whether to send the user to onboarding, so no
            // redirect logic lives in this entry.
            BiometricUnlockScreen(navController).invoke(it)
        }

        // ─── QR Scanner ───
        composable(
            Screen.QrScanner.route,
            enterTransition = NavTransitionSpec.slideInFromTop,
            exitTransition = NavTransitionSpec.exitFadeLinear,
            popEnterTransition = NavTransitionSpec.slideInFromStart,
            popExitTransition = NavTransitionSpec.exitFadeLinear
        ) {
            // The "scanned_address" key must stay identical to the one the Send entry reads and
            // removes. A mismatch silently yields a null address.
            QRScannerScreen(
                onQRCodeScanned = { scannedAddress ->
                    navController.previousBackStackEntry?.savedStateHandle?.set("scanned_address", scannedAddress)
                    navController.popBackStack()
                },
                onBack = { navController.popBackStack() }
            )
        }

        // ─── Onboarding ───
        composable(
            Screen.Welcome.route,
            enterTransition = NavTransitionSpec.slideInFromStart,
            exitTransition = NavTransitionSpec.exitScaleSmall
        ) {
            // Import goes through NavActionCallback, while create navigates inline. Both end up
            // pushing onto the same back stack above Welcome.
            WelcomeScreen(
                onCreateWallet = { navController.navigate(Screen.CreateWallet.route) },
                onImportWallet = NavActionCallback(navController)
            )
        }

        composable(
            Screen.CreateWallet.route,
            enterTransition = NavTransitionSpec.slideInFromEnd,
            exitTransition = NavTransitionSpec.exitSlideToEnd,
            popEnterTransition = NavTransitionSpec.popEnterSlide,
            popExitTransition = NavTransitionSpec.popExitSlide
        ) {
            CreateWalletScreen(
                onBackClick = { navController.popBackStack() },
                onWalletCreated = { navController.navigate(Screen.VerifyMnemonic.route) }
            )
        }

        composable(
            Screen.ImportWallet.route,
            enterTransition = NavTransitionSpec.slideInFromEnd,
            exitTransition = NavTransitionSpec.exitSlideToEnd,
            popEnterTransition = NavTransitionSpec.popEnterSlide,
            popExitTransition = NavTransitionSpec.popExitSlide
        ) {
            // The flag is written before navigate, so it lands on the entry that is current at
            // that moment, not on SetPin.
            ImportWalletScreen(
                onBackClick = { navController.popBackStack() },
                onWalletImported = {
                    // Store a flag so we know this came from import, not creation
                    navController.currentBackStackEntry?.savedStateHandle?.set("is_mnemonic_import", true)
                    navController.navigate(Screen.SetPin.route)
                }
            )
        }

        composable(
            Screen.BackupWallet.route,
            enterTransition = NavTransitionSpec.slideInFromEnd,
            exitTransition = NavTransitionSpec.exitSlideToEnd,
            popEnterTransition = NavTransitionSpec.popEnterSlide,
            popExitTransition = NavTransitionSpec.popExitSlide
        ) {
            BackupWalletScreen(
                onBackClick = { navController.popBackStack() },
                onBackupComplete = { navController.navigate(Screen.VerifyMnemonic.route) }
            )
        }

        composable(
            Screen.VerifyMnemonic.route,
            enterTransition = NavTransitionSpec.slideInFromEnd,
            exitTransition = NavTransitionSpec.exitSlideToEnd,
            popEnterTransition = NavTransitionSpec.popEnterSlide,
            popExitTransition = NavTransitionSpec.popExitSlide
        ) {
            VerifyMnemonicScreen(
                onBackClick = { navController.popBackStack() },
                onVerificationComplete = { navController.navigate(Screen.SetPin.route) }
            )
        }

        // SetPin is reached from both VerifyMnemonic and ImportWallet. Anything it needs to tell
        // the two paths apart must come from state set before it is pushed.
        composable(
            Screen.SetPin.route,
            enterTransition = NavTransitionSpec.slideInFromEnd,
            exitTransition = NavTransitionSpec.exitSlideToEnd,
            popEnterTransition = NavTransitionSpec.popEnterSlide,
            popExitTransition = NavTransitionSpec.popExitSlide
        ) {
            SetPinScreen(
                onBackClick = { navController.popBackStack() },
                onPinSet = { navController.navigate(Screen.BiometricSetup.route) }
            )
        }

        composable(
            Screen.BiometricSetup.route,
            enterTransition = NavTransitionSpec.slideInFromEnd,
            exitTransition = NavTransitionSpec.exitSlideToEnd,
            popEnterTransition = NavTransitionSpec.popEnterSlide,
            popExitTransition = NavTransitionSpec.popExitSlide
        ) {
            // Skip and enable both lead to the same place. What differs must happen inside the
            // screen before the callback fires.
            BiometricSetupScreen(
                onSkip = {
                    navController.navigate(Screen.Home.route) {
                        // Popping up to Welcome inclusive removes the whole onboarding chain, so
                        // back from Home cannot return into it. If Welcome is not on the stack,
                        // nothing is popped.
                        popUpTo(Screen.Welcome.route) { inclusive = true }
                    }
                },
                onEnable = {
                    navController.navigate(Screen.Home.route) {
                        // Kept identical to the skip branch. Changing one without the other would
                        // leave onboarding reachable by back on only one path.
                        popUpTo(Screen.Welcome.route) { inclusive = true }
                    }
                }
            )
        }

        // ─── Main Wallet ───
        composable(
            Screen.Home.route,
            enterTransition = NavTransitionSpec.slideInFromStart,
            exitTransition = NavTransitionSpec.exitScaleSmall,
            popEnterTransition = NavTransitionSpec.slideInFromStart,
            popExitTransition = NavTransitionSpec.exitScaleSmall
        ) {
            HomeScreen(
                onTokenListClick = { navController.navigate(Screen.TokenList.route) },
                onSendClick = { navController.navigate(Screen.Send.route) },
                onReceiveClick = { navController.navigate(Screen.Receive.route) },
                onTransactionClick = { txHash ->
                    navController.navigate(Screen.TransactionDetail.createRoute(txHash))
                },
                onTransactionHistoryClick = { walletId ->
                    navController.navigate(Screen.TransactionList.createRoute(walletId))
                }
            )
        }

        composable(
            Screen.TokenList.route,
            enterTransition = NavTransitionSpec.slideInFromEnd,
            exitTransition = NavTransitionSpec.exitSlideToEnd,
            popEnterTransition = NavTransitionSpec.popEnterSlide,
            popExitTransition = NavTransitionSpec.popExitSlide
        ) {
            TokenListScreen(
                onBackClick = { navController.popBackStack() },
                onTokenClick = { tokenId, networkChainId ->
                    navController.navigate(Screen.TokenDetail.createRoute(tokenId, networkChainId))
                }
            )
        }

        // The argument names must match the placeholders in Screen.TokenDetail.route. The chain id
        // is declared as a string, so the screen has to parse it if it needs a number.
        composable(
            route = Screen.TokenDetail.route,
            arguments = listOf(
                navArgument("tokenId") { type = NavType.StringType },
                navArgument("networkChainId") { type = NavType.StringType }
            ),
            enterTransition = NavTransitionSpec.slideInFromEnd,
            exitTransition = NavTransitionSpec.exitSlideToEnd,
            popEnterTransition = NavTransitionSpec.popEnterSlide,
            popExitTransition = NavTransitionSpec.popExitSlide
        ) {
            TokenDetailScreen(
                onBackClick = { navController.popBackStack() },
                onTransactionClick = { txHash ->
                    navController.navigate(Screen.TransactionDetail.createRoute(txHash))
                }
            )
        }

        // ─── Send Flow ───
        composable(
            Screen.Send.route,
            enterTransition = NavTransitionSpec.slideInFromStart,
            exitTransition = NavTransitionSpec.exitScaleSmall,
            popEnterTransition = NavTransitionSpec.popEnterSlide,
            popExitTransition = NavTransitionSpec.popExitSlide
        ) { backStackEntry ->
            val scannedAddress = backStackEntry.savedStateHandle.get<String>("scanned_address")
            // Removing the key after reading means a later composition of this entry, or a return
            // to it, does not prefill the same address again.
            if (scannedAddress != null) {
                backStackEntry.savedStateHandle.remove<String>("scanned_address")
            }

            SendScreen(
                onBackClick = { navController.popBackStack() },
                onSendClick = { navController.navigate(Screen.ConfirmSend.route) },
                onScanClick = { navController.navigate(Screen.QrScanner.route) },
                onSelectTokenClick = { purpose ->
                    navController.navigate(Screen.SelectToken.createRoute(purpose))
                },
                scannedAddress = scannedAddress
            )
        }

        // "purpose" is a plain string argument. Its allowed values are whatever
        // SelectToken.createRoute and the reading screen agree on.
        composable(
            route = Screen.SelectToken.route,
            arguments = listOf(navArgument("purpose") { type = NavType.StringType }),
            enterTransition = NavTransitionSpec.slideInFromTop,
            exitTransition = NavTransitionSpec.exitFadeLinear,
            popEnterTransition = NavTransitionSpec.slideInFromStart,
            popExitTransition = NavTransitionSpec.exitFadeLinear
        ) { backStackEntry ->
            // A missing purpose, or one that matches no SendPurpose name, falls back to SEND.
            val purpose = backStackEntry.arguments?.getString("purpose")
                ?.let { runCatching { SendPurpose.valueOf(it) }.getOrNull() } ?: SendPurpose.SEND
            SelectTokenScreen(
                purpose = purpose,
                onNavigateBack = { navController.popBackStack() },
                onTokenSelected = {
                    navController.popBackStack()
                }
            )
        }

        composable(
            Screen.ConfirmSend.route,
            enterTransition = NavTransitionSpec.slideInFromEnd,
            exitTransition = NavTransitionSpec.exitSlideToEnd,
            popEnterTransition = NavTransitionSpec.popEnterSlide,
            popExitTransition = NavTransitionSpec.popExitSlide
        ) {
            // The result route is always built with isSuccess = true here, so the failure branch
            // of SendResult is only reachable through other callers.
            ConfirmSendScreen(
                onBackClick = { navController.popBackStack() },
                onSendConfirmed = { transactionHash ->
                    navController.navigate(Screen.SendResult.createRoute(transactionHash, true))
                }
            )
        }

        composable(
            route = Screen.SendResult.route,
            arguments = listOf(
                navArgument("transactionHash") { type = NavType.StringType },
                navArgument("isSuccess") { type = NavType.BoolType }
            ),
            enterTransition = NavTransitionSpec.enterSendResult,
            exitTransition = NavTransitionSpec.exitScaleSmall,
            popEnterTransition = NavTransitionSpec.slideInFromStart,
            popExitTransition = NavTransitionSpec.exitScaleSmall
        ) { backStackEntry ->
            val transactionHash = backStackEntry.arguments?.getString("transactionHash") ?: ""
            // A missing argument bundle falls back to an empty hash and success = true. The result
            // screen must therefore tolerate an empty hash.
            val isSuccess = backStackEntry.arguments?.getBoolean("isSuccess") ?: true

            SendResultScreen(
                transactionHash = transactionHash,
                isSuccess = isSuccess,
                onDoneClick = { navController.popBackStack() }
            )
        }

        // ─── Receive Flow ───
        composable(
            Screen.Receive.route,
            enterTransition = NavTransitionSpec.slideInFromStart,
            exitTransition = NavTransitionSpec.exitScaleSmall,
            popEnterTransition = NavTransitionSpec.slideInFromStart,
            popExitTransition = NavTransitionSpec.exitScaleSmall
        ) {
            ReceiveScreen(
                onBackClick = { navController.popBackStack() }
            )
        }

        composable(
            Screen.SelectNetwork.route,
            enterTransition = NavTransitionSpec.slideInFromTop,
            exitTransition = NavTransitionSpec.exitFadeLinear,
            popEnterTransition = NavTransitionSpec.slideInFromStart,
            popExitTransition = NavTransitionSpec.exitFadeLinear
        ) {
            // Selection just pops. Any chosen network must already be stored elsewhere, because
            // nothing is passed back through the back stack.
            SelectNetworkScreen(
                onBackClick = { navController.popBackStack() },
                onNetworkSelected = {
                    navController.popBackStack()
                }
            )
        }

        // ─── Settings ───
        composable(
            Screen.Settings.route,
            enterTransition = NavTransitionSpec.slideInFromStart,
            exitTransition = NavTransitionSpec.exitScaleSmall,
            popEnterTransition = NavTransitionSpec.slideInFromStart,
            popExitTransition = NavTransitionSpec.exitScaleSmall
        ) {
            settingsScreen(
                onNavigateToSecurity = { navController.navigate(Screen.Security.route) },
                onNavigateToNetworks = { navController.navigate(Screen.Networks.route) },
                onNavigateToAbout = { navController.navigate(Screen.About.route) }
            )
        }

        composable(
            Screen.Security.route,
            enterTransition = NavTransitionSpec.slideInFromEnd,
            exitTransition = NavTransitionSpec.exitSlideToEnd,
            popEnterTransition = NavTransitionSpec.popEnterSlide,
            popExitTransition = NavTransitionSpec.popExitSlide
        ) {
            SecurityScreen(onBackClick = { navController.popBackStack() })
        }

        composable(
            Screen.Networks.route,
            enterTransition = NavTransitionSpec.slideInFromEnd,
            exitTransition = NavTransitionSpec.exitSlideToEnd,
            popEnterTransition = NavTransitionSpec.popEnterSlide,
            popExitTransition = NavTransitionSpec.popExitSlide
        ) {
            NetworksScreen(
                onBackClick = { navController.popBackStack() },
                onAddNetworkClick = { navController.navigate(Screen.AddNetwork.route) }
            )
        }

        composable(
            Screen.AddNetwork.route,
            enterTransition = NavTransitionSpec.slideInFromEnd,
            exitTransition = NavTransitionSpec.exitSlideToEnd,
            popEnterTransition = NavTransitionSpec.popEnterSlide,
            popExitTransition = NavTransitionSpec.popExitSlide
        ) {
            // Adding a network and cancelling both pop. The Networks list must refresh from its
            // own state to show the new entry.
            AddNetworkScreen(
                onBackClick = { navController.popBackStack() },
                onNetworkAdded = { navController.popBackStack() }
            )
        }

        composable(
            Screen.About.route,
            enterTransition = NavTransitionSpec.slideInFromEnd,
            exitTransition = NavTransitionSpec.exitSlideToEnd,
            popEnterTransition = NavTransitionSpec.popEnterSlide,
            popExitTransition = NavTransitionSpec.popExitSlide
        ) {
            AboutScreen(onBackClick = { navController.popBackStack() })
        }

        // ─── Transaction History ───
        composable(
            route = Screen.TransactionList.route,
            arguments = listOf(navArgument("walletId") { type = NavType.StringType }),
            enterTransition = NavTransitionSpec.slideInFromEnd,
            exitTransition = NavTransitionSpec.exitSlideToEnd,
            popEnterTransition = NavTransitionSpec.popEnterSlide,
            popExitTransition = NavTransitionSpec.popExitSlide
        ) {
            TransactionHistoryScreen(
                onTransactionClick = { txHash ->
                    navController.navigate(Screen.TransactionDetail.createRoute(txHash))
                },
                onBackClick = { navController.popBackStack() }
            )
        }

        composable(
            route = Screen.TransactionDetail.route,
            arguments = listOf(navArgument("transactionHash") { type = NavType.StringType }),
            enterTransition = NavTransitionSpec.slideInFromEnd,
            exitTransition = NavTransitionSpec.exitSlideToEnd,
            popEnterTransition = NavTransitionSpec.popEnterSlide,
            popExitTransition = NavTransitionSpec.popExitSlide
        ) {
            TransactionDetailScreen(
                onBackClick = { navController.popBackStack() }
            )
        }

    }
}
