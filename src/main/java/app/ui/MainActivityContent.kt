/*
 * Builds the compose tree for the main activity and hands the activity's encryption manager, auth
 * view model and session manager down to the wallet screens.
 */
package app.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.lifecycle.RootLambda
import app.theme.WalletTheme
import com.welbetra.wallet.presentation.MainActivity

/**
 * Root content that [MainActivity] sets in onCreate: the themed surface hosting the wallet app.
 */
internal class MainActivityContent(private val activity: MainActivity) {

    @Composable
    operator fun invoke() {
        WalletTheme {
            // Filling the whole size with the theme background keeps that color behind every
            // screen drawn inside.
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = MaterialTheme.colorScheme.background
            ) {
                // These objects are read from the activity each time this content composes, not
                // captured once when the class is created.
                WalletScreens.WalletApp(
                    RootLambda(activity, 10),
                    activity.encryptionManager,
                    activity.authViewModel,
                    activity.sessionManager,
                    currentComposer, 0, 0
                )
            }
        }
    }
}
