/*
 * Declares the store of transactions, read by account, by address on a network, or by pending
 * status. Each read comes either as a Flow or as a one-off suspend call. Saving a transaction,
 * setting a status by hash, and looking up or refreshing status and history on a network all
 * report their outcome as a Result.
 */
package repository

import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.domain.model.Transaction
import com.welbetra.wallet.domain.model.TransactionStatus
import kotlinx.coroutines.flow.Flow

/** Stored transactions and their status on chain; implemented by app.wallet.repository.TransactionRepositoryImpl. */
interface TransactionRepository {
    fun observeTransactionsByAccount(accountId: String): Flow<List<Transaction>>

    fun observeWalletByAddress(address: String, network: Network): Flow<List<Transaction>>

    fun observePendingTransactions(): Flow<List<Transaction>>

    suspend fun getPendingTransactions(): List<Transaction>

    suspend fun getTransactionsByAccount(accountId: String): List<Transaction>

    suspend fun saveTransaction(transaction: Transaction): Result<Unit>

    suspend fun updateStatus(hash: String, status: TransactionStatus): Result<Unit>

    /**
     * The Transaction inside is nullable, so a successful lookup can still carry no transaction,
     * while refreshStatus yields only Unit.
     */
    suspend fun checkStatus(hash: String, network: Network): Result<Transaction?>

    suspend fun refreshStatus(hash: String, network: Network): Result<Unit>

    suspend fun refreshHistory(address: String, network: Network): Result<Unit>
}
