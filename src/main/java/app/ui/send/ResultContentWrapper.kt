/*
 * Renders the status visual by building a ResultIcon with the same status and tint and invoking it
 * at once.
 */
package app.ui.send

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.welbetra.wallet.domain.model.TransactionStatus

internal class ResultContentWrapper(
    private val status: TransactionStatus,
    private val tint: Color
) {
    @Composable
    operator fun invoke() {
        ResultIcon(status, tint)()
    }
}
