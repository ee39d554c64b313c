package com.welbetra.wallet.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.ui.MainActivityContent
import com.welbetra.wallet.core.security.EncryptionManager
import com.welbetra.wallet.core.security.SessionManager

/**
 * Root of the Compose tree that MainActivity sets: app/ui/MainActivityContent, the wallet app in
 * the themed surface. It reads the same managers from the activity, and its launch lambda (RootLambda
 * kind 10) ends the splash screen as [onReady] does.
 */
@Composable
fun WelbeTraApp(sessionManager: SessionManager, encryptionManager: EncryptionManager, onReady: () -> Unit) {
    MainActivityContent(LocalContext.current as MainActivity)()
}
