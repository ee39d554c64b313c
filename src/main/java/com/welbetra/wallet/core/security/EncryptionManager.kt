package com.welbetra.wallet.core.security

import android.content.Context
import android.content.SharedPreferences
import com.welbetra.wallet.core.crypto.SHA256
import com.welbetra.wallet.core.crypto.hexToByteArray
import com.welbetra.wallet.core.crypto.toHexString
import dagger.hilt.android.qualifiers.ApplicationContext
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Encrypts the wallet secrets and keeps the PIN.
 *
 * - Secrets without a password are encrypted with AES-GCM under the Keystore key; the IV leads the
 *   result.
 * - Secrets with a password (the PIN) are encrypted with AES-GCM under a key derived from it with
 *   PBKDF2 and a random salt.
 * - The PIN is kept as a salted PBKDF2 hash for checks, and encrypted under the Keystore key so it
 *   can be handed back after a biometric unlock.
 */
@Singleton
class EncryptionManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val keystoreManager: KeystoreManager
) {
    companion object {
        private const val PREFS_NAME = "encryption_prefs"
        private const val KEY_ENCRYPTED_MNEMONIC = "encrypted_mnemonic"
        private const val KEY_MNEMONIC_IV = "mnemonic_iv"
        private const val KEY_MNEMONIC_SALT = "mnemonic_salt"
        private const val KEY_PIN_HASH = "pin_hash"
        private const val KEY_PIN_SALT = "pin_salt"
        private const val KEY_ENCRYPTED_PIN = "encrypted_pin"
        // The settings screen reads the flag from "settings_prefs" too (SettingsViewModel).
        private const val SETTINGS_PREFS_NAME = "settings_prefs"
        private const val KEY_BIOMETRIC_ENABLED = "biometric_enabled"
        private const val PBKDF2_ITERATIONS = 100_000
        private const val SALT_LENGTH = 16
        private const val KEY_LENGTH = 32
    }

    /** Result of a password-based encryption. */
    class EncryptedData(val ciphertext: ByteArray, val iv: ByteArray, val salt: ByteArray)

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private val settingsPrefs: SharedPreferences =
        context.getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE)

    private val random = SecureRandom()

    fun isWalletCreated(): Boolean = prefs.contains(KEY_ENCRYPTED_MNEMONIC)

    /**
     * Stores [mnemonic] encrypted under [pin], and the PIN itself (hash and Keystore copy).
     * Returns false when anything fails.
     */
    fun encryptMnemonic(mnemonic: String, pin: String): Boolean = try {
        val encrypted = encrypt(mnemonic.toByteArray(Charsets.UTF_8), pin)
        val pinSalt = randomBytes(SALT_LENGTH)
        saveEncryptedPin(pin)
        prefs.edit()
            .putString(KEY_ENCRYPTED_MNEMONIC, encrypted.ciphertext.toHexString())
            .putString(KEY_MNEMONIC_IV, encrypted.iv.toHexString())
            .putString(KEY_MNEMONIC_SALT, encrypted.salt.toHexString())
            .putString(KEY_PIN_SALT, pinSalt.toHexString())
            .putString(KEY_PIN_HASH, deriveKey(pin, pinSalt).toHexString())
            .commit()
    } catch (e: Exception) {
        false
    }

    /** The inverse of [encrypt] for a result written as hex; null when it can't be decrypted. */
    fun decryptMnemonic(encryptedMnemonic: String): String? = try {
        String(decryptWithKeystore(encryptedMnemonic.hexToByteArray()), Charsets.UTF_8)
    } catch (e: Exception) {
        null
    }

    /** Encrypts under the Keystore key; the result is IV followed by the AES-GCM ciphertext. */
    fun encrypt(data: ByteArray): ByteArray {
        val cipher = keystoreManager.getEncryptCipher()
        return cipher.iv + cipher.doFinal(data)
    }

    /** Encrypts under a key derived from [password] and a new random salt. */
    fun encrypt(data: ByteArray, password: String): EncryptedData {
        val salt = randomBytes(SALT_LENGTH)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(deriveKey(password, salt), "AES"))
        return EncryptedData(cipher.doFinal(data), cipher.iv, salt)
    }

    /**
     * The inverse of [encrypt] with a password. No password is passed here: the key is derived
     * from the stored PIN, so this reads what was encrypted with the PIN.
     */
    fun decrypt(ciphertext: ByteArray, iv: ByteArray, salt: ByteArray): ByteArray {
        val pin = getDecryptedPin() ?: throw IllegalStateException("No PIN stored")
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(deriveKey(pin, salt), "AES"),
            GCMParameterSpec(KeystoreManager.GCM_TAG_BITS, iv)
        )
        return cipher.doFinal(ciphertext)
    }

    /** True when a PIN was stored and [pin] matches it. */
    fun verifyPin(pin: String): Boolean {
        val hash = prefs.getString(KEY_PIN_HASH, null) ?: return false
        val salt = prefs.getString(KEY_PIN_SALT, null) ?: return false
        return MessageDigest.isEqual(deriveKey(pin, salt.hexToByteArray()), hash.hexToByteArray())
    }

    fun hasEncryptedPin(): Boolean = prefs.contains(KEY_ENCRYPTED_PIN)

    fun saveEncryptedPin(pin: String) {
        prefs.edit().putString(KEY_ENCRYPTED_PIN, encrypt(pin.toByteArray(Charsets.UTF_8)).toHexString()).commit()
    }

    fun getDecryptedPin(): String? {
        val encrypted = prefs.getString(KEY_ENCRYPTED_PIN, null) ?: return null
        return decryptMnemonic(encrypted)
    }

    fun isBiometricEnabled(): Boolean = settingsPrefs.getBoolean(KEY_BIOMETRIC_ENABLED, false)

    fun setBiometricEnabled(enabled: Boolean) {
        settingsPrefs.edit().putBoolean(KEY_BIOMETRIC_ENABLED, enabled).apply()
    }

    /** Removes the stored mnemonic, the PIN, the biometric flag and the Keystore key. */
    fun clearAllData() {
        prefs.edit().clear().commit()
        settingsPrefs.edit().remove(KEY_BIOMETRIC_ENABLED).commit()
        keystoreManager.deleteKey()
    }

    private fun decryptWithKeystore(blob: ByteArray): ByteArray {
        val iv = blob.copyOfRange(0, KeystoreManager.GCM_IV_LENGTH)
        return keystoreManager.getDecryptCipher(iv).doFinal(blob, iv.size, blob.size - iv.size)
    }

    private fun deriveKey(password: String, salt: ByteArray): ByteArray =
        SHA256.pbkdf2Sha512(password.toByteArray(Charsets.UTF_8), salt, PBKDF2_ITERATIONS, KEY_LENGTH)

    private fun randomBytes(length: Int): ByteArray = ByteArray(length).also { random.nextBytes(it) }
}
