/*
 * Exercises two lock paths under Robolectric on the real WalletApplication. The first writes an
 * auto-lock timeout, replays a background/foreground pair through WalletLifecycleObserver and asks
 * the app's session manager whether unlock is needed. The second builds an AuthViewModel over a
 * mnemonic encrypted with PIN 123456 and a WalletRepository proxy. That view model is then driven
 * with wrong and right PINs and with BiometricAuthCallback errors.
 */
package app.ui.unlock

import android.content.Context
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import app.navigation.BiometricAuthCallback
import com.welbetra.wallet.WalletApplication
import com.welbetra.wallet.WalletLifecycleObserver
import com.welbetra.wallet.core.security.BiometricManager
import com.welbetra.wallet.core.security.EncryptionManager
import com.welbetra.wallet.core.security.KeystoreManager
import com.welbetra.wallet.core.security.SessionManager
import com.welbetra.wallet.presentation.viewmodel.AuthViewModel
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import repository.WalletRepository
import stubs.android.AndroidKeyStoreStandIn

/** The session lock follows the auto-lock timeout; a biometric error is shown, not counted as a wrong PIN. */
@RunWith(RobolectricTestRunner::class)
class SessionLockRulesTest {
    private val app = ApplicationProvider.getApplicationContext<WalletApplication>()

    /**
     * Installs AndroidKeyStoreStandIn before each test, ahead of the KeystoreManager use in
     * viewModel().
     */
    @Before
    fun setUp() = AndroidKeyStoreStandIn.install()

    private fun backFromTheBackgroundWithTimeout(minutes: Int): Boolean {
        // commit() writes synchronously, so the timeout is stored before the stop/start pair runs;
        // stop and start follow with no time between them.
        app.getSharedPreferences("settings_prefs", Context.MODE_PRIVATE).edit().putInt("auto_lock_timeout", minutes).commit()
        val observer = WalletLifecycleObserver(app)
        observer.onStop(ProcessLifecycleOwner.get())
        observer.onStart(ProcessLifecycleOwner.get())
        return app.sessionManager.needsUnlock()
    }

    @Test
    fun theWalletLocksOnlyOnceTheTimeoutHasPassed() {
        // With no time spent in the background, only a zero timeout locks. The false cases run
        // first, so a lock left by the zero case can't carry into them through the shared app.
        assertFalse(backFromTheBackgroundWithTimeout(5))
        assertFalse(backFromTheBackgroundWithTimeout(-1))
        assertTrue(backFromTheBackgroundWithTimeout(0))
    }

    private fun viewModel(): AuthViewModel {
        // Stores a mnemonic encrypted under 123456, which verifyPin checks against.
        EncryptionManager(app, KeystoreManager()).encryptMnemonic("abandon about", "123456")
        // Only hasWallets answers (true); any other repository call throws and fails the test.
        val repository = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WalletRepository::class.java)) { _, method, _ ->
            if (method.name == "hasWallets") true else throw UnsupportedOperationException(method.name)
        } as WalletRepository
        return AuthViewModel(repository, EncryptionManager(app, KeystoreManager()), BiometricManager(app), SessionManager(app))
    }

    @Test
    fun theLockoutAfterFiveWrongPinsLiftsAfter30Seconds() {
        val vm = viewModel()
        repeat(5) { vm.verifyPin("000000") }
        // Five wrong PINs set lockedUntil about 30 s ahead; the 29–30 s window allows for time
        // spent in the calls.
        assertTrue(vm.lockedUntil!! - System.currentTimeMillis() in 29_000L..30_000L)
        // Moving lockedUntil 1 ms into the past stands in for waiting the 30 s; the correct PIN
        // then succeeds and failedAttempts returns to 0.
        vm.lockedUntil = System.currentTimeMillis() - 1 // 30 s later
        vm.verifyPin("123456")
        assertTrue(vm.pinStateFlow.value.isSuccess)
        assertEquals(0, vm.failedAttempts)
    }

    @Test
    fun aCancelledPromptSaysNothingAndABiometricErrorLeavesTheAttempts() {
        val vm = viewModel()
        val callback = BiometricAuthCallback(vm)

        // A cancel leaves no error, while a lockout shows its message as given. The one wrong PIN
        // then reports 4 remaining, so neither biometric error counted as an attempt.
        callback.onAuthenticationError(BiometricPrompt.ERROR_USER_CANCELED, "Cancelled")
        assertNull(vm.pinStateFlow.value.error)
        callback.onAuthenticationError(BiometricPrompt.ERROR_LOCKOUT, "Too many attempts. Try again later.")
        assertEquals("Too many attempts. Try again later.", vm.pinStateFlow.value.error)
        vm.verifyPin("000000")
        assertEquals("Incorrect PIN. 4 attempts remaining.", vm.pinStateFlow.value.error)
    }
}
