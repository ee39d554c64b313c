package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.navigation.NavGraphHost
import app.state.AppNavigationState
import com.welbetra.wallet.core.security.EncryptionManager

@Composable
internal fun WalletAppContent(
    innerPadding: PaddingValues,
    navState: AppNavigationState,
    encManager: EncryptionManager
) {
    // The caller's padding is applied once here, so every destination in the graph fills only the
    // area left inside it.
    Box(modifier = Modifier.padding(innerPadding)) {
        NavGraphHost.walletNavGraph(
            navState = navState,
            modifier = Modifier.fillMaxSize(),
            encryptionManager = encManager
        )
    }
}
