package repository

import com.welbetra.wallet.blockchain.tron.TronscanTrc20Transfer
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.domain.model.Token
import java.math.BigInteger

/** Tokens, balances and token discovery; implemented by app.wallet.repository.TokenRepositoryImpl. */
interface TokenRepository {
    suspend fun saveToken(tokenData: Token): Result<Unit>

    suspend fun queryTokenInfo(contractAddress: String, network: Network): Result<Token>

    suspend fun queryBalance(address: String, network: Network): Result<BigInteger>

    suspend fun discoverTokens(address: String, network: Network): Result<Int>

    suspend fun queryHoldings(address: String, network: Network): Result<Map<String, BigInteger>>

    suspend fun queryTransfers(address: String, network: Network): Result<List<TronscanTrc20Transfer>>

    /** The enabled tokens of a chain, with zero balances. */
    suspend fun getEnabledTokens(chainId: Int): List<Token>

    /** A stored token, or the contract's own token info; null when neither is found. */
    suspend fun queryPrice(contractAddress: String, network: Network): Result<Token?>

    /** Removes a stored token of the network. */
    suspend fun removeToken(contractAddress: String, network: Network): Result<Unit>
}
