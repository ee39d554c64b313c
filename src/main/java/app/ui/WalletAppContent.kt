package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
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
) {
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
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

// WalletScreens.java can't call Material3's Scaffold and NavigationBar (their JVM names are
// mangled) nor build composable lambdas, so it reaches them through these.

/** The root scaffold: [bottomBar] below, [content] inside. */
@Composable
internal fun WalletScaffold(bottomBar: SlotContentLambda, content: WalletAppContent) =
    Scaffold(bottomBar = { bottomBar() }, content = { content(it) })

/** The bottom bar in the theme's surface colours, holding [items]. */
@Composable
fun WalletNavigationBar(items: ScreenContentLambda) =
    NavigationBar(
        containerColor = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface,
        content = { items(this) }
    )
