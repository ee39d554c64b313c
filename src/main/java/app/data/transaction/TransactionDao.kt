/*
 * Declares the storage calls for transaction records: inserts, status and block updates keyed by
 * hash, a lookup by hash, and Flows that emit fresh lists for an account, an address or the
 * pending set.
 */
package app.data.transaction

import com.welbetra.wallet.data.model.TransactionEntity
import com.welbetra.wallet.data.model.TransactionStatus
import kotlinx.coroutines.flow.Flow

/** Sent and received transactions, newest first. */
interface TransactionDao {
    suspend fun insert(transaction: TransactionEntity): Long

    suspend fun updateStatus(hash: String, status: TransactionStatus)

    suspend fun updateStatus(hash: String, status: TransactionStatus, chainId: Int)

    /**
     * Sets the status together with block number, block hash and gas used in one call.
     */
    suspend fun updateHashWithDetails(hash: String, status: TransactionStatus, blockNumber: Long, blockHash: String, gasUsed: String, chainId: Int)

    suspend fun getByHash(hash: String): TransactionEntity?

    fun observeTransactionsByAccount(accountId: Long): Flow<List<TransactionEntity>>

    fun getTransactionsForAddress(address: String): Flow<List<TransactionEntity>>

    fun observePendingTransactions(): Flow<List<TransactionEntity>>
}
