package app.data.transaction

import com.welbetra.wallet.data.model.TokenEntity

/** Tokens the user holds or added, keyed by contract address and chain id. */
interface TokenDao {
    suspend fun insertToken(entity: TokenEntity)

    suspend fun existsByContractAndChain(contractAddress: String, chainId: Int): Boolean

    suspend fun findByContractAndChain(contractAddress: String, chainId: Int): TokenEntity?

    suspend fun getEnabledTokens(chainId: Int): List<TokenEntity>

    suspend fun deleteByChain(contractAddress: String, chainId: Int)
}
