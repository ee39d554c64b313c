/*
 * Drives the wallet home screen and its token detail view. It keeps the active wallet's chosen
 * network, that network's token balances priced in USD, recent transactions, and a token's price
 * chart and transfers. Whenever the repository emits a wallet, onWalletLoaded chooses a network
 * and account, shows cached balances at once, then loads fresh ones through loadTokensForNetwork
 * and writes them back with saveTokens. Loops started in init reload balances, poll pending
 * transactions and reprice tokens. All output goes through two MutableStateFlows, which every
 * writer changes with update and copy, so fields a writer leaves out keep their values.
 */
package com.welbetra.wallet.presentation.viewmodel

import repository.TokenRepository
import repository.TransactionRepository
import repository.WalletRepository
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.viewmodel.coroutines.HomeUiState
import app.viewmodel.coroutines.AddTokenLambda
import app.viewmodel.coroutines.RemoveTokenAction
import app.viewmodel.coroutines.ForceRefreshBalancesAction
import app.viewmodel.coroutines.homeRefreshLoop
import app.viewmodel.coroutines.TokenInfo2
import app.wallet.model.BalanceChange
import app.wallet.model.NetworkUiModel
import app.wallet.model.PricePoint
import app.wallet.model.TokenDetailState
import app.wallet.model.TokenSource
import app.wallet.model.TokenUiModel
import app.wallet.model.TransactionStatus2
import app.wallet.model.TransactionType2
import app.wallet.model.TransactionUiModel
import app.wallet.model.WalletInfo
import app.data.transaction.BalanceCache as BalanceCacheManager
import app.data.transaction.CachedTokenBalance
import app.data.transaction.PreferencesStore as NetworkPreferences
import app.coingecko.CoinIdRegistry as CoinIdMapper
import app.coingecko.PriceFeedService
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel.Companion as AutoLockTimeoutOptions
import com.welbetra.wallet.blockchain.ethereum.Erc20Abi
import com.welbetra.wallet.blockchain.ethereum.Erc20Balance
import com.welbetra.wallet.blockchain.ethereum.EthRpcClient
import com.welbetra.wallet.blockchain.ethereum.EtherscanClient
import com.welbetra.wallet.blockchain.solana.SolanaRpcClient
import com.welbetra.wallet.blockchain.tron.TronRpcClient
import com.welbetra.wallet.blockchain.tron.TronscanClient
import com.welbetra.wallet.domain.model.Account
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.domain.model.Transaction
import com.welbetra.wallet.domain.model.TransactionStatus
import com.welbetra.wallet.domain.model.Wallet
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Every client, repository and cache comes in through Hilt constructor injection. They are public
 * vals, as are several members below, and this instance is handed to the helper objects imported
 * from app.viewmodel.coroutines.
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    val walletRepository: WalletRepository,
    val tokenRepository: TokenRepository,
    val transactionRepository: TransactionRepository,
    val ethRpcClient: EthRpcClient,
    val solanaRpcClient: SolanaRpcClient,
    val tronRpcClient: TronRpcClient,
    val tronscanClient: TronscanClient,
    val etherscanClient: EtherscanClient,
    val priceFeedService: PriceFeedService,
    val coinIdMapper: CoinIdMapper,
    val balanceCacheManager: BalanceCacheManager,
    val networkPreferences: NetworkPreferences
) : ViewModel() {

    /**
     * Starts with isLoading true and empty lists, so the screen shows a loading state until
     * onWalletLoaded publishes either cached or freshly loaded tokens.
     */
    private val _uiState = MutableStateFlow(
        HomeUiState(
            isLoading = true,
            isRefreshing = false,
            wallet = null,
            balance = BigDecimal.ZERO,
            balanceChange = BalanceChange(),
            tokens = emptyList(),
            filteredTokens = emptyList(),
            recentTransactions = emptyList(),
            selectedNetwork = null,
            availableNetworks = emptyList(),
            lastUpdated = 0L,
            error = null
        )
    )
     /**
      * Read-only view of the home state for the UI; every write goes through _uiState.
      */
     val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()
    /**
     * Gives code inside the module write access to the same flow that uiState exposes, so anything
     * written here reaches the UI directly.
     */
    internal val mutableUiState get() = _uiState

    /**
     * Holds the state of one token's detail view: its price history, its transactions and their
     * loading flags, all written by searchTokens and loadTokenTransactions.
     */
    private val _tokenState = MutableStateFlow(TokenDetailState())
     /**
      * Read-only view of the token detail state for the UI.
      */
     val tokenState: StateFlow<TokenDetailState> = _tokenState.asStateFlow()
    /**
     * Module-internal write access to the token detail flow, with the same effect as
     * mutableUiState.
     */
    internal val mutableTokenState get() = _tokenState

    /**
     * Handles to the two polling loops started in init, kept so onClearing can cancel them.
     */
    private var balanceRefreshJob: Job? = null
    private var transactionRefreshJob: Job? = null
     /**
      * The load started by onWalletLoaded; it is cancelled before a new one starts, so a slower
      * load from an earlier wallet emission cannot overwrite a newer result.
      */
     var refreshJob: Job? = null

    // Cache for prices: symbol -> (price, change%, timestamp)
     val priceCache: MutableMap<String, Triple<BigDecimal, Double, Long>> = java.util.concurrent.ConcurrentHashMap()
     /**
      * 5 * 60 * 1000 = 300000 ms. A priceCache entry is served without a network call while it is
      * younger than this. Entries are keyed by the coin id when one is given, otherwise by the
      * upper-cased symbol. The map is concurrent because loaders on Dispatchers.IO and the
      * main-thread loops both read and write it.
      */
     val PRICE_CACHE_TTL_MS = 5 * 60 * 1000L  // 5 minutes

    /**
     * Stateless tables and formatting helpers; they use no view model state, so they work without
     * an instance. This file also reaches them through the AutoLockTimeoutOptions import alias.
     */
    companion object {
        /** USDT contract addresses by chain id */
        val USDT_CONTRACTS = mapOf(
            Network.TRON.chainId to "TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t",
            Network.TRON_NILE.chainId to "TXLAQ63Xg1NAzckPwKHvzw7CSEmLMEqcdj",
            Network.TRON_SHASTA.chainId to "TG3XXyExBkPp9nzdajDZsozEu4BkaSJozs",
            Network.ETHEREUM.chainId to "0xdAC17F958D2ee523a2206206994597C13D831ec7",
        )
        /**
         * Besides USDT, the one contract per chain that matchesToken marks as official. Only the
         * TRON mainnet and Ethereum chain ids have entries, so a lookup for any other chain gives
         * null and matches nothing.
         */
        val DEFAULT_TOKEN_CONTRACTS = mapOf(
            Network.TRON.chainId to "TEkxiTehnzSmSe2XqrBj4w32RUN966rdz8",
            Network.ETHEREUM.chainId to "0xA0b86991c6218b36c1d19D4a2e9Eb0cE3606eB48",
        )

        /**
         * Weights each token's 24h percent change by its USD balance. Example: $100 at +10% adds
         * 10 and $300 at -2% adds -6, so the change is 4 on a total of 400. 4/400 rounds to 0.0100
         * at scale 4, and times 100 that is 1.0. BigDecimal(Double) keeps the double's full binary
         * expansion, so amountUsd can carry many digits.
         */
        fun calculateTotalBalance(tokens: List<TokenUiModel>): BalanceChange {
            val totalChange = tokens.fold(BigDecimal.ZERO) { acc, t ->
                acc + (t.balanceUsd * BigDecimal(t.priceChange24h / 100.0))
            }
            val totalBalance = tokens.fold(BigDecimal.ZERO) { acc, t -> acc + t.balanceUsd }
            // A zero total, or a negative one, gives 0.0 instead of dividing by zero. Because the
            // ratio is rounded to four places, the percentage keeps two decimals.
            val percentChange = if (totalBalance > BigDecimal.ZERO) {
                (totalChange.divide(totalBalance, 4, RoundingMode.HALF_UP) * BigDecimal(100)).toDouble()
            } else {
                0.0
            }
            return BalanceChange(
                amountUsd = totalChange,
                percentageChange = percentChange,
                isPositive = totalChange >= BigDecimal.ZERO
            )
        }

        /**
         * Truncates toward zero at four decimals, then drops trailing zeros. 1.23456 gives "1.2345
         * USDT" and 2.5000 gives "2.5 USDT". 0.00001 becomes "0 USDT". toPlainString keeps 100 as
         * "100" rather than exponent form.
         */
        fun formatAmount(symbol: String, amount: BigDecimal): String {
            return amount.setScale(4, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + " $symbol"
        }

        fun formatUsd(amount: BigDecimal): String {
            // String.format uses the default locale, so grouping and decimal marks follow the
            // device. In an English locale 1234.5 gives "$1,234.50".
            return String.format("$%,.2f", amount)
        }

        /**
         * Both the symbol, compared case-insensitively, and the decimals must match. "usdt" with 6
         * decimals gets a logo, but "USDT" with 18 decimals, or any symbol not listed, gets null.
         */
        fun tokenLogoUrl(decimals: Int, symbol: String): String? {
            return when {
                symbol.uppercase() == "USDT" && decimals == 6  -> "https://assets.coingecko.com/coins/images/325/large/Tether.png"
                symbol.uppercase() == "USDC" && decimals == 6  -> "https://assets.coingecko.com/coins/images/6319/large/usdc.png"
                symbol.uppercase() == "USDD" && decimals == 18 -> "https://assets.coingecko.com/coins/images/25380/large/usdd.png"
                symbol.uppercase() == "DAI"  && decimals == 18 -> "https://assets.coingecko.com/coins/images/9956/large/Badge_Dai.png"
                symbol.uppercase() == "WTRX" && decimals == 6  -> "https://assets.coingecko.com/coins/images/1094/large/tron-logo.png"
                symbol.uppercase() == "WETH" && decimals == 18 -> "https://assets.coingecko.com/coins/images/279/large/ethereum.png"
                symbol.uppercase() == "WBTC" && decimals == 8  -> "https://assets.coingecko.com/coins/images/7598/large/wrapped_bitcoin_wbtc.png"
                symbol.uppercase() == "BTT"  && decimals == 18 -> "https://assets.coingecko.com/coins/images/7595/large/BTT_Token_Graphic.png"
                symbol.uppercase() == "JST"  && decimals == 18 -> "https://assets.coingecko.com/coins/images/11095/large/JUST.jpg"
                symbol.uppercase() == "SUN"  && decimals == 18 -> "https://assets.coingecko.com/coins/images/12424/large/sun_logo.png"
                symbol.uppercase() == "WIN"  && decimals == 6  -> "https://assets.coingecko.com/coins/images/9129/large/WinK.png"
                symbol.uppercase() == "NFT"  && decimals == 6  -> "https://assets.coingecko.com/coins/images/17900/large/nft.png"
                symbol.uppercase() == "TUSD" && decimals == 18 -> "https://assets.coingecko.com/coins/images/3449/large/tusd.png"
                else -> null
            }
        }

        /**
         * Returns exactly what formatAmount returns.
         */
        fun formatBalance(symbol: String, amount: BigDecimal): String = formatAmount(symbol, amount)

        /** True for the native coin and for the chain's own USDT or default token contract. */
        fun matchesToken(chainId: Int, symbol: String, contract: String): Boolean =
            contract == "native" || contract == DEFAULT_TOKEN_CONTRACTS[chainId] ||
                (symbol.equals("USDT", ignoreCase = true) && contract == USDT_CONTRACTS[chainId])
    }

    /**
     * Everything started here runs in viewModelScope, so it all stops when the view model is
     * cleared.
     */
    init {
        // collect runs for the life of the scope. Each non-null wallet emission runs
        // onWalletLoaded again, and a null emission leaves the current state untouched.
        viewModelScope.launch {
            walletRepository.observeActiveWallet().collect { wallet ->
                if (wallet != null) onWalletLoaded(wallet)
            }
        }
        // Start balance refresh loop
        balanceRefreshJob?.cancel()
        // The first balance reload comes two minutes after creation, since onWalletLoaded does the
        // initial load. refreshBalances returns early on its own while state is loading or
        // refreshing.
        balanceRefreshJob = viewModelScope.launch {
            while (isActive) {
                // 2 * 60 * 1000 = 120000 ms between balance reloads.
                delay(2 * 60 * 1000L)
                refreshBalances()
            }
        }
        // Start transaction status refresh loop
        transactionRefreshJob?.cancel()
        // Pending transactions are checked one after another. Each check handles its own errors,
        // so one failing transaction does not stop the others in the same pass.
        transactionRefreshJob = viewModelScope.launch {
            while (isActive) {
                // Polls every 15000 ms.
                delay(15_000L)
                transactionRepository.getPendingTransactions().forEach { checkPendingTransaction(it) }
            }
        }
        // Prices are refreshed every 30 seconds, once tokens are in state.
        viewModelScope.launch { homeRefreshLoop(this@HomeViewModel) }
    }

    /**
     * Drops the error message and leaves the rest of the state unchanged.
     */
    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    /**
     * Starts the reload and returns at once. Nothing happens when refreshBalances' guards hold,
     * for example while isLoading is true.
     */
    fun refresh() {
        viewModelScope.launch {
            refreshBalances()
        }
    }

    /** Reloads the selected network's tokens, as after a token is added or removed, and the shown account's stored transactions. */
    fun refreshTransactions() {
        // The token reload runs to completion before transactions load, because both run in
        // sequence in one coroutine.
        viewModelScope.launch {
            // The action object is built with this view model and called at once through its
            // invoke operator.
            ForceRefreshBalancesAction(this@HomeViewModel)()
            // The account is matched on the address shown in wallet info. When no account of the
            // active wallet has that address, loadAccountTransactions gets null and returns an
            // empty list.
            val account = walletRepository.getActiveWallet()?.accounts?.find { it.address == _uiState.value.wallet?.address }
            // Only recentTransactions changes here; the token fields are left to the action above.
            _uiState.update { it.copy(recentTransactions = loadAccountTransactions(account)) }
        }
    }

    /** Adds the token at [contractAddress] on chain [chainId]; [onResult] gets success or the error. */
    fun importToken(contractAddress: String, chainId: Int, onResult: (Boolean, String?) -> Unit) {
        // AddTokenLambda is passed as the coroutine block itself. Here this is the view model,
        // because the call is not inside a lambda.
        viewModelScope.launch(block = AddTokenLambda(chainId, onResult, this, contractAddress))
    }

    /**
     * Removes a user-added token, reporting the outcome through onResult.
     */
    fun removeCustomToken(token: TokenUiModel, onResult: (Boolean, String?) -> Unit) {
        // Inside the launch block this would be the CoroutineScope, so the view model is named
        // explicitly with this@HomeViewModel.
        viewModelScope.launch { RemoveTokenAction(token, onResult, this@HomeViewModel)() }
    }

    /**
     * Load tokens with fresh balances for the currently selected network.
     */
    suspend fun loadTokensForNetwork(account: Account?, selectedNetwork: NetworkUiModel?): List<TokenUiModel> {
        // An empty result from this guard is what refreshBalances treats as a failed load when it
        // already has tokens.
        if (account == null || selectedNetwork == null) return emptyList()
        val allTokens = mutableListOf<TokenUiModel>()
        // When the selected chain id is unknown to Network, the account's own network is used.
        val network = Network.fromChainId(selectedNetwork.chainId) ?: account.network
        Log.d("HomeVM", "loadTokensForSelectedNetwork: selectedNetwork.chainId=${selectedNetwork.chainId}, resolved network=${network.displayName}")

        // Configure TRON RPC client for correct network
        when (network) {
            // The TRON client holds its endpoint as state, so it has to be switched before
            // fetchNativeBalance and the TRC20 load below make their calls.
            Network.TRON -> tronRpcClient.useMainnet()
            Network.TRON_NILE -> tronRpcClient.useNile()
            Network.TRON_SHASTA -> tronRpcClient.useShasta()
            else -> {}
        }

        // The balance fetch and both token loaders catch their own errors and return zero or an
        // empty list. This catch therefore handles only errors they let through.
        try {
            // Fetch native balance via RPC
            val nativeBalance = fetchNativeBalance(account.address, network)
            // The native coin is always the first entry, whatever its balance, so a network with
            // no tokens still shows one row.
            allTokens.add(buildNativeBalance(network, nativeBalance))

            // Fetch TRC20 tokens from Tronscan for TRON networks, ERC20 tokens for ETH
            when (network) {
                // The three TRON networks list their tokens through Tronscan.
                Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA ->
                    allTokens.addAll(loadTrc20TokensFromTronscan(account.address, network))
                // Ethereum combines the client's known token balances with the user's added
                // tokens. Other networks show the native coin only.
                Network.ETHEREUM ->
                    allTokens.addAll(loadErc20Tokens(account.address, network))
                else -> {}
            }
        } catch (e: Exception) {
            // Fall back to the native token with a zero balance
            val nativeToken = buildNativeBalance(network, java.math.BigInteger.ZERO)
            // After a failure the list still holds a native entry, so this method returns an empty
            // list only for a null account or network.
            allTokens.add(nativeToken)
        }

        // Group tokens by symbol
        val grouped = allTokens.groupBy { it.symbol.uppercase() }
        // Tokens are grouped by upper-cased symbol, so one symbol held on several contracts
        // becomes a single row listing each contract as a source.
        val mergedTokens = grouped.map { (symbol, entries) ->
            if (entries.size == 1) {
                val t = entries.first()
                val contract = t.contractAddress
                // A lone token gets one source, marked official when it is the native coin or the
                // chain's USDT or default contract.
                val matchesNet = AutoLockTimeoutOptions.matchesToken(selectedNetwork.chainId, t.symbol, contract)
                t.copy(
                    tokenSources = listOf(
                        TokenSource(contractAddress = contract, balance = t.balance, decimals = t.decimals, isOfficial = matchesNet),
                    )
                )
            } else {
                // With several contracts, official sources come first. sortedWith is stable, so
                // entries equal in officialness keep their load order.
                val sources = entries.map { e ->
                    val contract = e.contractAddress
                    val matchesNet = AutoLockTimeoutOptions.matchesToken(selectedNetwork.chainId, e.symbol, contract)
                    TokenSource(contractAddress = contract, balance = e.balance, decimals = e.decimals, isOfficial = matchesNet)
                }.sortedWith(compareByDescending<TokenSource> { it.isOfficial })
                // The balances are already scaled decimals, so contracts with different decimals
                // add correctly: 10 on one contract plus 2.5 on another gives 12.5.
                val totalBalance = entries.fold(BigDecimal.ZERO) { acc, e -> acc.add(e.balance) }
                val totalUsd = entries.fold(BigDecimal.ZERO) { acc, e -> acc.add(e.balanceUsd) }
                // The first official entry supplies the name, logo, price and decimals of the
                // merged row. If none is official, the first entry in load order does.
                val representative = entries.firstOrNull { e -> AutoLockTimeoutOptions.matchesToken(selectedNetwork.chainId, e.symbol, e.contractAddress) } ?: entries.first()
                // The merged id is "<symbol>_<chainId>_merged", so it differs from the
                // "<symbol>_<chainId>" id of a single contract. refreshBalances sees the change of
                // id as a changed token.
                representative.copy(
                    id = "${representative.symbol}_${selectedNetwork.chainId}_merged",
                    balance = totalBalance,
                    balanceFormatted = formatAmount(representative.symbol, totalBalance),
                    balanceUsd = totalUsd,
                    balanceUsdFormatted = formatUsd(totalUsd),
                    tokenSources = sources,
                )
            }
        }
        // Rows are sorted by symbol in plain string order, where upper case comes before lower
        // case.
        return mergedTokens.sortedWith(compareBy<TokenUiModel> { it.symbol })
    }

    // ---- HELPER: Load TRC20 tokens using user's address via Tronscan ----

    suspend fun loadTrc20TokensFromTronscan(address: String, network: Network): List<TokenUiModel> {
        // Any failure is logged and gives an empty list, and the native row still shows.
        return try {
            // The Tronscan request and the price lookups run on the IO dispatcher.
            withContext(Dispatchers.IO) {
                val response = tronscanClient.getTrc20Balances(address)
                // An address with no TRC20 holdings returns an empty list. The warning is logged
                // only for Shasta.
                if (response.data.isEmpty()) {
                    if (network == Network.TRON_SHASTA) {
                        Log.w("HomeVM", "New Shasta address: $address — returning empty TRC20 list")
                    }
                    return@withContext emptyList()
                }
                response.data.mapNotNull { token ->
                    val contractAddr = token.tokenId
                    // A token on the chain's USDT contract is always shown as USDT. Any other
                    // token uses its abbreviation, or its name when the abbreviation is empty.
                    val symbol = if (contractAddr == USDT_CONTRACTS[network.chainId]) "USDT" else token.tokenAbbr.ifEmpty { token.tokenName }
                    // Tokens with neither an abbreviation nor a name are skipped.
                    if (symbol.isBlank()) return@mapNotNull null

                    val decimals = token.tokenDecimal
                    // A missing or unparsable balance counts as zero. Zero and negative balances
                    // are dropped, so only tokens actually held are shown.
                    val balRaw = token.balance?.toBigIntegerOrNull() ?: java.math.BigInteger.ZERO
                    if (balRaw <= BigInteger.ZERO) return@mapNotNull null

                    // The raw value is scaled and truncated: 1234567 with 6 decimals gives
                    // 1.234567.
                    val balance = BigDecimal(balRaw).divide(BigDecimal.TEN.pow(decimals), decimals, RoundingMode.DOWN)

                    // The price is looked up by symbol only, through the five-minute cache. An
                    // unresolved symbol is priced at zero.
                    val (price, change) = fetchUsdPrice(symbol, null)
                    val usdValue = balance * price

                    TokenUiModel(
                        id = "${symbol}_${network.chainId}",
                        contractAddress = contractAddr,
                        networkChainId = network.chainId,
                        symbol = symbol,
                        name = token.tokenName,
                        logoUrl = tokenLogoUrl(decimals, symbol),
                        balance = balance,
                        balanceFormatted = formatAmount(symbol, balance),
                        balanceUsd = usdValue,
                        balanceUsdFormatted = formatUsd(usdValue),
                        priceUsd = price,
                        priceChange24h = change,
                        isPriceUp = change >= 0,
                        decimals = decimals,
                    )
                }
            }
        } catch (e: Exception) {
            // Failures are logged with their message before the empty list is returned.
            Log.e("HomeVM", "loadTrc20TokensFromTronscan failed: ${e.message}")
            emptyList()
        }
    }

    // ---- HELPER: Load ERC20 tokens for an Ethereum address ----

    suspend fun loadErc20Tokens(address: String, network: Network): List<TokenUiModel> {
        // Failures return an empty list without logging, unlike the TRC20 loader.
        return try {
            withContext(Dispatchers.IO) {
                // The well-known tokens held, then the tokens the user added that are not among them.
                val known = ethRpcClient.getTokenBalances(address)
                // Enabled tokens without a contract are skipped. So are contracts the client
                // already returned, compared case-insensitively because Ethereum addresses can
                // differ only in letter case.
                val added = tokenRepository.getEnabledTokens(network.chainId).mapNotNull { t ->
                    val contract = t.contractAddress ?: return@mapNotNull null
                    if (known.any { it.contractAddress.equals(contract, ignoreCase = true) }) return@mapNotNull null
                    // One balanceOf call is made per added token, in sequence. If any call throws,
                    // the whole withContext block fails and the catch below returns an empty list.
                    val balance = Erc20Abi.decodeUint256(ethRpcClient.call(contract, Erc20Abi.encodeBalanceOf(address)))
                    Erc20Balance(contract, balance, t.decimals, t.symbol, t.name)
                }
                (known + added).mapNotNull { token ->
                    val balance = BigDecimal(token.balance)
                        .divide(BigDecimal.TEN.pow(token.decimals), token.decimals, RoundingMode.DOWN)
                    // A zero balance is dropped, as in the TRC20 loader.
                    if (balance.signum() <= 0) return@mapNotNull null

                    // Prices come through the shared cache keyed by symbol, so two tokens with the
                    // same symbol share one price.
                    val (price, change) = fetchUsdPrice(token.symbol, null)
                    val usdValue = balance * price

                    // The id is "<symbol>_<chainId>", so tokens with the same symbol share an id
                    // until loadTokensForNetwork merges them.
                    TokenUiModel(
                        id = "${token.symbol}_${network.chainId}",
                        contractAddress = token.contractAddress,
                        networkChainId = network.chainId,
                        symbol = token.symbol,
                        name = token.name,
                        logoUrl = tokenLogoUrl(token.decimals, token.symbol),
                        balance = balance,
                        balanceFormatted = formatAmount(token.symbol, balance),
                        balanceUsd = usdValue,
                        balanceUsdFormatted = formatUsd(usdValue),
                        priceUsd = price,
                        priceChange24h = change,
                        isPriceUp = change >= 0,
                        decimals = token.decimals,
                    )
                }
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    // ---- HELPER: Read TRC20 token metadata from its contract ----

    fun fetchTronTokenMetadata(network: Network, contractAddress: String): TokenInfo2? {
        // Makes three constant contract calls, for symbol, decimals and name. A missing symbol
        // becomes "???", missing decimals become 6, and a missing name falls back to the symbol.
        // Any exception gives null. The function switches no dispatcher, so the calls run on the
        // caller's thread.
        return try {
            // The network's URL is looked up once and passed on every call below.
            val url = tronRpcClient.getUrlForNetwork(network)
            val symbolResult = tronRpcClient.triggerConstantContract(contractAddress, contractAddress, "symbol()", "", url)
            val decimalsResult = tronRpcClient.triggerConstantContract(contractAddress, contractAddress, "decimals()", "", url)
            val nameResult = tronRpcClient.triggerConstantContract(contractAddress, contractAddress, "name()", "", url)
            val symbol = symbolResult.getResultAsString() ?: "???"
            // A decimals value outside the Int range is cut down by toInt.
            val decimals = decimalsResult.getResultAsBigInteger()?.toInt() ?: 6
            val name = nameResult.getResultAsString() ?: symbol
            TokenInfo2(name, symbol, decimals)
        } catch (e: Exception) {
            null
        }
    }

    // ---- HELPER: Get native balance for a network via RPC ----

    suspend fun fetchNativeBalance(address: String, network: Network): BigInteger {
        // Errors give the balance last shown for this network, or zero when none is shown.
        return try {
            // Each RPC call runs on the IO dispatcher.
            withContext(Dispatchers.IO) {
                when (network) {
                    Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA -> {
                        val trxSun = tronRpcClient.getTrxBalance(address)
                        trxSun
                    }
                    Network.ETHEREUM -> {
                        ethRpcClient.getBalance(address)
                    }
                    // Solana's balance comes back as a Long and is widened to BigInteger.
                    Network.SOLANA -> BigInteger.valueOf(solanaRpcClient.getBalance(address))
                    else -> {
                        // Any other network reports a zero balance and makes no call.
                        BigInteger.ZERO
                    }
                }
            }
        } catch (e: Exception) {
            // The error message is logged before the fallback is taken.
            Log.e("HomeVM", "getNativeBalanceForNetwork error: ${e.message}")
            // The fallback converts the native balance already in state back to base units. For
            // example, 12.5 with 6 decimals becomes 12500000. toBigInteger drops any fraction left
            // over.
            _uiState.value.tokens.find { it.isNative && it.networkChainId == network.chainId }
                ?.let { it.balance.movePointRight(it.decimals).toBigInteger() } ?: BigInteger.ZERO
        }
    }

    // ---- HELPER: Fetch USD price with caching ----

    suspend fun fetchUsdPrice(symbol: String, coinId: String?): Pair<BigDecimal, Double> {
        // Passing a coin id keys the cache by that id. Otherwise the upper-cased symbol is the
        // key, so "usdt" and "USDT" share an entry.
        val cacheKey = coinId ?: symbol.uppercase()
        val cached = priceCache[cacheKey]
        val now = System.currentTimeMillis()
        // Example: an entry stored 200000 ms ago is served, while one stored 300000 ms ago is
        // fetched again.
        if (cached != null && (now - cached.third) < PRICE_CACHE_TTL_MS) {
            return Pair(cached.first, cached.second)
        }
        return try {
            // A symbol with no coin id is priced at zero and not cached, so the lookup is tried
            // again on the next call.
            val resolvedId = coinIdMapper.resolveCoinId(symbol, coinId) ?: return Pair(BigDecimal.ZERO, 0.0)
            // Prices are fetched from the price feed for the resolved coin id.
            val priceData = priceFeedService.getPriceChange(resolvedId)
            if (priceData != null) {
                val result = Pair(priceData.price, priceData.changePercent24h.toDouble())
                // The entry is stamped with the time read before the request, so its age counts
                // from just before the fetch.
                priceCache[cacheKey] = Triple(result.first, result.second, now)
                result
            } else {
                // An empty response is not cached, so the next call asks again.
                Pair(BigDecimal.ZERO, 0.0)
            }
        } catch (_: Exception) {
            // On an error, the cached entry is returned whatever its age. Without one, price and
            // change are zero.
            cached?.let { Pair(it.first, it.second) } ?: Pair(BigDecimal.ZERO, 0.0)
        }
    }

    // ---- HELPER: Build native token model ----

    suspend fun buildNativeBalance(network: Network, balance: BigInteger): TokenUiModel {
        // Native decimals are 6 for the TRON networks, 18 for Ethereum and 9 for any other
        // network.
        val decimals = when (network) {
            Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA -> 6
            Network.ETHEREUM -> 18
            else -> 9
        }
        // Example: 1500000000000000000 base units with 18 decimals gives 1.5.
        val balanceDecimal = BigDecimal(balance).divide(BigDecimal.TEN.pow(decimals), decimals, RoundingMode.DOWN)
        val tokenSymbol = network.symbol
        // The price is looked up by the network's symbol, so mainnet and testnet coins with the
        // same symbol get the same price.
        val (price, change) = fetchUsdPrice(tokenSymbol, null)
        val usdValue = balanceDecimal * price

        // A testnet's display name adds the network name in parentheses after the symbol; a
        // mainnet shows the symbol alone.
        val displayName = if (network.isTestnet) "${network.symbol} (${network.displayName})" else network.symbol

        // The id "native_<chainId>" and the "native" contract marker are what matchesToken and the
        // cache reload in onWalletLoaded use to recognise the native coin.
        return TokenUiModel(
            id = "native_${network.chainId}",
            contractAddress = "native",
            networkChainId = network.chainId,
            symbol = tokenSymbol,
            name = displayName,
            logoUrl = networkLogoUrl(network),
            balance = balanceDecimal,
            balanceFormatted = formatAmount(network.symbol, balanceDecimal),
            balanceUsd = usdValue,
            balanceUsdFormatted = formatUsd(usdValue),
            priceUsd = price,
            priceChange24h = change,
            isPriceUp = change >= 0,
            isNative = true,
            decimals = decimals,
        )
    }

    // ── Private helpers ────────────────────────────────────────────────────

    /** Checks a transaction on its chain and stores its final status. */
    internal suspend fun checkPendingTransaction(tx: Transaction) {
        // Any error leaves the transaction pending in the repository, so the next 15-second pass
        // checks it again.
        try {
            // This when is an expression with no else, so it compiles only if these branches cover
            // every Network value.
            val status = when (tx.network) {
                Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA -> {
                    val info = tronRpcClient.getTransactionInfoById(tx.id)
                    // A block number of 0 means the transaction is not yet in a block.
                    if (info.blockNumber == 0L) {
                        TransactionStatus.PENDING
                    } else if (info.isSuccess) {
                        TransactionStatus.CONFIRMED
                    } else {
                        TransactionStatus.FAILED
                    }
                }
                Network.ETHEREUM -> {
                    val receipt = ethRpcClient.getTransactionReceipt(tx.id)
                    // No receipt yet means pending. A status of 1 means confirmed, and any other
                    // status means failed.
                    if (receipt == null) {
                        TransactionStatus.PENDING
                    } else if (receipt.status == 1) {
                        TransactionStatus.CONFIRMED
                    } else {
                        TransactionStatus.FAILED
                    }
                }
                Network.SOLANA -> {
                    val signatureStatus = solanaRpcClient.getSignatureStatus(tx.id)
                    // A Solana signature with no status yet is pending. An error marks it failed,
                    // "confirmed" or "finalized" marks it confirmed, and any other confirmation
                    // status keeps it pending.
                    if (signatureStatus == null) {
                        TransactionStatus.PENDING
                    } else if (signatureStatus.err != null) {
                        TransactionStatus.FAILED
                    } else if (signatureStatus.confirmationStatus in listOf("confirmed", "finalized")) {
                        TransactionStatus.CONFIRMED
                    } else {
                        TransactionStatus.PENDING
                    }
                }
            }
            // A transaction still pending is neither written nor followed by a refresh.
            if (status == TransactionStatus.PENDING) return
            // The final status is stored first; then refresh() starts a balance reload, which runs
            // only if refreshBalances' guards allow it.
            transactionRepository.updateStatus(tx.id, status)
            refresh()
        } catch (_: Exception) {
        }
    }

    /** Loads the price chart for a token over the selected period. */
    suspend fun searchTokens(symbol: String) {
        // Loads the chart for the coin id resolved from the symbol alone. isChartLoading is
        // cleared on every exit path.
        try {
            val coinId = coinIdMapper.resolveCoinId(symbol)
            // A symbol with no coin id gives an empty chart.
            if (coinId == null) {
                _tokenState.update { it.copy(priceHistory = emptyList(), isChartLoading = false) }
                return
            }
            // Maps the range's ordinal to days: ordinals 0 and 1 give 1 day, 2 gives 7, 3 gives
            // 30, and 4 and 5 give 365. The mapping depends on the enum's order, so reordering the
            // enum changes the days. Any higher ordinal throws, and the catch below turns that
            // into an empty chart.
            val days = when (_tokenState.value.selectedTimeRange.ordinal) {
                0, 1 -> 1
                2 -> 7
                3 -> 30
                4, 5 -> 365
                else -> throw NoWhenBranchMatchedException()
            }
            // The chart request runs on the IO dispatcher.
            val history = withContext(Dispatchers.IO) {
                priceFeedService.getMarketChart(coinId, days)
            }
            val points = history.map { PricePoint(it.timestamp, it.price) }
            // The chart is replaced as a whole with the new points.
            _tokenState.update { it.copy(priceHistory = points, isChartLoading = false) }
        } catch (_: Exception) {
            _tokenState.update { it.copy(priceHistory = emptyList(), isChartLoading = false) }
        }
    }

    internal suspend fun loadAccountTransactions(account: Account?): List<TransactionUiModel> {
        // A null account gives an empty list.
        if (account == null) return emptyList()
        return try {
            // first() waits until the repository's flow emits once, takes that snapshot, and stops
            // collecting. Any error gives an empty list.
            val domainTxs = transactionRepository.observeWalletByAddress(account.address, account.network).first()
            domainTxs.map { toUiTransaction(it, account.address) }
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * Fetches native ETH transactions or ERC20 token transfers from Etherscan.
     */
    internal suspend fun fetchEtherscanTransactions(
        address: String,
        tokenContract: String?
    ): List<TransactionUiModel> {
        // These entries always carry the Ethereum mainnet chain id and explorer prefix, whatever
        // network the address is on.
        val explorerUrl = "https://etherscan.io/tx/"
        return try {
            // A null contract lists native ETH transfers; a contract lists that token's transfers.
            if (tokenContract == null) {
                // Native ETH transactions
                val txs = etherscanClient.getTransactions(address)
                // At most 20 entries are kept, in the order the client returns them.
                txs.take(20).map { tx ->
                    val amountEth = BigDecimal(tx.value)
                        .divide(BigDecimal("1000000000000000000"), 8, RoundingMode.DOWN)
                    // A transfer whose recipient is this address, compared case-insensitively,
                    // counts as a receive, and so does a transfer to oneself. Anything else counts
                    // as a send.
                    val txType = if (tx.to.equals(address, ignoreCase = true))
                        TransactionType2.RECEIVE else TransactionType2.SEND
                    // Native transactions flagged with an error are shown as failed.
                    val status = if (!tx.isError) TransactionStatus2.CONFIRMED else TransactionStatus2.FAILED
                    TransactionUiModel(
                        hash = tx.hash,
                        type = txType,
                        status = status,
                        fromAddress = tx.from,
                        toAddress = tx.to,
                        amount = amountEth,
                        amountFormatted = "${amountEth.stripTrailingZeros().toPlainString()} ETH",
                        tokenSymbol = "ETH",
                        tokenLogoUrl = "https://assets.coingecko.com/coins/images/279/small/ethereum.png",
                        fee = BigDecimal.ZERO,
                        feeFormatted = "",
                        timestamp = tx.timestampMillis(),
                        formattedDate = formatDate(tx.timestampMillis()),
                        networkChainId = Network.ETHEREUM.chainId,
                        explorerUrl = "$explorerUrl${tx.hash}"
                    )
                }
            } else {
                // ERC20 token transfers
                val transfers = etherscanClient.getTokenTransfers(address, tokenContract)
                // Token amounts are scaled by each transfer's own decimals, and every transfer is
                // shown as confirmed.
                transfers.take(20).map { transfer ->
                    val amount = BigDecimal(transfer.value)
                        .divide(BigDecimal.TEN.pow(transfer.tokenDecimal), transfer.tokenDecimal, RoundingMode.DOWN)
                    val txType = if (transfer.to.equals(address, ignoreCase = true))
                        TransactionType2.RECEIVE else TransactionType2.SEND
                    TransactionUiModel(
                        hash = transfer.hash,
                        type = txType,
                        status = TransactionStatus2.CONFIRMED,
                        fromAddress = transfer.from,
                        toAddress = transfer.to,
                        amount = amount,
                        amountFormatted = "${amount.stripTrailingZeros().toPlainString()} ${transfer.tokenSymbol}",
                        tokenSymbol = transfer.tokenSymbol,
                        tokenLogoUrl = tokenLogoUrl(transfer.tokenDecimal, transfer.tokenSymbol),
                        fee = BigDecimal.ZERO,
                        feeFormatted = "",
                        timestamp = transfer.timestamp * 1000,
                        formattedDate = formatDate(transfer.timestamp * 1000),
                        networkChainId = Network.ETHEREUM.chainId,
                        explorerUrl = "$explorerUrl${transfer.hash}"
                    )
                }
            }
        } catch (_: Exception) {
            // Any failure gives an empty list.
            emptyList()
        }
    }

    /**
     * Загружает транзакции для указанного токена.
     * Для TRON – через Tronscan API, для ETH – через Etherscan, для SOL – заглушка.
     */
    suspend fun loadTokenTransactions(tokenId: String, chainId: Int) {
        // Logs the request before loading.
        android.util.Log.d("HomeVM", "loadTokenTransactions: tokenId=$tokenId, chainId=$chainId")
        // isTransactionsLoading is cleared on every exit path, so a spinner never stays up.
        try {
            // Without an active wallet the loading flag is cleared and the list is left unchanged.
            val wallet = walletRepository.getActiveWallet()
            if (wallet == null) {
                android.util.Log.e("HomeVM", "No active wallet")
                _tokenState.update { it.copy(isTransactionsLoading = false) }
                return
            }

            // TRON testnets use the TRON account
            val account = if (chainId == Network.TRON_NILE.chainId || chainId == Network.TRON_SHASTA.chainId) {
                // The TRON testnets use the mainnet TRON account, so the same address is queried
                // on Nile or Shasta.
                wallet.accounts.firstOrNull { it.network.chainId == Network.TRON.chainId }
            } else {
                wallet.accounts.firstOrNull { it.network.chainId == chainId }
            }
            // With no account for the chain, the loading flag is cleared and the available chain
            // ids are logged.
            if (account == null) {
                android.util.Log.e("HomeVM", "No account for chainId=$chainId, available: ${wallet.accounts.map { it.network.chainId }}")
                _tokenState.update { it.copy(isTransactionsLoading = false) }
                return
            }
            android.util.Log.d("HomeVM", "Found account: ${account.address}")

            // An unknown chain id gives null here, which falls to the else branch below and yields
            // an empty list.
            val network = Network.fromChainId(chainId)
            // Only the part of tokenId before the first underscore is read. buildNativeBalance ids
            // "native_<chainId>" give "native", and the loader ids "<symbol>_<chainId>" give the
            // symbol. The prefixes native, TRX, ETH and SOL mean native transfers.
            val isNativeToken = tokenId.substringBefore("_").let {
                it == "native" || it == "TRX" || it == "ETH" || it == "SOL"
            }
            // For any other prefix, that prefix is passed on as tokenContract.
            val contractAddress = if (isNativeToken) null else tokenId.substringBefore("_")
            android.util.Log.d("HomeVM", "isNativeToken=$isNativeToken, contractAddress=$contractAddress, network=$network")

            // The chosen loader runs on the IO dispatcher.
            val transactions = withContext(Dispatchers.IO) {
                when (network) {
                    Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA ->
                        loadTronTransactions(account.address, network, contractAddress)
                    Network.ETHEREUM ->
                        fetchEtherscanTransactions(account.address, contractAddress)
                    Network.SOLANA ->
                        emptyList()
                    else ->
                        emptyList()
                }
            }
            // The transaction list and the loading flag are written in one update, so the UI never
            // sees new data with the spinner still up.
            _tokenState.update { it.copy(transactions = transactions, isTransactionsLoading = false) }
        } catch (e: Exception) {
            // On an error the previous transaction list stays and only the loading flag is
            // cleared.
            _tokenState.update { it.copy(isTransactionsLoading = false) }
        }
    }

    internal suspend fun loadTronTransactions(
        address: String,
        network: Network,
        tokenContract: String?
    ): List<TransactionUiModel> {
        // Non-TRON networks return an empty list before the Tronscan client's endpoint is touched.
        val explorerUrl = when (network) {
            Network.TRON       -> "https://tronscan.org/#/transaction/"
            Network.TRON_NILE  -> "https://nile.tronscan.org/#/transaction/"
            Network.TRON_SHASTA -> "https://shasta.tronscan.org/#/transaction/"
            else               -> return emptyList()
        }
        // The Tronscan client keeps its endpoint as state, so it is switched before each request.
        when (network) {
            Network.TRON       -> tronscanClient.useMainnet()
            Network.TRON_NILE  -> tronscanClient.useNile()
            Network.TRON_SHASTA -> tronscanClient.useShasta()
            else               -> {}
        }
        return try {
            android.util.Log.d("HomeVM", "loadTronTransactions: address=$address, network=$network, contract=$tokenContract")
            if (tokenContract == null) {
                android.util.Log.d("HomeVM", "Fetching native TRX transactions...")
                // Only the latest 20 native transactions are requested.
                val res = tronscanClient.getTransactions(address, start = 0, limit = 20)
                android.util.Log.d("HomeVM", "Got ${res.transactions.size} TRX transactions")
                // Native amounts are divided by 1000000 at six decimals, so 2500000 becomes 2.5
                // TRX.
                res.transactions.map { tx ->
                    val amountTrx = BigDecimal(tx.amount)
                        .divide(BigDecimal("1000000"), 6, RoundingMode.DOWN)
                    val txType = if (tx.toAddress.equals(address, ignoreCase = true))
                        TransactionType2.RECEIVE else TransactionType2.SEND
                    // Transactions not yet confirmed show as pending.
                    val status = if (tx.confirmed) TransactionStatus2.CONFIRMED else TransactionStatus2.PENDING
                    TransactionUiModel(
                        hash = tx.hash,
                        type = txType,
                        status = status,
                        fromAddress = tx.ownerAddress,
                        toAddress = tx.toAddress,
                        amount = amountTrx,
                        amountFormatted = "${amountTrx.stripTrailingZeros().toPlainString()} TRX",
                        tokenSymbol = "TRX",
                        tokenLogoUrl = "https://assets.coingecko.com/coins/images/1094/small/tron-logo.png",
                        fee = BigDecimal.ZERO,
                        feeFormatted = "",
                        timestamp = tx.timestamp,
                        formattedDate = formatDate(tx.timestamp),
                        networkChainId = network.chainId,
                        explorerUrl = "$explorerUrl${tx.hash}"
                    )
                }
            } else {
                // Only the first 20 transfers for the contract are requested.
                val res = tronscanClient.getTrc20Transfers(address, tokenContract, start = 0, limit = 20)
                // Token amounts are scaled by the transfer's tokenDecimals: 1234500 with 6
                // decimals gives 1.2345.
                res.transfers.map { tx ->
                    val amount = BigDecimal(tx.amountBigInteger)
                        .divide(BigDecimal.TEN.pow(tx.tokenDecimals), tx.tokenDecimals, RoundingMode.DOWN)
                    val txType = if (tx.to.equals(address, ignoreCase = true))
                        TransactionType2.RECEIVE else TransactionType2.SEND
                    val status = if (tx.confirmed) TransactionStatus2.CONFIRMED else TransactionStatus2.PENDING
                    TransactionUiModel(
                        hash = tx.transactionId,
                        type = txType,
                        status = status,
                        fromAddress = tx.from,
                        toAddress = tx.to,
                        amount = amount,
                        amountFormatted = "${amount.stripTrailingZeros().toPlainString()} ${tx.tokenSymbol}",
                        tokenSymbol = tx.tokenSymbol,
                        tokenLogoUrl = tokenLogoUrl(tx.tokenDecimals, tx.tokenSymbol),
                        fee = BigDecimal.ZERO,
                        feeFormatted = "",
                        timestamp = tx.timestamp,
                        formattedDate = formatDate(tx.timestamp),
                        networkChainId = network.chainId,
                        explorerUrl = "$explorerUrl${tx.transactionId}"
                    )
                }
            }
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * Runs inside the wallet collector. The synchronous part picks the network and account and
     * publishes cached or loading state; the launched job then loads fresh tokens and
     * transactions.
     */
    internal fun onWalletLoaded(wallet: Wallet) {
        try {
            val accounts = wallet.accounts

            // 1. Read saved network from preferences
            val prefs = networkPreferences.networkPrefs
            // -1 is the stored "nothing saved" value, and takeIf turns it into null.
            val savedChainId = prefs.getInt("selected_chain_id", -1)
            // Chain id saved by an earlier run, or null when none was saved.
            val savedChainIdOrNull = savedChainId.takeIf { it != -1 }

            // 2. Determine selected network: current → saved
            val selectedNetwork = _uiState.value.selectedNetwork
                ?: savedChainIdOrNull?.let { cid ->
                    Network.fromChainId(cid)?.let { net ->
                        NetworkUiModel(
                            chainId = net.chainId,
                            name = net.displayName,
                            symbol = net.symbol,
                            logoUrl = networkLogoUrl(net),
                            rpcUrl = networkRpcUrl(net),
                            explorerUrl = explorerBaseUrl(net),
                            isTestnet = net.isTestnet,
                            isEnabled = true
                        )
                    } ?: accounts.find { it.network.chainId == cid }?.let {
                        // A saved chain id that Network cannot resolve is matched against the
                        // accounts' own networks instead.
                        NetworkUiModel(
                            chainId = it.network.chainId,
                            name = it.network.displayName,
                            symbol = it.network.symbol,
                            logoUrl = networkLogoUrl(it.network),
                            rpcUrl = networkRpcUrl(it.network),
                            explorerUrl = explorerBaseUrl(it.network),
                            isTestnet = it.network.isTestnet,
                            isEnabled = true
                        )
                    }
                }

            // Find default account: match selected network (TRON account for TRON testnets),
            // then the TRON account, then the first account
            val defaultAccount = if (selectedNetwork != null) {
                // Example: with Ethereum selected but no Ethereum account, find gives null, so the
                // TRON account is used, and failing that the first account.
                if (selectedNetwork.chainId == Network.TRON_NILE.chainId || selectedNetwork.chainId == Network.TRON_SHASTA.chainId) {
                    accounts.find { it.network.chainId == Network.TRON.chainId }
                } else {
                    accounts.find { it.network.chainId == selectedNetwork.chainId }
                }
            } else {
                accounts.firstOrNull()
            } ?: accounts.find { it.network.chainId == Network.TRON.chainId }
            ?: accounts.firstOrNull()

            // Switch TRON RPC client to selected network
            when (selectedNetwork?.chainId) {
                // A selection outside the TRON networks leaves the TRON client on whatever
                // endpoint it already had.
                Network.TRON.chainId      -> tronRpcClient.useMainnet()
                Network.TRON_NILE.chainId -> tronRpcClient.useNile()
                Network.TRON_SHASTA.chainId -> tronRpcClient.useShasta()
                else -> {} // keep current
            }

            // With no account at all, the shown address is an empty string.
            val walletInfo = WalletInfo(
                id = wallet.id,
                name = wallet.name,
                address = defaultAccount?.address ?: "",
                isBackedUp = wallet.isBackedUp,
                createdAt = wallet.createdAt
            )

            // The network options built here are also the fallback selection when nothing is
            // selected.
            val networkOptions = buildNetworkOptions(accounts)

            // Whatever the cache last saved is shown right away, before any network call.
            val cachedBelowThreshold = balanceCacheManager.loadCached()
            // An empty cache is handled like no cache.
            if (cachedBelowThreshold != null && cachedBelowThreshold.tokens.isNotEmpty()) {
                // Cached amounts are stored as plain decimal strings and parsed back with
                // BigDecimal. A token counts as native exactly when its contract is the "native"
                // marker.
                val cachedTokens = cachedBelowThreshold.tokens.map { ct ->
                    TokenUiModel(
                        id              = ct.tokenId,
                        contractAddress = ct.contractAddress,
                        networkChainId  = ct.networkChainId,
                        symbol          = ct.symbol,
                        name            = ct.name,
                        logoUrl         = ct.logoUrl,
                        balance         = BigDecimal(ct.balance),
                        balanceFormatted = formatAmount(ct.symbol, BigDecimal(ct.balance)),
                        balanceUsd      = BigDecimal(ct.balanceUsd),
                        balanceUsdFormatted = formatUsd(BigDecimal(ct.balanceUsd)),
                        priceUsd        = BigDecimal(ct.priceUsd),
                        priceChange24h  = ct.priceChange24h,
                        isPriceUp = ct.priceChange24h >= 0,
                        isNative        = ct.contractAddress == "native",
                        decimals        = ct.decimals
                    )
                }
                // Filter cached tokens by the shown network (selected or first available)
                val shownNetwork = selectedNetwork ?: networkOptions.firstOrNull()
                // Only cached tokens of the shown network are displayed. The cache can also hold
                // other networks' tokens, because saveTokens merges rather than replaces.
                val filteredCached = if (shownNetwork != null) {
                    cachedTokens.filter { it.networkChainId == shownNetwork.chainId }
                } else {
                    cachedTokens
                }
                // The header total adds up the filtered tokens only.
                val totalUsd = filteredCached.fold(BigDecimal.ZERO) { acc, t -> acc + t.balanceUsd }
                // isLoading goes false so cached values show without a spinner, and lastUpdated
                // reports when the cache was written.
                _uiState.update {
                    it.copy(
                        isLoading            = false,
                        isRefreshing         = false,
                        wallet               = walletInfo,
                        balance              = totalUsd,
                        tokens               = filteredCached,
                        filteredTokens       = filteredCached,
                        selectedNetwork      = shownNetwork,
                        availableNetworks    = networkOptions,
                        lastUpdated          = cachedBelowThreshold.cachedAt
                    )
                }
            } else {
                // No cached data at all — show loading state
                _uiState.update {
                    // With no cache, fields not listed here, such as tokens, keep their earlier
                    // values while loading is shown.
                    it.copy(
                        isLoading         = true,
                        wallet            = walletInfo,
                        selectedNetwork   = selectedNetwork ?: networkOptions.firstOrNull(),
                        availableNetworks = networkOptions
                    )
                }
            }

            // Only one load runs at a time; a new wallet emission replaces the one in progress.
            refreshJob?.cancel()
            refreshJob = viewModelScope.launch {
                // Uses the same fallback as the state above, so the load matches the network on
                // screen.
                val network = selectedNetwork ?: networkOptions.firstOrNull()
                // A null account or network gives an empty token list, which still clears the
                // loading flag below.
                val tokens = loadTokensForNetwork(defaultAccount, network)
                // Transactions load after the tokens, in the same coroutine.
                val transactions = loadAccountTransactions(defaultAccount)
                // The total adds every loaded token's USD value.
                val total = tokens.fold(BigDecimal.ZERO) { acc, t -> acc + t.balanceUsd }
                // This full write replaces the cached snapshot shown above.
                _uiState.update {
                    it.copy(
                        isLoading          = false,
                        isRefreshing       = false,
                        wallet             = walletInfo,
                        balance            = total,
                        balanceChange      = calculateTotalBalance(tokens),
                        tokens             = tokens,
                        filteredTokens     = tokens,
                        recentTransactions = transactions,
                        selectedNetwork    = network,
                        availableNetworks  = networkOptions,
                        lastUpdated        = System.currentTimeMillis()
                    )
                }
                // The cache is written only after the state update.
                saveTokens(tokens)
            }
        } catch (e: Exception) {
            // Only the synchronous steps are covered here. The launched load runs after this
            // method returns, so its errors never reach this catch.
            _uiState.update {
                it.copy(
                    isLoading    = false,
                    isRefreshing = false,
                    error        = e.message ?: "Failed to process wallet data"
                )
            }
        }
    }

    /** Обновляет только цены и балансы, не очищая UI и не показывая shimmer. */
    internal suspend fun refreshBalances() {
        // Returns silently when no network is selected or no wallet is active.
        val currentSelectedNetwork = _uiState.value.selectedNetwork ?: return
        val wallet = walletRepository.getActiveWallet() ?: return

        // The token list is read before the loading check, and that same list is what later
        // comparisons use.
        val currentTokens = _uiState.value.tokens

        // Don't refresh if already loading/refreshing
        if (_uiState.value.isLoading || _uiState.value.isRefreshing) return

        // Whether the screen already shows tokens decides which of the merge rules below apply.
        val hasExistingData = currentTokens.isNotEmpty()

        // TRON testnets use the TRON account
        val account = if (currentSelectedNetwork.chainId == Network.TRON_NILE.chainId ||
            currentSelectedNetwork.chainId == Network.TRON_SHASTA.chainId
        ) {
            // The TRON testnets query the mainnet TRON account, the same as in onWalletLoaded.
            wallet.accounts.find { it.network.chainId == Network.TRON.chainId }
        } else {
            // Without a matching account the method returns without changing state.
            wallet.accounts.find { it.network.chainId == currentSelectedNetwork.chainId }
        } ?: return

        try {
            // The same loader as the first load, so the result is already merged and sorted.
            val allTokens = loadTokensForNetwork(account, currentSelectedNetwork)

            // Guard: if we already have tokens but got empty, RPC probably failed — keep old data
            if (allTokens.isEmpty() && hasExistingData) {
                // The current tokens stay on screen after an empty load.
                android.util.Log.w("HomeVM", "refreshBalances: got empty tokens, keeping current data")
                // Nothing is written to state or to the cache.
                return
            }

            // Guard: if we had non-native tokens but new result has none, RPC possibly returned incomplete data
            // Preserve old non-native balances
            val mergedTokens = if (hasExistingData && currentTokens.count { !it.isNative } > 0 && allTokens.count { !it.isNative } == 0) {
                // Only the native row is replaced, and the earlier non-native rows are kept. If
                // the new list has no native row either, the current list is kept as it is.
                android.util.Log.w("HomeVM", "refreshBalances: API didn't return non-native tokens, updating only native balance")
                val newNative = allTokens.find { it.isNative }
                val oldTokens = currentTokens.filter { !it.isNative }
                if (newNative != null) listOf(newNative) + oldTokens else currentTokens
            } else if (hasExistingData && currentTokens.isNotEmpty()) {
                // Merge: for tokens of other networks, which this API call cannot return, keep previous values
                val token = allTokens.toMutableList()
                // New results replace the selected network's tokens. Current tokens of other
                // chains are carried over unless a new token has the same id.
                for (prev in currentTokens) {
                    if (prev.networkChainId != currentSelectedNetwork.chainId && token.none { it.id == prev.id }) {
                        token.add(prev)
                    }
                }
                // The merged list: new tokens first, then carried-over tokens.
                token
            } else {
                // With nothing shown yet, the new list is used as is.
                allTokens
            }

            // Calculate new balance
            val newTotalBalance = mergedTokens.fold(BigDecimal.ZERO) { acc, t -> acc + t.balanceUsd }

            // Skip the UI update when every token's balance is unchanged
            if (hasExistingData && mergedTokens.size == currentTokens.size &&
                mergedTokens.all { t -> currentTokens.any { it.id == t.id && it.balance == t.balance } }
            ) {
                // Skips the update when the sizes match and every new token has a current token
                // with the same id and the same balance. BigDecimal == compares scale too, so 1.50
                // and 1.5 differ. Prices are not compared, so a price-only change is not written
                // here.
                return
            }

            // Logs the token count and new total before writing.
            android.util.Log.d("HomeVM", "Balance changed, updating UI: ${mergedTokens.size} tokens, total=${newTotalBalance} USD")

            // The change is computed on the merged list, the same list that is stored.
            val balanceChange = calculateTotalBalance(mergedTokens)
            // isRefreshing is not changed here.
            _uiState.update { state ->
                    state.copy(
                        isLoading = false,
                        balance = newTotalBalance,
                        balanceChange = balanceChange,
                        tokens = mergedTokens,
                        filteredTokens = mergedTokens,
                        lastUpdated = System.currentTimeMillis()
                    )
                }
            // The cache gets the same merged list that state now holds.
            saveTokens(mergedTokens)
        } catch (e: Exception) {
            // A failed reload leaves the current state unchanged.
            android.util.Log.e("HomeVM", "refreshBalances error: ${e.message}")
        }
    }

    /** Обновляет только цены и балансы для всех токенов (пересчёт в USD). */
    internal suspend fun updatePortfolioPrices() {
        // Reprices the list in state at call time, keeping balances.
        val tokens = _uiState.value.tokens
        // Nothing is priced before any tokens are in state.
        if (tokens.isEmpty()) return

        // Coin id mapped to token. Two tokens resolving to the same id keep only the later one,
        // which is harmless because only the keys are used.
        val symbolsToResolve = mutableMapOf<String, TokenUiModel>()
        tokens.forEach { t ->
            val cid = if (t.contractAddress == "native") null else t.contractAddress
            // The contract address is given as the coin-id hint, except for the native marker.
            coinIdMapper.resolveCoinId(t.symbol, cid)?.let { id ->
                symbolsToResolve[id] = t
            }
        }
        // When no token resolves, no request is made.
        if (symbolsToResolve.isEmpty()) return

        try {
            // All prices come from one batch request for the resolved ids.
            val prices = priceFeedService.getPrices("usd", symbolsToResolve.keys.toList())

            // Recalculate tokens with fresh prices
            val updatedTokens = tokens.map { t ->
                val cid = if (t.contractAddress == "native") null else t.contractAddress
                // Resolved again per token so that every token, not only the last one per id, gets
                // its price.
                val coinId = coinIdMapper.resolveCoinId(t.symbol, cid)
                // A token with no coin id, or no price in the response, keeps its old price.
                val updatedPrice = coinId?.let { id -> prices[id] } ?: t.priceUsd
                val usdValue = t.balance * updatedPrice
                // Each token makes its own change request, outside the price cache; if that
                // request fails, the old change is kept.
                val priceData = if (coinId != null) {
                    try {
                        priceFeedService.getPriceChange(coinId)
                    } catch (_: Exception) {
                        null
                    }
                } else {
                    null
                }
                // A missing change keeps the old 24h change.
                val change = priceData?.changePercent24h?.toDouble() ?: t.priceChange24h
                // Balances stay as they are; only the USD value, price and change fields are
                // replaced.
                t.copy(
                    balanceUsd = usdValue,
                    balanceUsdFormatted = formatUsd(usdValue),
                    priceUsd = updatedPrice,
                    priceChange24h = change,
                    isPriceUp = change >= 0.0
                )
            }

            // The header balance adds all repriced tokens, while filteredTokens keeps only the
            // selected network's tokens.
            val newBalance = updatedTokens.fold(BigDecimal.ZERO) { acc, t -> acc + t.balanceUsd }
            val balanceChange = calculateTotalBalance(updatedTokens)
            val selectedNetwork = _uiState.value.selectedNetwork
            // With no selected network, every token is shown.
            val filteredTokens = if (selectedNetwork != null) {
                updatedTokens.filter { it.networkChainId == selectedNetwork.chainId }
            } else {
                updatedTokens
            }

            // A newer token list in state is left as is; the next tick reprices it.
            _uiState.update {
                // The check is by reference (!==), so a newer list with the same content still
                // counts as newer and is left alone.
                if (it.tokens !== tokens) it else it.copy(
                    balance = newBalance,
                    balanceChange = balanceChange,
                    tokens = updatedTokens,
                    filteredTokens = filteredTokens,
                    lastUpdated = System.currentTimeMillis()
                )
            }
        } catch (_: Exception) {
        }
    }

    /**
     * A new formatter is made per call, using the default locale and time zone: abbreviated month,
     * day, year and 24-hour time.
     */
    private fun formatDate(millis: Long): String {
        return SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault())
            .format(Date(millis))
    }

    /**
     * Any network not listed, Solana included, gets the Solscan base.
     */
    private fun explorerBaseUrl(network: Network): String = when (network) {
        Network.TRON        -> "https://tronscan.org"
        Network.TRON_NILE   -> "https://nile.tronscan.org"
        Network.TRON_SHASTA -> "https://shasta.tronscan.org"
        Network.ETHEREUM    -> "https://etherscan.io"
        else                -> "https://solscan.io"
    }

    /**
     * The three TRON networks share one logo; any network not listed gets the Solana logo.
     */
    private fun networkLogoUrl(network: Network): String = when (network) {
        Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA -> "https://assets.coingecko.com/coins/images/1094/small/tron-logo.png"
        Network.ETHEREUM -> "https://assets.coingecko.com/coins/images/279/small/ethereum.png"
        else             -> "https://assets.coingecko.com/coins/images/4128/small/solana.png"
    }

    /**
     * These URLs only fill NetworkUiModel.rpcUrl here; no call in this file is made through them.
     */
    private fun networkRpcUrl(network: Network): String = when (network) {
        Network.TRON        -> "https://api.trongrid.io"
        Network.TRON_NILE   -> "https://nile.trongrid.io"
        Network.TRON_SHASTA -> "https://api.shasta.trongrid.io"
        Network.ETHEREUM    -> "https://eth.llamarpc.com"
        else                -> "https://api.mainnet-beta.solana.com"
    }

    /**
     * Turns a stored domain transaction into a UI row, from the viewpoint of the given address.
     */
    private fun toUiTransaction(tx: Transaction, address: String): TransactionUiModel {
        // The row is a send when the sender is this address, compared case-insensitively, and a
        // receive otherwise.
        val isSend = tx.fromAddress.equals(address, ignoreCase = true)
        // Dividing by a power of ten always terminates, so this exact division cannot throw:
        // 2500000 with 6 decimals gives 2.5.
        val amount = BigDecimal(tx.amount).divide(BigDecimal.TEN.pow(tx.token.decimals))
        return TransactionUiModel(
            hash = tx.id,
            type = if (isSend) TransactionType2.SEND else TransactionType2.RECEIVE,
            status = when (tx.status) {
                // Pending and confirmed map across; every other status is shown as failed.
                TransactionStatus.PENDING   -> TransactionStatus2.PENDING
                TransactionStatus.CONFIRMED -> TransactionStatus2.CONFIRMED
                else                        -> TransactionStatus2.FAILED
            },
            fromAddress = tx.fromAddress,
            toAddress = tx.toAddress,
            amount = amount,
            amountFormatted = formatAmount(tx.token.symbol, amount),
            tokenSymbol = tx.token.symbol,
            tokenLogoUrl = tx.token.logoUrl,
            fee = tx.gasFee?.estimatedFee?.let { BigDecimal(it) } ?: BigDecimal.ZERO,
            feeFormatted = tx.gasFee?.estimatedFee?.toString() ?: "0",
            timestamp = tx.timestamp,
            formattedDate = SimpleDateFormat("MMM dd, HH:mm", Locale.getDefault())
                .format(Date(tx.timestamp)),
            networkChainId = tx.network.chainId,
            explorerUrl = when (Network.fromChainId(tx.network.chainId)) {
                // The explorer prefix is picked by chain id, and the transaction id is appended
                // after the when.
                Network.TRON        -> "https://tronscan.org/#/transaction/"
                Network.TRON_NILE   -> "https://nile.tronscan.org/#/transaction/"
                Network.TRON_SHASTA -> "https://shasta.tronscan.org/#/transaction/"
                Network.ETHEREUM    -> "https://etherscan.io/tx/"
                Network.SOLANA      -> "https://solscan.io/tx/"
                // An unknown chain id gives no prefix, so explorerUrl holds only the transaction
                // id.
                null                -> ""
            } + tx.id
        )
    }

    /**
     * The option list comes from the accounts, plus TRON testnets when enabled.
     */
    private fun buildNetworkOptions(accounts: List<Account>): List<NetworkUiModel> {
        // 1. Networks from wallet accounts
        // 2. TRON testnets that are enabled in preferences, when the wallet has a TRON account
        val options = mutableListOf<NetworkUiModel>()

        // Each account adds its own network as an enabled option.
        accounts.forEach { account ->
            options.add(NetworkUiModel(
                chainId = account.network.chainId,
                name = account.network.displayName,
                symbol = account.network.symbol,
                logoUrl = networkLogoUrl(account.network),
                rpcUrl = networkRpcUrl(account.network),
                explorerUrl = explorerBaseUrl(account.network),
                isTestnet = account.network.isTestnet,
                isEnabled = true
            ))
        }

        // TRON testnets are offered only when the wallet has a TRON mainnet account, which is the
        // account they use.
        if (accounts.any { it.network.chainId == Network.TRON.chainId }) {
            // The preference is a comma-separated list of chain ids. A null or empty value enables
            // nothing, and parts that are not numbers are skipped.
            val enabledPref = networkPreferences.walletSettings.getString("enabled_networks", null)
            val enabledTestnets = if (enabledPref.isNullOrEmpty()) emptySet<Int>()
            else enabledPref.split(",").mapNotNull { it.toIntOrNull() }.toSet()

            // TRON testnets
            listOf(Network.TRON_NILE, Network.TRON_SHASTA).forEach { net ->
                if (enabledTestnets.contains(net.chainId)) {
                    // Testnet options are appended after the account networks.
                    options.add(NetworkUiModel(
                        chainId = net.chainId,
                        name = net.displayName,
                        symbol = net.symbol,
                        logoUrl = networkLogoUrl(net),
                        rpcUrl = networkRpcUrl(net),
                        explorerUrl = explorerBaseUrl(net),
                        isTestnet = true,
                        isEnabled = true
                    ))
                }
            }
        }

        // distinctBy keeps the first option for each chain id, so an account's entry wins over a
        // testnet entry with the same id.
        return options.distinctBy { it.chainId }
    }

    /** Преобразует текущие токены в записи кэша и сохраняет их вместе с общей суммой. */
    internal fun saveTokens(tokens: List<TokenUiModel>) {
        // toPlainString stores amounts without exponent form, so BigDecimal(String) reads them
        // back exactly.
        val entities = tokens.map { t ->
            CachedTokenBalance(
                tokenId          = t.id,
                contractAddress  = t.contractAddress,
                networkChainId   = t.networkChainId,
                symbol           = t.symbol,
                name             = t.name,
                logoUrl          = t.logoUrl,
                balance          = t.balance.toPlainString(),
                balanceUsd       = t.balanceUsd.toPlainString(),
                priceUsd         = t.priceUsd.toPlainString(),
                priceChange24h   = t.priceChange24h,
                decimals         = t.decimals,
                cachedAt         = System.currentTimeMillis()
            )
        }

        // Merge with existing cache: for tokens the API didn't return,
        // keep previously cached data instead of dropping them.
        val existingCache = balanceCacheManager.loadCached()
        // Cached tokens the new list lacks, such as those of other networks, are kept. An entity
        // in both is replaced by the new one.
        val mergedEntities = if (existingCache != null && existingCache.tokens.isNotEmpty()) {
            val result = existingCache.tokens.associateBy { it.tokenId }.toMutableMap()
            entities.forEach { entity ->
                if (result[entity.tokenId] != null) {
                    result[entity.tokenId] = entity.copy(cachedAt = System.currentTimeMillis())
                } else {
                    result[entity.tokenId] = entity
                }
            }
            // associateBy builds a LinkedHashMap, so cached tokens keep their order and new ones
            // follow.
            result.values.toList()
        } else {
            entities
        }

        // Recalculate total from merged tokens
        val totalUsd = mergedEntities.fold(BigDecimal.ZERO) { acc, t ->
            acc + BigDecimal(t.balanceUsd)
        }
        // The stored total adds every kept entry, so it can include networks not currently shown.
        balanceCacheManager.cacheBalances(mergedEntities, totalUsd)
    }

    /**
     * The two polling jobs are cancelled explicitly; the wallet collector, refreshJob and the
     * price loop stop when viewModelScope is cancelled on clear.
     */
    override fun onCleared() {
        super.onCleared()
        balanceRefreshJob?.cancel()
        transactionRefreshJob?.cancel()
    }
}
