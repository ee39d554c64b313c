/*
 * Runnable that packages a cipher, a BiometricPrompt and its PromptInfo so a biometric prompt can
 * be started later. run() picks one of two static BiometricManager routines by kind and hands it
 * all three values.
 */
package com.welbetra.wallet.core.security;

import androidx.biometric.BiometricPrompt;

import javax.crypto.Cipher;

public final class BiometricPromptTask implements Runnable {
  // Selects which BiometricManager prompt routine runs.
  public final int kind;

  public final Cipher cipher;

  public final BiometricPrompt biometricPrompt;

  public final BiometricPrompt.PromptInfo promptInfo;

  public BiometricPromptTask(Cipher cipher, BiometricPrompt biometricPrompt,
      BiometricPrompt.PromptInfo promptInfo, int kind) {
    this.kind = kind;
    this.cipher = cipher;
    this.biometricPrompt = biometricPrompt;
    this.promptInfo = promptInfo;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        BiometricManager.runCipherPrompt(this.cipher, this.biometricPrompt, this.promptInfo);
        return;
      // Every kind other than 0 lands here, so an unexpected value runs the flow variant instead
      // of failing.
      default:
        BiometricManager.runCipherPromptForFlow(this.cipher, this.biometricPrompt, this.promptInfo);
        return;
    }
  }
}
