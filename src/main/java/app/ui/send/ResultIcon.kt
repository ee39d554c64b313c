/*
 * Draws the visual for a transaction's status, centred in all available space and in the caller's
 * tint. A spinner shows while the transaction is pending, a check when it is confirmed, and a
 * cross when it failed or was cancelled. The status is fixed per instance, so a new status needs a
 * new ResultIcon.
 */
package app.ui.send

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import com.welbetra.wallet.domain.model.TransactionStatus
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class ResultIcon(
    private val status: TransactionStatus,
    private val tint: Color
) {
    @Composable
    operator fun invoke() {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            when (status) {
                TransactionStatus.PENDING -> {
                    // The spinner is indeterminate and keeps turning until this is composed with
                    // another status.
                    CircularProgressIndicator(
                        modifier = Modifier.size(48.dp),
                        strokeWidth = 4.dp,
                        color = tint
                    )
                }
                TransactionStatus.CONFIRMED -> {
                    // The content description is null, so accessibility services treat this icon
                    // as decorative.
                    Icon(
                        imageVector = Icons.Default.Check,
                        contentDescription = null,
                        tint = tint,
                        modifier = Modifier.size(64.dp)
                    )
                }
                // Failed and cancelled are drawn the same way here, and only the tint passed in
                // can tell them apart.
                TransactionStatus.FAILED, TransactionStatus.CANCELLED -> {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = null,
                        tint = tint,
                        modifier = Modifier.size(64.dp)
                    )
                }
            }
        }
    }
}
