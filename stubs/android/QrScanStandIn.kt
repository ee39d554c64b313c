// Stand-in for the camera's QR read: on a device, zxing's decoder thread reads a code from the
// camera's frames and posts the result to the open scanner's BarcodeView (zxing-android-embedded),
// which hands it to the callback the app gave decodeContinuous/decodeSingle. Robolectric has no
// camera, so the host posts TEXT as that decoded result to the scanner view the app opened. Test
// class path only; the host (UiScriptPlayer's `scan TEXT`) calls scan().
package stubs.android

import android.app.Activity
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.google.zxing.client.android.R
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView

object QrScanStandIn {
    /** Delivers [text] as a QR code read by the scanner open in [activity]. */
    fun scan(activity: Activity, text: String) {
        val scanner = find(activity.window.decorView) ?: error("scan: no QR scanner is open")
        val handler = BarcodeView::class.java.getDeclaredField("resultHandler")
            .apply { isAccessible = true }.get(scanner.barcodeView) as Handler
        handler.obtainMessage(R.id.zxing_decode_succeeded, BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null))
            .sendToTarget()
    }

    private fun find(view: View): DecoratedBarcodeView? = when (view) {
        is DecoratedBarcodeView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }
}
