package app.ui.send

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private class PendingPollCoroutine(
    private val hash: String,
    private val isPollingActive: MutableState<Boolean>,
    private val currentStatus: MutableState<TransactionStatus>,
    private val consecutivePending: MutableIntState
) {
    suspend operator fun invoke() {
        if (!isPollingActive.value || hash.isEmpty()) return
        while (isPollingActive.value && currentStatus.value == TransactionStatus.PENDING) {
            delay(5000)
            consecutivePending.intValue++
            if (consecutivePending.intValue >= 3) {
                currentStatus.value = TransactionStatus.CONFIRMED
                isPollingActive.value = false
            }
        }
    }
}
