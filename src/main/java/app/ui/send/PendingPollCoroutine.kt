/*
 * Polls the view model for a transaction's status while the shared isPollingActive flag is set and
 * the shared status is PENDING. It writes the first non-pending result back and switches polling
 * off.
 */
package app.ui.send

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.welbetra.wallet.domain.model.TransactionStatus
import com.welbetra.wallet.presentation.viewmodel.SendViewModel
import kotlinx.coroutines.delay

internal class PendingPollCoroutine(
    private val hash: String,
    private val isPollingActive: MutableState<Boolean>,
    private val currentStatus: MutableState<TransactionStatus>,
    private val consecutivePending: MutableIntState,
    private val viewModel: SendViewModel
) {
    suspend operator fun invoke() {
        // An empty hash or an inactive flag returns at once, without any query.
        if (!isPollingActive.value || hash.isEmpty()) return
        while (isPollingActive.value && currentStatus.value == TransactionStatus.PENDING) {
            delay(5000)
            // Counted before each query. For example, a transaction confirmed on the third query
            // adds 3, after about 15 s.
            consecutivePending.intValue++
            // The chain is asked every 5 s until the transaction is mined or fails.
            val status = viewModel.transactionStatus(hash)
            if (status != TransactionStatus.PENDING) {
                currentStatus.value = status
                isPollingActive.value = false
            }
        }
    }
}
