/*
 * Loads the enabled tokens for a chain id and maps each one to a domain token carrying a zero
 * balance in that token's symbol and decimals.
 */
package app.wallet.repository

import com.welbetra.wallet.domain.model.Balance
import com.welbetra.wallet.domain.model.Token

@Suppress("UnnecessaryVariable")
class EnabledTokensLambda(private val repository: TokenRepositoryImpl, private val chainId: Int) {
    suspend operator fun invoke(): List<Token> {
        val entities = repository.tokenDao.getEnabledTokens(chainId)
        val mapped = entities.map { token ->
                val token = token
                val balance = Balance.zero(token.symbol, token.decimals)

                TokenMapper.toToken(token, balance)
            }

        return mapped
    }
}
