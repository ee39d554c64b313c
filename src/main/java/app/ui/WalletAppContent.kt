package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import app.navigation.NavGraphHost
import com.welbetra.wallet.core.security.EncryptionManager

/** The root scaffold's content: the navigation graph inside the scaffold's padding. */
internal class WalletAppContent(
    private val navState: NavHostController,
    private val encManager: EncryptionManager?
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(innerPadding: PaddingValues) {
        // The caller's padding is applied once here, so every destination in the graph fills only the
        // area left inside it.
        Box(modifier = Modifier.padding(innerPadding)) {
            NavGraphHost.walletNavGraph(
                navController = navState,
                modifier = Modifier.fillMaxSize(),
                encryptionManager = encManager
            )
        }
    }
}

/** Material3's Scaffold for WalletScreens.java, which can't call it by its mangled JVM name. */
@Composable
fun WalletScaffold(bottomBar: @Composable () -> Unit, content: @Composable (PaddingValues) -> Unit) =
    Scaffold(bottomBar = bottomBar, content = content)

/** Material3's NavigationBar in the theme's surface colours, for WalletScreens.java (mangled JVM name). */
@Composable
fun WalletNavigationBar(content: @Composable RowScope.() -> Unit) =
    NavigationBar(
        containerColor = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface,
        content = content
    )
