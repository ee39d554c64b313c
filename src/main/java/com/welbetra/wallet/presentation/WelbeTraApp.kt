package com.welbetra.wallet.presentation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import app.theme.WalletTheme
import app.ui.WalletScreens
import com.welbetra.wallet.core.security.EncryptionManager
import com.welbetra.wallet.core.security.SessionManager
import com.welbetra.wallet.presentation.viewmodel.AuthViewModel

/**
 * Root of the Compose tree that MainActivity sets: the wallet app inside the themed surface, as
 * app/ui/MainActivityContent lays it out. The AuthViewModel is the activity's own (the root's
 * view-model store is the activity), so the app observes the instance the activity holds.
 */
@Composable
fun WelbeTraApp(sessionManager: SessionManager, encryptionManager: EncryptionManager, onReady: () -> Unit) {
    val authViewModel: AuthViewModel = viewModel()
    WalletTheme {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            WalletScreens.WalletApp(onReady, encryptionManager, authViewModel, sessionManager, currentComposer, 0, 0)
        }
    }
}
