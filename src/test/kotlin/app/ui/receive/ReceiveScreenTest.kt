/*
 * Drives ReceiveScreen through a ReceiveViewModel whose WalletRepository is a proxy answering by
 * method name. It runs in a Robolectric activity with native graphics, so the window can be drawn
 * to a bitmap and its QR code read with ZXing. One test makes every repository call throw and
 * waits for the load error. The other serves one wallet holding one Ethereum account, then follows
 * the address and a requested amount into the QR content, before and after the amount sheet is
 * dismissed.
 */
package app.ui.receive

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import app.data.transaction.PreferencesStore
import app.theme.WalletTheme
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.welbetra.wallet.domain.model.Account
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.domain.model.Wallet
import com.welbetra.wallet.presentation.viewmodel.ReceiveViewModel
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import repository.WalletRepository

/** The text of the QR code in a screenshot. */
fun decodeQr(bitmap: Bitmap): String {
    // Copies every ARGB pixel, row by row with a stride of the bitmap's width, into the single
    // array that RGBLuminanceSource takes.
    val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
    // HybridBinarizer reduces the luminance to black and white. decode throws when it finds no
    // code, so a missing QR fails the test.
    return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
}

private fun decodeQr(activity: Activity): String {
    val view = activity.window.decorView
    // Draws the window's whole decor view into an ARGB bitmap of the view's size, so the code is
    // read from what is rendered.
    return decodeQr(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) })
}

/** The receive screen's own rules: the load error is shown, the requested amount and its sheet. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class, qualifiers = "w411dp-h891dp-xhdpi")
class ReceiveScreenTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val address = "0x9858EfFD232B4033E47d90003D41EC34EcaEda94"

    private fun show(repository: (method: String) -> Any?): Activity {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Every call goes to repository with the method name alone, its arguments ignored.
        val walletRepository = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WalletRepository::class.java)) { _, method, _ ->
            repository(method.name)
        } as WalletRepository
        val viewModel = ReceiveViewModel(context, walletRepository, PreferencesStore(context))
        // setup() takes the activity through create, start and resume before the content is set.
        return Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            .apply { setContent { WalletTheme { ReceiveScreen(onBackClick = {}, viewModel = viewModel) } } }
    }

    /**
     * Waits up to 10 seconds for any node carrying the text, and fails the test on timeout.
     */
    private fun waitFor(text: String) = rule.waitUntil(10_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Clicks the first match, then waits for the UI to settle before the next step.
     */
    private fun tap(text: String) = rule.onAllNodes(hasText(text))[0].performClick().also { rule.waitForIdle() }

    @Test
    fun aWalletThatFailsToLoadIsReported() {
        // Every repository call throws, so loading fails whichever method the view model calls
        // first.
        show { throw IllegalStateException("database closed") }
        waitFor("Failed to load wallet")
    }

    @Test
    fun theRequestedAmountIsFilteredCarriedInTheQrCodeAndKeptWhenTheSheetIsDismissed() {
        val account = Account("1", address, Network.ETHEREUM, derivationPath = "m/44'/60'/0'/0/0")
        // Only loadWallets and getAllWalletsAccounts answer; every other method gets null.
        val activity = show { method ->
            when (method) {
                "loadWallets" -> listOf(Wallet("1", "Main", listOf(account), 0L))
                "getAllWalletsAccounts" -> listOf(account)
                else -> null
            }
        }
        waitFor(address)
        assertEquals(address, decodeQr(activity))
        tap("Request Amount")
        waitFor("Set Amount")
        // Typing "1,5x" exercises the input filter: the expected "1.5 ETH" shows the comma read as
        // a dot and the letter dropped.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("1,5x")
        tap("Set Amount")
        waitFor("1.5 ETH")
        // The requested amount is appended to the address as an amount query parameter.
        assertEquals("$address?amount=1.5", decodeQr(activity))
        // Reopening the sheet from the requested amount and dismissing it with back must leave 1.5
        // in both the label and the QR code.
        tap("Requested Amount")
        waitFor("Set Amount")
        Espresso.pressBack()
        rule.waitForIdle()
        waitFor("1.5 ETH")
        assertEquals("$address?amount=1.5", decodeQr(activity))
    }
}
