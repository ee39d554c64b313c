/*
 * Resolves token metadata for a contract address on a network, checking the local token table
 * first and falling back to the repository's remote lookup.
 */
package app.wallet.repository

import com.welbetra.wallet.domain.model.Balance
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.domain.model.Token

class TokenLookupLambda(
    private val repository: TokenRepositoryImpl,
    private val network: Network,
    private val address: String
) {
    suspend operator fun invoke(): Result<Token?> {
        return try {
            val cached = repository.tokenDao.findByContractAndChain(address, network.chainId)
            if (cached != null) {
                // A cached hit is returned with a zero balance built from the cached symbol and
                // decimals; no balance is fetched here.
                return Result.success(TokenMapper.toToken(cached, Balance.zero(cached.symbol, cached.decimals)))
            }

            val tokenInfo = repository.getTokenInfo(address, network)
            if (tokenInfo != null) {
                Result.success(tokenInfo)
            } else {
                Result.success(null)
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
