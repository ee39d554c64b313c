/*
 * Drives AuthViewModel over a real EncryptionManager, BiometricManager and SessionManager, with a
 * proxied WalletRepository whose only answered method is hasWallets. Wrong-PIN counts and the
 * lockout live in storage, not in the view model. A second view model built after a failure
 * continues the count, and a lock set by one instance is seen by the next. The PIN is stored first
 * through encryptMnemonic, the same path onboarding uses, and verifyPin checks against it.
 */
package com.welbetra.wallet.presentation.viewmodel

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.wallet.model.AuthMethod
import app.wallet.model.AuthState
import com.welbetra.wallet.core.security.BiometricManager
import com.welbetra.wallet.core.security.EncryptionManager
import com.welbetra.wallet.core.security.KeystoreManager
import com.welbetra.wallet.core.security.SessionManager
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import repository.WalletRepository
import stubs.android.AndroidKeyStoreStandIn

/** The unlock rules: five wrong PINs lock entry for 30 s, also across a restart; the right PIN unlocks; no wallet means onboarding. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var encryption: EncryptionManager

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        encryption = EncryptionManager(context, KeystoreManager())
    }

    /**
     * Each call builds a new AuthViewModel, and the test treats that as an app restart. Any
     * repository method other than hasWallets throws, so an unexpected repository call fails the
     * test.
     */
    private fun viewModel(hasWallets: Boolean): AuthViewModel {
        val repository = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WalletRepository::class.java)) { _, method, _ ->
            if (method.name == "hasWallets") hasWallets else throw UnsupportedOperationException(method.name)
        } as WalletRepository
        return AuthViewModel(repository, encryption, BiometricManager(context), SessionManager(context))
    }

    @Test
    fun nothingSetUpLeadsToOnboarding() {
        // With hasWallets false, the first state is SetupRequired.
        assertEquals(AuthState.SetupRequired, viewModel(hasWallets = false).availableMethods.value)
    }

    @Test
    fun wrongPinsCountDownThenLockAndTheRightPinUnlocks() {
        encryption.encryptMnemonic("abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about", "123456")
        val vm = viewModel(hasWallets = true)
        // A stored PIN plus existing wallets puts the first state at AuthRequired.
        assertTrue(vm.availableMethods.value is AuthState.AuthRequired)

        vm.verifyPin("000000")
        // One failure out of five allowed leaves 4 attempts.
        assertEquals("Incorrect PIN. 4 attempts remaining.", vm.pinStateFlow.value.error)
        // A restart of the app keeps the count.
        val restarted = viewModel(hasWallets = true)
        // The restarted instance reads the stored count of 1, so its own failure reports 3 left,
        // not 4.
        restarted.verifyPin("000000")
        assertEquals("Incorrect PIN. 3 attempts remaining.", restarted.pinStateFlow.value.error)
        restarted.verifyPin("123456")
        // The right PIN authenticates with AuthMethod.PIN and marks the PIN state as successful.
        assertEquals(AuthMethod.PIN, (restarted.availableMethods.value as AuthState.Authenticated).authMethod)
        assertTrue(restarted.pinStateFlow.value.isSuccess)

        // Five more failures on the first instance reach the lock whatever count it held, and the
        // message names a 30-second wait.
        repeat(5) { vm.verifyPin("000000") }
        assertEquals("Too many attempts. Please wait 30 seconds.", vm.pinStateFlow.value.error)
        assertTrue((vm.availableMethods.value as AuthState.AuthRequired).isLocked)
        // Locked, even for the right PIN and after a restart.
        val fresh = viewModel(hasWallets = true)
        // A brand-new instance reads the lock from storage and starts locked.
        assertTrue((fresh.availableMethods.value as AuthState.AuthRequired).isLocked)
        fresh.verifyPin("123456")
        // Even the right PIN is refused while locked. The remaining time is 29 or 30 seconds
        // depending on how much time has passed since the lock, so the regex accepts both.
        assertTrue(fresh.pinStateFlow.value.error!!, fresh.pinStateFlow.value.error!!.matches(Regex("Please try again in (29|30) seconds")))
    }
}
