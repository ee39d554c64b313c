/*
 * Keeps a wallet's token list and reads token data from Ethereum, Tron and Solana networks; most
 * public methods move to the IO dispatcher and wrap their work in a Result. Discovery reads a
 * block explorer's recent transfers, plus account holdings for Tron, and inserts tokens the DAO
 * does not yet hold. Contract lookups go through the ERC-20 or TRC-20 helper. Each successful
 * queryTokenInfo stores the token in an in-memory map that queryHoldings later reads, so holdings
 * stay empty until tokens have been looked up. Solana branches answer with zeros or fixed values
 * and make no network call.
 */
package app.wallet.repository

import android.util.Log
import app.coingecko.PriceFeedService
import app.data.transaction.TokenDao
import app.data.transaction.WalletDao
import repository.TokenRepository
import com.welbetra.wallet.blockchain.ethereum.Erc20Token
import com.welbetra.wallet.blockchain.ethereum.EthRpcClient
import com.welbetra.wallet.blockchain.ethereum.EtherscanClient
import com.welbetra.wallet.blockchain.solana.SolanaRpcClient
import com.welbetra.wallet.blockchain.tron.Trc20Token
import com.welbetra.wallet.blockchain.tron.TronRpcClient
import com.welbetra.wallet.blockchain.tron.TronscanClient
import com.welbetra.wallet.blockchain.tron.TronscanTrc20Transfer
import com.welbetra.wallet.data.model.TokenEntity
import com.welbetra.wallet.domain.model.Balance
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.domain.model.Token
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.math.BigInteger
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * walletDao, solanaRpcClient and priceFeedService are plain constructor parameters, not
 * properties, so no member can reach them after construction; tokenDao and ethRpcClient are
 * internal, so other code in the module, including the objects handed this instance below, can
 * read them.
 */
class TokenRepositoryImpl(
    internal val tokenDao: TokenDao,
    walletDao: WalletDao,
    internal val ethRpcClient: EthRpcClient,
    private val etherscanClient: EtherscanClient,
    solanaRpcClient: SolanaRpcClient,
    private val tronRpcClient: TronRpcClient,
    private val tronscanClient: TronscanClient,
    priceFeedService: PriceFeedService,
    private val erc20Token: Erc20Token,
    private val trc20Token: Trc20Token
) : TokenRepository {

    /**
     * Filled only by queryTokenInfo and keyed by contract address. A ConcurrentHashMap lets
     * concurrent coroutines on the IO pool write and read it without extra locking.
     */
    internal val cache: MutableMap<String, Token> = ConcurrentHashMap()

    /**
     * Any exception from the DAO ends up in the returned Result rather than being thrown to the
     * caller.
     */
    override suspend fun saveToken(tokenData: Token): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            // A token with no contract address is stored under the literal "native". Saved tokens
            // always start enabled with sortOrder 0, below the 1000-and-up orders that discovery
            // assigns.
            val token = TokenEntity(
                contractAddress = tokenData.contractAddress ?: "native",
                networkChainId = tokenData.network.chainId,
                symbol = tokenData.symbol,
                name = tokenData.name,
                decimals = tokenData.decimals,
                logoUrl = tokenData.logoUrl,
                isNative = tokenData.isNative,
                isEnabled = true,
                sortOrder = 0
            )
            tokenDao.insertToken(token)
        }
    }

    override suspend fun queryTokenInfo(contractAddress: String, network: Network): Result<Token> =
        withContext(Dispatchers.IO) {
            runCatching {
                // getTokenInfo turns every lookup error into null, so a failed Result carries only
                // this message, not the original cause.
                val token = getTokenInfo(contractAddress, network) ?: throw IllegalStateException("Token not found")
                // Remembered tokens are the ones whose balances queryHoldings reports
                cache[contractAddress] = token
                token
            }
        }

    override suspend fun queryBalance(address: String, network: Network): Result<BigInteger> =
        withContext(Dispatchers.IO) {
            runCatching {
                // On Ethereum an RPC error propagates and fails the Result, while getTrxBalance
                // absorbs Tron errors as zero.
                when (network) {
                    Network.ETHEREUM -> ethRpcClient.getBalance(address)
                    Network.SOLANA -> BigInteger.ZERO
                    Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA -> getTrxBalance(address, network)
                }
            }
        }

    override suspend fun discoverTokens(address: String, network: Network): Result<Int> =
        withContext(Dispatchers.IO) {
            runCatching {
                // The count is the number of newly inserted tokens. Both discovery helpers catch
                // their own errors, so this Result normally succeeds, possibly with a partial
                // count.
                when (network) {
                    Network.ETHEREUM -> discoverERC20Tokens(network, address)
                    Network.SOLANA -> 0
                    Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA -> discoverTRC20Tokens(network, address)
                }
            }
        }

    override suspend fun queryHoldings(address: String, network: Network): Result<Map<String, BigInteger>> =
        withContext(Dispatchers.IO) {
            runCatching {
                // Only tokens cached on the requested network that have a contract address are
                // queried. Each balance comes from getBalance, so a failing contract maps to zero
                // instead of failing the whole map.
                cache.values
                    .filter { it.network == network }
                    .mapNotNull { it.contractAddress }
                    .associateWith { getBalance(it, address, network) }
            }
        }

    override suspend fun queryTransfers(address: String, network: Network): Result<List<TronscanTrc20Transfer>> =
        withContext(Dispatchers.IO) {
            runCatching {
                when (network) {
                    Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA -> {
                        // Only the first 50 transfers are fetched, with no paging. Any non-Tron
                        // network gives an empty list.
                        val response = tronscanClient.getTrc20Transfers(address, start = 0, limit = 50)
                        response.transfers
                    }
                    else -> emptyList()
                }
            }
        }

    /**
     * Scans the first page of up to 100 token transfers for the address and inserts contracts the
     * DAO does not yet hold for this chain.
     */
    private suspend fun discoverERC20Tokens(network: Network, address: String): Int {
        var discoveredCount = 0
        try {
            val tokenTransfers = etherscanClient.getTokenTransfers(address, page = 1, offset = 100)
            val uniqueTokens = tokenTransfers
                .map { TokenDiscoveryInfo(it.contractAddress, it.tokenSymbol, it.tokenName, it.tokenDecimal) }
                .distinctBy { it.contractAddress.lowercase(Locale.ROOT) }
            Log.d("TokenRepositoryImpl", "Found ${uniqueTokens.size} unique ERC-20 tokens from transfers")
            for (tokenInfo in uniqueTokens) {
                try {
                    val exists = tokenDao.existsByContractAndChain(tokenInfo.contractAddress, network.chainId)
                    // Tokens with a blank symbol or zero decimals are skipped. For example, a
                    // transfer record with decimals 0 is never stored.
                    if (!exists && tokenInfo.symbol.isNotBlank() && tokenInfo.decimals > 0) {
                        // The sortOrder is 1000 plus the number inserted so far, so three new
                        // tokens get 1000, 1001 and 1002. Discovered tokens therefore sort after
                        // tokens saved with 0.
                        val entity = TokenEntity(
                            contractAddress = tokenInfo.contractAddress,
                            networkChainId = network.chainId,
                            symbol = tokenInfo.symbol,
                            name = tokenInfo.name.ifBlank { tokenInfo.symbol },
                            decimals = tokenInfo.decimals,
                            logoUrl = null,
                            isNative = false,
                            isEnabled = true,
                            sortOrder = discoveredCount + 1000
                        )
                        tokenDao.insertToken(entity)
                        // Incremented only after the insert returns, so a failed insert neither
                        // counts nor uses up a sort slot.
                        discoveredCount++
                        Log.d(
                            "TokenRepositoryImpl",
                            "Added new ERC-20 token: ${tokenInfo.symbol} (${tokenInfo.contractAddress})"
                        )
                    }
                } catch (e: Exception) {
                    // Per-token failures are logged and skipped, so one bad contract does not stop
                    // the rest of the loop.
                    Log.w("TokenRepositoryImpl", "Error adding token ${tokenInfo.symbol}: ${e.message}")
                }
            }
        } catch (e: Exception) {
            // If the transfer fetch itself fails, nothing is inserted and 0 is returned.
            Log.e("TokenRepositoryImpl", "Error discovering ERC-20 tokens: ${e.message}")
        }
        return discoveredCount
    }

    private suspend fun discoverTRC20Tokens(network: Network, address: String): Int {
        var discoveredCount = 0
        try {
            // The first pass reads up to 50 of the account's current TRC-20 holdings. Unlike the
            // transfer pass, it keeps the explorer's logo URL.
            val tokenHoldings = tronscanClient.getAccountTrc20Tokens(address, 0, 50)
            Log.d("TokenRepositoryImpl", "Found ${tokenHoldings.tokens.size} TRC-20 tokens from Tronscan")
            for (token in tokenHoldings.tokens) {
                try {
                    val exists = tokenDao.existsByContractAndChain(token.contractAddress, network.chainId)
                    if (!exists && token.symbol.isNotBlank() && token.decimals > 0) {
                        val entity = TokenEntity(
                            contractAddress = token.contractAddress,
                            networkChainId = network.chainId,
                            symbol = token.symbol,
                            name = token.name.ifBlank { token.symbol },
                            decimals = token.decimals,
                            logoUrl = token.logo,
                            isNative = false,
                            isEnabled = true,
                            sortOrder = discoveredCount + 1000
                        )
                        tokenDao.insertToken(entity)
                        discoveredCount++
                        Log.d("TokenRepositoryImpl", "Added new TRC-20 token: ${token.symbol} (${token.contractAddress})")
                    }
                } catch (e: Exception) {
                    Log.w("TokenRepositoryImpl", "Error adding token ${token.symbol}: ${e.message}")
                }
            }
            // The second pass has its own try, so a failed transfer fetch keeps the count already
            // gained from holdings.
            try {
                val transferList = tronscanClient.getTrc20Transfers(address, start = 0, limit = 50)
                val uniqueTokens = transferList.transfers
                    .map { TokenDiscoveryInfo(it.contractAddress, it.tokenSymbol, it.tokenName, it.tokenDecimals) }
                    .distinctBy { it.contractAddress.lowercase(Locale.ROOT) }
                for (tokenInfo in uniqueTokens) {
                    try {
                        // This check runs after the first pass's inserts, so a token found in both
                        // holdings and transfers is inserted and counted once.
                        val exists = tokenDao.existsByContractAndChain(tokenInfo.contractAddress, network.chainId)
                        if (!exists && tokenInfo.symbol.isNotBlank() && tokenInfo.decimals > 0) {
                            val entity = TokenEntity(
                                contractAddress = tokenInfo.contractAddress,
                                networkChainId = network.chainId,
                                symbol = tokenInfo.symbol,
                                name = tokenInfo.name.ifBlank { tokenInfo.symbol },
                                decimals = tokenInfo.decimals,
                                logoUrl = null,
                                isNative = false,
                                isEnabled = true,
                                sortOrder = discoveredCount + 1000
                            )
                            tokenDao.insertToken(entity)
                            discoveredCount++
                            Log.d(
                                "TokenRepositoryImpl",
                                "Added new TRC-20 token from transfers: ${tokenInfo.symbol} (${tokenInfo.contractAddress})"
                            )
                        }
                    } catch (e: Exception) {
                        Log.w(
                            "TokenRepositoryImpl",
                            "Error adding token ${tokenInfo.symbol} from transfers: ${e.message}"
                        )
                    }
                }
            } catch (e: Exception) {
                Log.w("TokenRepositoryImpl", "Error getting TRC-20 transfers: ${e.message}")
            }
        } catch (e: Exception) {
            Log.e("TokenRepositoryImpl", "Error discovering TRC-20 tokens: ${e.message}")
        }
        // The count covers both passes and shares one sort sequence, e.g. two from holdings (1000,
        // 1001) then one from transfers (1002).
        return discoveredCount
    }

    /**
     * Blocking call; callers run it inside withContext(Dispatchers.IO). Every failure and every
     * Solana request gives zero, so a zero balance cannot be told apart from an error.
     */
    internal fun getBalance(contractAddress: String, owner: String, network: Network): BigInteger {
        return when (network) {
            Network.ETHEREUM -> {
                try {
                    erc20Token.balanceOf(contractAddress, owner)
                } catch (e: Exception) {
                    BigInteger.ZERO
                }
            }
            Network.SOLANA -> {
                BigInteger.ZERO
            }
            Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA -> {
                try {
                    trc20Token.balanceOf(contractAddress, owner)
                } catch (e: Exception) {
                    BigInteger.ZERO
                }
            }
        }
    }

    /**
     * Returns null for any exception so callers choose how to report a miss. The balance always
     * starts at zero for the token's symbol and decimals.
     */
    internal fun getTokenInfo(contractAddress: String, network: Network): Token? {
        return try {
            when (network) {
                Network.ETHEREUM -> {
                    val tokenInfo = erc20Token.getTokenInfo(contractAddress)
                    Token(
                        contractAddress = contractAddress,
                        symbol = tokenInfo.symbol,
                        name = tokenInfo.name,
                        decimals = tokenInfo.decimals,
                        balance = Balance.zero(tokenInfo.symbol, tokenInfo.decimals),
                        network = network,
                        isNative = false
                    )
                }
                // No network call is made: any Solana address gets symbol "SPL" and 9 decimals.
                Network.SOLANA -> {
                    Token(
                        contractAddress = contractAddress,
                        symbol = "SPL",
                        name = "SPL Token",
                        decimals = 9,
                        balance = Balance.zero("SPL", 9),
                        network = network,
                        isNative = false
                    )
                }
                Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA -> {
                    // Passes a fixed address literal as the second argument, the same one for all
                    // three Tron networks.
                    val tokenInfo = trc20Token.getTokenInfo(contractAddress, "T9yD14Nj9j7xAB4dbGeiX9h8unkKHxuWwb")
                    Token(
                        contractAddress = contractAddress,
                        symbol = tokenInfo.symbol,
                        name = tokenInfo.name,
                        decimals = tokenInfo.decimals,
                        balance = Balance.zero(tokenInfo.symbol, tokenInfo.decimals),
                        network = network,
                        isNative = false
                    )
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns the raw sun amount, not scaled, so 2.5 TRX comes back as 2500000, read from the
     * network's own node. Failures give zero, so unlike Ethereum, Tron errors never reach the Result.
     */
    internal fun getTrxBalance(address: String, network: Network): BigInteger {
        return try {
            val account = tronRpcClient.getAccount(address, tronRpcClient.getUrlForNetwork(network))
            BigInteger.valueOf(account.balanceSun)
        } catch (e: Exception) {
            BigInteger.ZERO
        }
    }

    /**
     * Builds the helper with this repository and the chain id and invokes it at once. No
     * dispatcher switch happens here, so the call runs on the caller's context unless the helper
     * switches.
     */
    override suspend fun getEnabledTokens(chainId: Int): List<Token> = EnabledTokensLambda(this, chainId)()

    /**
     * Delegates to a helper built from this repository, the network and the address, then invokes
     * it. The Result and its nullable token come straight from that helper.
     */
    override suspend fun queryPrice(contractAddress: String, network: Network): Result<Token?> =
        TokenLookupLambda(this, network, contractAddress)()

    /**
     * Hands only the DAO to DeleteAccountsByChain and passes the address and network at
     * invocation; its Result is returned unchanged.
     */
    override suspend fun removeToken(contractAddress: String, network: Network): Result<Unit> =
        DeleteAccountsByChain(tokenDao)(contractAddress, network)
}
