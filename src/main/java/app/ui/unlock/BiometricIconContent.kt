/*
 * A standalone 28 dp fingerprint icon tinted with AppColors.tint and labelled "Biometric" for
 * accessibility; it needs no RowScope, so any plain composable slot can take it.
 */
package app.ui.unlock

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors

val BiometricIconContent: @Composable () -> Unit = {
    androidx.compose.material3.Icon(
        imageVector = androidx.compose.material.icons.Icons.Default.Fingerprint,
        contentDescription = "Biometric",
        modifier = androidx.compose.ui.Modifier.size(28.dp),
        tint = AppColors.tint
    )
}
