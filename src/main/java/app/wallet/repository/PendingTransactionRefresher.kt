/*
 * Re-checks each locally stored pending transaction of one address on one network against the
 * chain and writes back the reported status, returning a Result instead of throwing.
 */
package app.wallet.repository

import com.welbetra.wallet.data.model.TransactionStatus
import com.welbetra.wallet.domain.model.Network
import kotlinx.coroutines.flow.first

class PendingTransactionRefresher(
    private val repository: TransactionRepositoryImpl,
    private val address: String,
    private val targetNetwork: Network
) {
    suspend operator fun invoke(): Result<Unit> {
        return try {
            // first() reads one snapshot instead of collecting the flow indefinitely.
            val addressTxs = repository.transactionDao.getTransactionsForAddress(address).first()
            val pendingTxs = addressTxs
                .filter { it.networkChainId == targetNetwork.chainId }
                .filter { it.status == TransactionStatus.PENDING }

            // Hashes are handled one at a time, and an exception from any query or sync skips the
            // remaining transactions and returns failure.
            pendingTxs.forEach { localTx ->
                val newStatus = repository.queryChainStatus(localTx.hash, targetNetwork)
                repository.syncTransactionStatus(localTx.hash, targetNetwork, newStatus)
            }

            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
