package app.settings.ui

import android.content.ClipboardManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.welbetra.wallet.AppScript
import com.welbetra.wallet.Stubs
import com.welbetra.wallet.core.crypto.Keccak256
import com.welbetra.wallet.core.crypto.Secp256k1
import com.welbetra.wallet.core.crypto.hexToByteArray
import com.welbetra.wallet.core.crypto.toHexString
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * The settings job from the launcher: the phrase and the Ethereum key behind the PIN, Hide
 * balances on home, the auto-lock timeout, a network added, and the reset back to Welcome. At
 * Robolectric's default width: wider, its PIN dialogs never get idle (robolectric#8460).
 */
@Config(qualifiers = "w320dp-h891dp-xhdpi")
class SettingsJobTest : AppScript() {

    override fun beforeLaunch() = Stubs.start()

    private fun clipboard(): String {
        val context = ApplicationProvider.getApplicationContext<Context>()
        return context.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
    }

    @Test
    fun settingsShowTheSecretsBehindThePinAndTheirChangesTakeEffect() {
        play(
            *importStandardPhraseWithoutBiometrics, "until Settings", "tap Settings",
            "tap Recovery Phrase", "until Show Phrase", "type 000000", "tap Show Phrase", "until Incorrect PIN",
            "tap Cancel", "tap Recovery Phrase", "until Show Phrase", "type 123456", "tap Show Phrase", "until 12. about", "tap Copy",
        )
        assertEquals(STANDARD_PHRASE, clipboard())
        // Shown again only after the PIN is typed again: the field starts empty each time.
        play("tap Close", "tap Recovery Phrase", "until Show Phrase", "type 123456", "tap Show Phrase", "until 12. about")
        play("tap Close", "tap Export Private Key", "until Select Network", "tap Ethereum", "until Export",
            "type 123456", "tap Export", "until Keep this secret safe!", "tap Copy")
        val publicKey = Secp256k1.publicKeyFromPrivate(clipboard().hexToByteArray())
        assertEquals("9858effd232b4033e47d90003d41ec34ecaeda94", Keccak256.hash(publicKey.copyOfRange(1, 65)).takeLast(20).toByteArray().toHexString())
        play(
            "tap Close", "tap Hide Balances", "tap Home", "until ••••", "tap Settings",
            "biometric off", "tap PIN and biometric protection", "until Not available on this device", "tap Auto-Lock Timeout", "tap 5 minutes", "back", "until Networks",
        )
        // The session lock reads the timeout here (SessionManager); the reset below clears it.
        val settings = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("settings_prefs", Context.MODE_PRIVATE)
        assertEquals(5, settings.getInt("auto_lock_timeout", 1))
        play(
            "tap Networks", "tap Add Network", "until Add Custom Network", "tap Chain ID", "type abc",
            "until Chain ID must be a number", "back", "tap Add Network", "until Add Custom Network",
            "tap Network Name", "type Local", "tap Currency Symbol", "type ETH", "tap Chain ID", "type 1337",
            "tap RPC URL", "type http://localhost:8545", "tap Add Network", "until has been added successfully", "tap OK",
            "tap Search networks", "type Local", "until ETH · Chain ID 1337", "back",
            "tap Reset Wallet", "tap Reset", "until Confirm Reset", "type 123456", "tap Reset", "until Create Wallet",
        )
    }
}
