/*
 * Fixed content for a copy button's row: an 18 dp icon and a label, both tinted with accentColor
 * and separated by a 6 dp gap.
 */
package app.wallet.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A single stateless object that every caller shares; the RowScope argument is never used.
 */
object CopyHashButtonLambda : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(it: RowScope) {
        Icon(
            imageVector = Icons.Default.ContentCopy,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = accentColor
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = "Copy Hash",
            color = accentColor
        )
    }
}
