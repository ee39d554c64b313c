/*
 * Checks EncryptionManager through a fresh instance for each test, built after the keystore
 * install. It covers storing the recovery phrase under a PIN, checking the PIN, encrypting and
 * decrypting with and without a PIN, and clearAllData wiping what the other calls left. Each test
 * starts with nothing stored, as the first assertions of the PIN test require.
 */
package com.welbetra.wallet.core.security

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.welbetra.wallet.core.crypto.toHexString
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.android.AndroidKeyStoreStandIn

/** The wallet secret and the PIN: what onboarding stores, unlock checks, and a reset wipes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EncryptionManagerTest {
    private val phrase = (List(11) { "abandon" } + "about").joinToString(" ")
    private lateinit var manager: EncryptionManager

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        manager = EncryptionManager(ApplicationProvider.getApplicationContext(), KeystoreManager())
    }

    @Test
    fun secretsEncryptedWithThePinOpenOnlyWithIt() {
        assertFalse(manager.isWalletCreated())
        // With nothing stored, verifyPin answers false instead of failing.
        assertFalse(manager.verifyPin("123456"))
        assertTrue(manager.encryptMnemonic(phrase, "123456"))

        assertTrue(manager.isWalletCreated())
        assertTrue(manager.verifyPin("123456"))
        assertFalse(manager.verifyPin("123457"))
        // The PIN itself is kept in a recoverable form, not only as something to check against.
        assertEquals("123456", manager.getDecryptedPin())

        // decrypt takes no password: it opens what was encrypted with the stored PIN, and nothing else
        val mine = manager.encrypt(phrase.toByteArray(), "123456")
        assertArrayEquals(phrase.toByteArray(), manager.decrypt(mine.ciphertext, mine.iv, mine.salt))
        val other = manager.encrypt(phrase.toByteArray(), "654321")
        assertTrue(runCatching { manager.decrypt(other.ciphertext, other.iv, other.salt) }.isFailure)
    }

    @Test
    fun keystoreBlobRoundTripsUntilAReset() {
        // encrypt without a PIN returns bytes, turned into hex here as they would be stored.
        val stored = manager.encrypt(phrase.toByteArray()).toHexString()
        assertEquals(phrase, manager.decryptMnemonic(stored))
        // Replacing the last byte must make decryptMnemonic return null rather than throw.
        assertNull(manager.decryptMnemonic(stored.dropLast(2) + "00"))

        manager.encryptMnemonic(phrase, "123456")
        manager.setBiometricEnabled(true)
        // The reset comes after a PIN, a stored phrase and biometrics were all set, and every
        // later check must then read as on a new install.
        manager.clearAllData()
        // The blob made before the reset no longer opens.
        assertNull(manager.decryptMnemonic(stored))
        assertFalse(manager.isWalletCreated())
        assertFalse(manager.verifyPin("123456"))
        assertFalse(manager.isBiometricEnabled())
    }
}
