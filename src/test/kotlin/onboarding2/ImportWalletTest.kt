/*
 * Drives the app through the import screens with play commands and waits for home to show the
 * address cut to its first six and last four characters. Phrases are either typed or put on the
 * system clipboard and pasted. Every import then takes the same PIN creation and confirmation and
 * skips the step after it. The last test also reads storage directly to check that nothing was
 * saved.
 */
package onboarding2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.welbetra.wallet.AppScript
import com.welbetra.wallet.Stubs
import com.welbetra.wallet.core.security.EncryptionManager
import com.welbetra.wallet.core.security.KeystoreManager
import org.junit.Assert.assertFalse
import org.junit.Test

/** Importing from the launcher, by recovery phrase and by private key; home shows the address. */
class ImportWalletTest : AppScript() {
    override fun beforeLaunch() = Stubs.start()

    /**
     * The same six digits go in at both PIN screens, so the confirmation always matches.
     */
    private val pins = arrayOf("until Create PIN") + (1..6).map { "tap $it" } + "until Confirm PIN" + (1..6).map { "tap $it" }

    /**
     * Fills the phrase field from the system clipboard rather than by typing, so the whole text
     * arrives in one step.
     */
    private fun paste(text: String) {
        val context = ApplicationProvider.getApplicationContext<Context>()
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("phrase", text))
        play("tap Paste")
    }

    @Test
    fun standardPhraseOpensHomeOnItsAddress() {
        play(
            "tap Import Existing Wallet", "until Recovery Phrase",
            "type abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abo", "tap about",
            "tap Import", *pins, "until Skip for now", "tap Skip for now", "until 0x9858...da94",
        )
    }

    @Test
    fun privateKeyOpensHomeOnItsAddress() {
        play(
            "tap Import Existing Wallet", "tap Private Key", "tap Ethereum",
            "type 0x4c0883a69102937d6231471b5dbb6204fe5129617082792ae468d01a3f362318",
            "tap Import", *pins, "until Skip for now", "tap Skip for now", "until 0x2c75...5c23",
        )
    }

    /** A 12-word phrase after a refused 24-word one is imported alone, without the earlier words. */
    @Test
    fun shorterPhraseAfterARefusedOneOpensHomeOnItsAddress() {
        play("tap Import Existing Wallet", "until Recovery Phrase")
        // Twenty-three valid words plus one word outside the list make 24 words, which the import
        // screen refuses.
        paste((List(23) { "abandon" } + "abot").joinToString(" "))
        play("tap Import", "until Invalid word: abot")
        paste(STANDARD_PHRASE)
        // Home reaching the same address as the typed phrase shows that the pasted 12 words
        // replaced the refused 24.
        play("tap Import", *pins, "until Skip for now", "tap Skip for now", "until 0x9858...da94")
    }

    /** An unknown word stops at the import screen; a bad checksum is refused once the PIN is set. Nothing is stored. */
    @Test
    fun refusedPhrasesImportNothing() {
        play("tap Import Existing Wallet", "until Recovery Phrase")
        paste("abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abot")
        play("tap Import", "until Invalid word: abot")
        // Every word is in the list, but the phrase fails its checksum, and that is only checked
        // after the PIN step.
        paste(List(12) { "abandon" }.joinToString(" "))
        play("tap Import", *pins, "until Invalid mnemonic phrase")
        // A fresh EncryptionManager and KeystoreManager read what was stored, so a wallet saved
        // before the refusal would make this fail.
        assertFalse(EncryptionManager(ApplicationProvider.getApplicationContext(), KeystoreManager()).isWalletCreated())
    }
}
