package app.ui.composables

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Icon for opening the token in a block explorer on the token detail screen.
@Composable
fun ExplorerIconContent() {
    // The content description lets accessibility services announce the action, and the tint
    // follows primaryText.
    Icon(
        imageVector = Icons.AutoMirrored.Filled.OpenInNew,
        contentDescription = "Open in explorer",
        tint = primaryText
    )
}
