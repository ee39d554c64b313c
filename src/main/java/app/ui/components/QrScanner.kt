/*
 * Shows a full-screen zxing camera view with a title and a back button, and reports the first
 * non-empty code it decodes. The factory creates the view once and stores it in state, so the
 * dispose effect can pause the camera when the composable leaves. Continuous decoding keeps
 * delivering results, so a remembered flag lets only the first one through.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.journeyapps.barcodescanner.DecoratedBarcodeView

/**
 * The camera's view with zxing decoding continuously; the first code read is handed to
 * [onScanned] once, and the camera pauses.
 */
@Composable
fun QrScanner(onScanned: (String) -> Unit, onBack: () -> Unit, modifier: Modifier = Modifier) {
    val viewState = remember { mutableStateOf<DecoratedBarcodeView?>(null) }
    // The flag is remembered, so after one successful scan no further results are delivered until
    // this composable enters the composition again.
    val scanned = remember { mutableStateOf(false) }
    Box(modifier = modifier.fillMaxSize().background(Color.Black)) {
        AndroidView(
            factory = { context ->
                DecoratedBarcodeView(context).also { view ->
                    viewState.value = view
                    view.decodeContinuous { result ->
                        val text = result.text
                        // A null or empty result is ignored, and decoding keeps running.
                        if (!scanned.value && !text.isNullOrEmpty()) {
                            scanned.value = true
                            // The camera is paused before the callback is called, so navigating
                            // away inside onScanned does not leave decoding running.
                            view.pause()
                            onScanned(text)
                        }
                    }
                    // The factory runs only once per view, so the camera is started here just
                    // once; the pause after a scan is not undone by recomposition.
                    view.resume()
                }
            },
            modifier = Modifier.fillMaxSize()
        )
        Text(
            "Scan QR Code",
            modifier = Modifier.fillMaxWidth().align(Alignment.TopCenter).padding(top = 20.dp),
            color = Color.White,
            style = MaterialTheme.typography.titleMedium,
            textAlign = TextAlign.Center
        )
        IconButton(onClick = onBack, modifier = Modifier.align(Alignment.TopStart).padding(8.dp)) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
        }
    }
    // Keyed on Unit, this disposes only when the scanner leaves the composition. The view is null
    // if the factory never ran.
    DisposableEffect(Unit) { onDispose { viewState.value?.pause() } }
}

/** The scanner as the navigation graph shows it. */
@Composable
fun QRScannerScreen(onQRCodeScanned: (String) -> Unit, onBack: () -> Unit) = QrScanner(onQRCodeScanned, onBack)
