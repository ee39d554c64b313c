/*
 * Builds the body of the Features card: a padded Column holding a semibold titleMedium heading, a
 * call to addSpacer, then five FeatureItem rows, each given an icon, a title and a description.
 * Content is an extension on ColumnScope, so it can only be called from inside a column. It takes
 * no parameters and reads no state. Every string is fixed, and only the heading style comes from
 * MaterialTheme.
 */
package app.wallet.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.navigation.addSpacer

/**
 * Content of the "Features" card.
 */
internal object FeaturesCardContent {
    @Composable
    fun androidx.compose.foundation.layout.ColumnScope.Content() {
        // The 16.dp padding sits on this inner Column, so the heading and all five rows share one
        // inset on every side.
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = "Features",
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium
            )

            // Passes 16f and a bare Modifier. The Links card passes 8f at the same point, so this
            // is the one header value that differs between the two cards.
            addSpacer(16f, Modifier)

            // Rows stack top to bottom in call order, so reordering these calls reorders the list
            // on screen. Each icon comes from the filled Material icon set.
            FeatureItem(
                icon = Icons.Filled.Security,
                title = "Secure Storage",
                description = "Your keys are encrypted with AES-256 and stored securely"
            )

            FeatureItem(
                icon = Icons.Filled.Fingerprint,
                title = "Biometric Authentication",
                description = "Protect your wallet with fingerprint or face recognition"
            )

            FeatureItem(
                icon = Icons.Filled.SwapHoriz,
                title = "Multi-Chain Support",
                description = "Manage assets across multiple blockchains"
            )

            FeatureItem(
                icon = Icons.Filled.QrCodeScanner,
                title = "QR Code Support",
                description = "Easily send and receive with QR codes"
            )

            FeatureItem(
                icon = Icons.Filled.History,
                title = "Transaction History",
                description = "Track all your transactions in one place"
            )
        }
    }
}
