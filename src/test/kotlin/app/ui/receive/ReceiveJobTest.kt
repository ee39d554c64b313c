/*
 * Imports the standard phrase through the app script and opens Receive. The address shown and the
 * QR code decoded from a screenshot must both be the Ethereum address, and then the Tron address
 * once Tron is chosen. Copying must put the Tron address on the clipboard.
 */
package app.ui.receive

import android.graphics.BitmapFactory
import com.welbetra.wallet.AppScript
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test

/** The receive job from the launcher: each network's address, its QR code and the copy. */
class ReceiveJobTest : AppScript() {
    private val eth = "0x9858EfFD232B4033E47d90003D41EC34EcaEda94"
    private val tron = "TUEZSdKsoDHQMeZwihtdoBiN46zxhGWYdH"

    private fun qrCode(): String {
        // Each call writes the screen to the same file and reads it back, so it decodes the screen
        // as it stands at that moment.
        play("shot target/screens/receive-job.png")
        val png = File("target/screens/receive-job.png").readBytes()
        return decodeQr(BitmapFactory.decodeByteArray(png, 0, png.size))
    }

    @Test
    fun theAddressAndQrCodeFollowTheNetworkAndCopyFillsTheClipboard() {
        play(
            *importStandardPhraseWithoutBiometrics, "until Receive", "tap Receive", "until $eth",
        )
        assertEquals(eth, qrCode())
        play("tap Change network", "until Tron", "tap Tron", "until $tron")
        assertEquals(tron, qrCode())
        play("tap Copy address", "until Address copied to clipboard", "clipboard $tron")
    }
}
