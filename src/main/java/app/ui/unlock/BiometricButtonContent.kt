/*
 * Row content for a biometric button: a 20 dp fingerprint icon, an 8 dp gap, then a medium-weight
 * "Use Biometric" label, both tinted with AppColors.tint. As a RowScope extension it fits only a
 * Row-scoped content slot.
 */
package app.ui.unlock

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors

val BiometricButtonContent: @Composable RowScope.() -> Unit = {
    androidx.compose.material3.Icon(
        imageVector = androidx.compose.material.icons.Icons.Default.Fingerprint,
        contentDescription = null,
        modifier = androidx.compose.ui.Modifier.size(20.dp),
        tint = AppColors.tint
    )
    Spacer(Modifier.width(8.dp))
    androidx.compose.material3.Text(
        text = "Use Biometric",
        color = AppColors.tint,
        fontWeight = FontWeight.Medium,
        style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
    )
}
