/*
 * Checks SessionManager against state that other components write. A PIN stored by
 * EncryptionManager.encryptMnemonic is the one hasPin and verifyPin answer to. isInactive weighs
 * the background_time in session_prefs against the auto_lock_timeout read from settings_prefs.
 * Each test installs AndroidKeyStoreStandIn and then builds a fresh SessionManager, so the key
 * store is in place before the manager first touches it.
 */
package com.welbetra.wallet.core.security

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.android.AndroidKeyStoreStandIn

/** What the unlock screen asks the session: is a PIN set and right, and has the auto-lock timeout passed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionManagerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var session: SessionManager

    @Before
    fun setUp() {
        // This must run before SessionManager is constructed on the next line, because the manager
        // may use the key store from its first call.
        AndroidKeyStoreStandIn.install()
        session = SessionManager(context)
    }

    @Test
    fun pinSetAtOnboardingIsTheOneUnlockChecks() {
        assertFalse(session.hasPin())
        // The PIN is written through the onboarding path, not through SessionManager, so the
        // assertions after it prove that both read the same stored PIN.
        EncryptionManager(context, KeystoreManager()).encryptMnemonic("abandon about", "246810")
        assertTrue(session.hasPin())
        assertTrue(session.verifyPin("246810"))
        assertFalse(session.verifyPin("000000"))
    }

    @Test
    fun authIsRequiredOnlyOnceTheSettingsTimeoutHasPassed() {
        // With no activity recorded yet, the session already counts as inactive, so a fresh start
        // asks for authentication.
        assertTrue(session.isInactive())
        context.getSharedPreferences("settings_prefs", Context.MODE_PRIVATE).edit().putInt("auto_lock_timeout", 5).commit()
        session.updateActivity()
        assertFalse(session.isInactive())

        // Writing background_time straight into session_prefs puts the last background moment six
        // minutes back, which is beyond the timeout of 5 set above, so isInactive turns true.
        val sixMinutesAgo = System.currentTimeMillis() - 6 * 60_000L
        context.getSharedPreferences("session_prefs", Context.MODE_PRIVATE).edit().putLong("background_time", sixMinutesAgo).commit()
        assertTrue(session.isInactive())
    }
}
