/*
 * Names each navigation destination by a route string. Destinations with arguments keep a template
 * whose {names} are placeholders, plus a createRoute that fills them in, so callers build concrete
 * paths instead of formatting strings themselves. The four bottom-bar objects at the end carry no
 * route.
 */
package app.navigation

/** The routes of the navigation graph (NavGraphCallback); argument names match its navArguments. */
sealed class Screen(val route: String) {
    object BiometricUnlock : Screen("unlock")
    object QrScanner : Screen("qr_scanner")
    object Welcome : Screen("welcome")
    object CreateWallet : Screen("create_wallet")
    object ImportWallet : Screen("import_wallet")
    object BackupWallet : Screen("backup_wallet")
    object VerifyMnemonic : Screen("verify_mnemonic")
    object SetPin : Screen("set_pin")
    object BiometricSetup : Screen("biometric_setup")
    object Home : Screen("home")
    object TokenList : Screen("token_list")
    object TokenDetail : Screen("token_detail/{tokenId}/{networkChainId}") {
        /**
         * createRoute("usdc", 1) gives "token_detail/usdc/1"; both values go in as plain text,
         * unescaped.
         */
        fun createRoute(tokenId: String, networkChainId: Int) = "token_detail/$tokenId/$networkChainId"
    }
    object Send : Screen("send")
    object SelectToken : Screen("select_token/{purpose}") {
        /**
         * Uses the constant's name, so SEND_NFT gives "select_token/SEND_NFT" and the argument
         * holds that exact name.
         */
        fun createRoute(purpose: SendPurpose) = "select_token/${purpose.name}"
    }
    object ConfirmSend : Screen("confirm_send")
    object SendResult : Screen("send_result/{transactionHash}/{isSuccess}") {
        /**
         * isSuccess is written as the text true or false, e.g. "send_result/0xabc/false".
         */
        fun createRoute(transactionHash: String, isSuccess: Boolean) = "send_result/$transactionHash/$isSuccess"
    }
    object Receive : Screen("receive")
    object SelectNetwork : Screen("select_network")
    object Settings : Screen("settings")
    object Security : Screen("security")
    object Networks : Screen("networks")
    object AddNetwork : Screen("add_network")
    object About : Screen("about")
    object TransactionList : Screen("transaction_list/{walletId}") {
        fun createRoute(walletId: String) = "transaction_list/$walletId"
    }
    object TransactionDetail : Screen("transaction_detail/{transactionHash}") {
        fun createRoute(transactionHash: String) = "transaction_detail/$transactionHash"
    }
}

/** Bottom-bar tabs (WalletScreens.WalletBottomNavigation). */
object HomeRoute
object SendRoute
object ReceiveRoute
object SettingsRoute
