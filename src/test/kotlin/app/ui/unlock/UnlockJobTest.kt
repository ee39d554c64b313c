/*
 * Drives the app through script lines: import with biometrics enabled, open the wallet, then set
 * Auto-Lock Timeout to Immediately in Settings. Each return from the background must then show the
 * unlock screen. A failed fingerprint and six taps of 9 give the four-attempts message before the
 * real PIN opens home, and a later biometric pass opens home directly.
 */
package app.ui.unlock

import com.welbetra.wallet.AppScript
import org.junit.Test

/** The unlock job from the launcher: back from the background, unlock asks again; PIN or finger opens home. */
class UnlockJobTest : AppScript() {
    /**
     * Sends the app to the background for 1000 and waits for the unlock screen.
     */
    private fun backFromTheBackground() = play("background 1000", "until Unlock Wallet")

    @Test
    fun afterTheAutoLockTimeoutAWrongPinCountsDownAndThePinOrTheFingerOpensHome() {
        play(
            *importStandardPhrase, "until Enable Biometric", "tap Enable Biometric",
            "until Open Wallet", "tap Open Wallet", "until 0x9858", "tap Settings", "until PIN and biometric protection",
            "tap PIN and biometric protection", "until Auto-Lock Timeout", "tap Auto-Lock Timeout", "until Immediately", "tap Immediately",
        )
        backFromTheBackground()
        play("biometric fail", *Array(6) { "tap 9" }, "until Incorrect PIN. 4 attempts remaining.", "wait 500", *pin, "until 0x9858")
        backFromTheBackground()
        play("biometric pass", "until 0x9858")
    }
}
