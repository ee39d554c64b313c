package com.welbetra.wallet.core.security

import android.content.Context
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricPrompt
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.crypto.Cipher
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Tells whether strong biometrics can be used and runs cipher-bound prompts (see
 * BiometricPromptTask).
 */
@Singleton
class BiometricManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    companion object {
        /** Shows [biometricPrompt] with [cipher] as its CryptoObject. */
        @JvmStatic
        fun runCipherPrompt(cipher: Cipher, biometricPrompt: BiometricPrompt, promptInfo: BiometricPrompt.PromptInfo) {
            biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
        }

        @JvmStatic
        fun runCipherPromptForFlow(cipher: Cipher, biometricPrompt: BiometricPrompt, promptInfo: BiometricPrompt.PromptInfo) {
            runCipherPrompt(cipher, biometricPrompt, promptInfo)
        }
    }

    /** True when the device has strong biometrics enrolled. */
    fun isBiometricAvailable(): Boolean =
        androidx.biometric.BiometricManager.from(context).canAuthenticate(BIOMETRIC_STRONG) ==
            androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS
}
