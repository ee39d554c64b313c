package app.ui.send

import androidx.compose.runtime.Composable

internal class ResultContentWrapper(
    private val status: TransactionStatus,
    private val size: Float
) {
    @Composable
    operator fun invoke() {
        ResultIcon(status, size)
    }
}
