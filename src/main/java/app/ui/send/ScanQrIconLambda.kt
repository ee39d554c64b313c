/*
 * Holds a composable that draws the QR code scanner icon, labeled Scan QR for accessibility and
 * tinted with AddressStatusColors.scanIconTint.
 */
package app.ui.send

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val ScanQrIconLambda: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.QrCodeScanner,
        contentDescription = "Scan QR",
        tint = AddressStatusColors.scanIconTint
    )
}
