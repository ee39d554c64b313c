/*
 * Deletes the token rows stored for an address on one network, keyed by that network's chain id,
 * on the IO dispatcher, and returns any exception as a failed Result instead of throwing it.
 */
package app.wallet.repository

import com.welbetra.wallet.domain.model.Network
import kotlin.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.data.transaction.TokenDao

class DeleteAccountsByChain(
    private val tokenDao: TokenDao,
) {
    suspend operator fun invoke(address: String, network: Network): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            tokenDao.deleteByChain(address, network.chainId)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
