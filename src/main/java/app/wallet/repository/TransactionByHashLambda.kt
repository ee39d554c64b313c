/*
 * Looks up a stored transaction by hash and maps it to a domain transaction; the Result succeeds
 * with null when no row matches and fails only when the lookup or mapping throws.
 */
package app.wallet.repository

import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.domain.model.Transaction

class TransactionByHashLambda(private val repository: TransactionRepositoryImpl, private val hash: String, private val network: Network) {
    suspend operator fun invoke(): Result<Transaction?> {
        return try {
            val entity = repository.transactionDao.getByHash(hash)
            val transaction = entity?.let { TransactionMapper.toTransaction(it) }

            Result.success(transaction)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
