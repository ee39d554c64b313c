package app.wallet.repository

import com.welbetra.wallet.domain.model.TransactionStatus
import kotlin.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.data.transaction.WalletTransactionDao

/**
 * Use case: update the stored status of a transaction (e.g. mark CONFIRMED after mining).
 */
class UpdateTransactionStatusAction(
    private val transactionDao: WalletTransactionDao,
) {
    /**
     * Update the status of the transaction identified by [txHash].
     *
     * @param txHash The transaction hash.
     * @param status The new status.
     * @return Result wrapping a Unit on success.
     */
    suspend operator fun invoke(txHash: String, status: TransactionStatus): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            // Domain CANCELLED is stored as the data model's DROPPED; the other three map by name.
            // The when has no else, so a new domain status will not compile until it is mapped
            // here.
            val legacyStatus = when (status) {
                TransactionStatus.PENDING -> com.welbetra.wallet.data.model.TransactionStatus.PENDING
                TransactionStatus.CONFIRMED -> com.welbetra.wallet.data.model.TransactionStatus.CONFIRMED
                TransactionStatus.FAILED -> com.welbetra.wallet.data.model.TransactionStatus.FAILED
                TransactionStatus.CANCELLED -> com.welbetra.wallet.data.model.TransactionStatus.DROPPED
            }
            transactionDao.updateStatus(txHash, legacyStatus)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
