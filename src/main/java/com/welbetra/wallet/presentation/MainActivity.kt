/*
 * Hosts the whole Compose UI and keeps the system splash screen up until the app's root composable
 * reports it is ready through onReady, which clears keepSplashOnScreen. During onCreate it
 * installs the splash screen, asks for notification permission on Android 13 and later, and blocks
 * screenshots in non-debuggable builds. It then switches to edge-to-edge drawing and passes the
 * injected session and encryption managers into WelbeTraApp.
 */
package com.welbetra.wallet.presentation

import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.activity.compose.setContent
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.welbetra.wallet.presentation.viewmodel.AuthViewModel
import dagger.hilt.android.AndroidEntryPoint
import com.welbetra.wallet.core.security.EncryptionManager
import com.welbetra.wallet.core.security.SessionManager
import javax.inject.Inject
import app.ui.GeneratedComponentActivity

/**
 * Main activity - Application entry point
 *
 * This activity serves as the container for the entire Compose UI.
 */
@AndroidEntryPoint
class MainActivity : GeneratedComponentActivity() {

    @Inject
    lateinit var sessionManager: SessionManager

    @Inject
    lateinit var encryptionManager: EncryptionManager

    val authViewModel: AuthViewModel by viewModels()

    /**
     * Read by the splash screen's keep-on-screen condition; it stays true until WelbeTraApp calls
     * onReady.
     */
    var keepSplashOnScreen = true

    // Permissions
    private val requestPermissions =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Install splash screen before super.onCreate()
        installSplashScreen().apply {
            // The splash API checks this condition again before drawing frames, so flipping the
            // flag later is enough to dismiss it.
            setKeepOnScreenCondition { keepSplashOnScreen }
        }

        super.onCreate(savedInstanceState)

        // Request notification permission if needed (Android 13+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS)
                != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                // The request is only made while the permission is not yet granted.
                requestPermissions.launch(android.Manifest.permission.POST_NOTIFICATIONS)
            }
        }

        // Prevent screenshots in non-debuggable builds
        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            // FLAG_SECURE keeps the window out of screenshots and screen recordings, and the
            // recent-apps preview shows it blank.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        // Enable edge-to-edge display
        enableEdgeToEdge()

        // Set content
        setContent {
            // Both managers come from field injection, so they are set before setContent builds
            // the UI here.
            WelbeTraApp(
                sessionManager = sessionManager,
                encryptionManager = encryptionManager,
                onReady = {
                    // Remove splash screen when UI is ready
                    keepSplashOnScreen = false
                }
            )
        }
    }
}
