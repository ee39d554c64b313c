/*
 * Builds and publishes the wallet screen state for whichever wallet the repository marks active.
 * On construction it starts collecting the active-wallet flow. Each emission triggers a full
 * reload: native and enabled-token balances are read per account through chain-specific RPC
 * clients on the IO dispatcher, then priced through the coin-id registry and price feed. Rows that
 * share a symbol on one chain are merged and sorted by USD value, and totals, the 24-hour change
 * and a per-chain network list are written into one state flow. Balance and price lookup failures
 * become zeros rather than errors, so only an exception escaping the whole reload sets the error
 * field.
 */
package com.welbetra.wallet.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.transaction.SettingsHolder
import com.welbetra.wallet.blockchain.ethereum.EthRpcClient
import com.welbetra.wallet.blockchain.solana.SolanaRpcClient
import com.welbetra.wallet.blockchain.tron.TronRpcClient
import com.welbetra.wallet.domain.model.Account
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.domain.model.Token
import com.welbetra.wallet.domain.model.Wallet
import dagger.hilt.android.lifecycle.HiltViewModel
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.coingecko.CoinGeckoClient
import app.coingecko.CoinIdRegistry
import app.coingecko.PriceFeedService
import repository.TokenRepository
import repository.TransactionRepository
import repository.WalletRepository
import app.wallet.model.BalanceChange
import app.wallet.model.NetworkUiModel
import app.wallet.model.TokenDetailState
import app.wallet.model.TokenUiModel
import app.wallet.model.WalletInfo
import app.wallet.model.WalletState

@HiltViewModel
class WalletViewModel @Inject constructor(
    private val walletRepository: WalletRepository,
    private val tokenRepository: TokenRepository,
    transactionRepository: TransactionRepository,
    internal val ethRpcClient: EthRpcClient,
    solanaRpcClient: SolanaRpcClient,
    internal val tronRpcClient: TronRpcClient,
    private val priceFeedService: PriceFeedService,
    private val coinIdMapper: CoinIdRegistry,
    coinGeckoClient: CoinGeckoClient,
    chartCacheManager: SettingsHolder,
) : ViewModel() {

    /**
     * Starts in the loading state with empty data. It stays that way until the first wallet
     * emission is handled.
     */
    private val _state = MutableStateFlow(
        WalletState(
            isLoading = true,
            walletInfo = null,
            totalBalanceUsd = BigDecimal.ZERO,
            balanceChange24h = BalanceChange(),
            tokens = emptyList(),
            selectedNetwork = null,
            availableNetworks = emptyList(),
            error = null,
            lastUpdated = 0L,
        )
    )

    /**
     * Returns the same MutableStateFlow instance, not a read-only view, so holders of this
     * property can also write to it.
     */
    internal val walletState get() = _state

    private val _tokenDetailState = MutableStateFlow(TokenDetailState())

    init {
        // Runs from the constructor, so collection begins as soon as the view model exists and
        // lasts as long as viewModelScope.
        loadWallet()
    }

    private fun loadWallet() {
        // Emissions are handled one after another, because each suspending reload inside collect
        // must finish before the next wallet value is processed.
        viewModelScope.launch {
            walletRepository.observeActiveWallet()
                .collect { wallet ->
                    if (wallet != null) {
                        loadWallet(wallet)
                    } else {
                        // Only the loading flag and error change here; tokens and totals from any
                        // earlier wallet stay in the state.
                        _state.update { it.copy(isLoading = false, error = "Кошелёк не найден") }
                    }
                }
        }
    }

    /**
     * Either the flow collector or an outside caller can invoke this. It rebuilds every derived
     * field from the wallet's accounts in one pass and publishes them in a single update.
     */
    internal suspend fun loadWallet(wallet: Wallet) {
        try {
            val activeAccount = wallet.accounts
            // Read from the current state so that a network chosen earlier survives reloads.
            val selectedNetwork = _state.value.selectedNetwork
            // Prefer the account on the selected network, otherwise the first one
            val accountForBalance = if (selectedNetwork != null) {
                // If no account is on the selected chain, find yields null and the trailing elvis
                // falls back to the first account. With no accounts at all, the address becomes an
                // empty string.
                activeAccount.find { it.network.chainId == selectedNetwork.chainId }
            } else {
                activeAccount.firstOrNull()
            } ?: activeAccount.firstOrNull()

            val walletInfo = WalletInfo(
                id = wallet.id,
                name = wallet.name,
                address = accountForBalance?.address ?: "",
                isBackedUp = wallet.isBackedUp,
                createdAt = wallet.createdAt,
            )

            // loadTokens swallows per-account and per-token failures, so anything reaching the
            // catch below comes from the other steps.
            val tokens = loadTokens(activeAccount)
            val totalBalance = tokens.fold(BigDecimal.ZERO) { acc, t -> acc + t.balanceUsd }
            val balanceChange = calculateBalanceChange(tokens)

            // There is one entry per account, and distinctBy keeps only the first account for each
            // chainId. Both when blocks cover every Network value, so a new value fails to compile
            // until a URL is added to each.
            val availableNetworks = activeAccount.map { account ->
                NetworkUiModel(
                    chainId = account.network.chainId,
                    name = account.network.displayName,
                    symbol = account.network.symbol,
                    logoUrl = networkLogoUrl(account.network),
                    rpcUrl = when (account.network) {
                        Network.ETHEREUM -> "https://eth.llamarpc.com"
                        Network.SOLANA -> "https://api.mainnet-beta.solana.com"
                        Network.TRON -> "https://api.trongrid.io"
                        Network.TRON_NILE -> "https://nile.trongrid.io"
                        Network.TRON_SHASTA -> "https://api.shasta.trongrid.io"
                    },
                    explorerUrl = when (account.network) {
                        Network.ETHEREUM -> "https://etherscan.io"
                        Network.SOLANA -> "https://solscan.io"
                        Network.TRON -> "https://tronscan.org"
                        Network.TRON_NILE -> "https://nile.tronscan.org"
                        Network.TRON_SHASTA -> "https://shasta.tronscan.org"
                    },
                    false,
                    true,
                    0,
                )
            }.distinctBy { it.chainId }

            _state.update {
                it.copy(
                    isLoading = false,
                    walletInfo = walletInfo,
                    totalBalanceUsd = totalBalance,
                    balanceChange24h = balanceChange,
                    tokens = tokens,
                    availableNetworks = availableNetworks,
                    selectedNetwork = selectedNetwork ?: availableNetworks.firstOrNull(),
                    lastUpdated = System.currentTimeMillis(),
                    error = null,
                )
            }
        } catch (e: Exception) {
            // On failure the previous tokens, totals and networks are left in place; only loading
            // and error are updated.
            _state.update { it.copy(isLoading = false, error = e.message) }
        }
    }

    private fun calculateBalanceChange(tokens: List<TokenUiModel>): BalanceChange {
        // Each token adds balanceUsd × priceChange24h/100. For example, 200 USD at +5% gives 10
        // and 100 USD at −10% gives −10, so the amount is 0.
        val amount = tokens.fold(BigDecimal.ZERO) { acc, t ->
            acc + (t.balanceUsd * BigDecimal(t.priceChange24h / 100))
        }
        val totalBalance = tokens.fold(BigDecimal.ZERO) { acc, t -> acc + t.balanceUsd }
        // The zero check prevents division by zero. The ratio is rounded to four places before
        // scaling, so 10 / 300 becomes 0.0333 and then 3.33 percent.
        val percentage = if (totalBalance > BigDecimal.ZERO) {
            (amount.divide(totalBalance, 4, java.math.RoundingMode.HALF_UP) * BigDecimal(100)).toDouble()
        } else 0.0
        // A net change of exactly zero counts as positive.
        return BalanceChange(amountUsd = amount, percentageChange = percentage, isPositive = amount >= BigDecimal.ZERO)
    }

    private fun formatBalance(symbol: String, amount: BigDecimal): String {
        // The amount is truncated toward zero at four decimals and then stripped of trailing
        // zeros, so 1.50009 becomes "1.5". toPlainString avoids the exponent form that
        // stripTrailingZeros can produce, such as 1E+2 for 100.
        val formatted = amount.setScale(4, RoundingMode.DOWN).stripTrailingZeros().toPlainString()
        return "$formatted $symbol"
    }

    private fun formatUsd(amount: BigDecimal): String {
        // Uses the default locale, so grouping and decimal separators vary with the device; 1234.5
        // becomes "$1,234.50" in an English locale.
        return String.format("$%,.2f", amount)
    }

    private fun networkLogoUrl(network: Network): String = when (network) {
        Network.ETHEREUM -> "https://assets.coingecko.com/coins/images/279/large/ethereum.png"
        Network.SOLANA -> "https://assets.coingecko.com/coins/images/4128/large/solana.png"
        Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA ->
            "https://assets.coingecko.com/coins/images/1094/large/tron-logo.png"
    }

    private suspend fun buildNativeToken(account: Account, rawBalance: BigInteger): TokenUiModel {
        val network = account.network
        // Raw balances arrive in the chain's smallest unit, and this picks the scale for each
        // native coin; the three Tron networks share 6.
        val decimals = when (network) {
            Network.ETHEREUM -> 18
            Network.SOLANA -> 9
            Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA -> 6
        }
        // Dividing an integer by 10^decimals at that same scale is exact. For example, 1500000 raw
        // on Tron gives 1.500000.
        val balance = BigDecimal(rawBalance).divide(BigDecimal.TEN.pow(decimals), decimals, RoundingMode.DOWN)
        // Passes a null contract address, so the price lookup has only the symbol to go on.
        val (price, change24h) = fetchPriceAndChange(network.symbol, null)
        val balanceUsd = balance * price

        // The "native" contract marker is what the merge step in loadTokens skips when collecting
        // contract addresses.
        return TokenUiModel(
            id = "${network.symbol}_${network.chainId}",
            contractAddress = "native",
            networkChainId = network.chainId,
            symbol = network.symbol,
            name = network.displayName,
            logoUrl = networkLogoUrl(network),
            balance = balance,
            balanceFormatted = formatBalance(network.symbol, balance),
            balanceUsd = balanceUsd,
            balanceUsdFormatted = formatUsd(balanceUsd),
            priceUsd = price,
            priceChange24h = change24h,
            isPriceUp = change24h >= 0,
            isNative = true,
            decimals = decimals,
        )
    }

    private suspend fun buildTokenUiModel(token: Token, account: Account, rawBalance: BigInteger): TokenUiModel {
        val decimals = token.decimals
        val balance = BigDecimal(rawBalance).divide(BigDecimal.TEN.pow(decimals), decimals, RoundingMode.DOWN)
        val (price, change24h) = fetchPriceAndChange(token.symbol, token.contractAddress)
        val balanceUsd = balance * price

        // A missing contract address falls back to the symbol in the id and to an empty string in
        // contractAddress. The merge step also drops empty addresses.
        return TokenUiModel(
            id = "${token.contractAddress ?: token.symbol}_${account.network.chainId}",
            contractAddress = token.contractAddress ?: "",
            networkChainId = account.network.chainId,
            symbol = token.symbol,
            name = token.name,
            logoUrl = token.logoUrl ?: HomeViewModel.tokenLogoUrl(token.decimals, token.symbol),
            balance = balance,
            balanceFormatted = formatBalance(token.symbol, balance),
            balanceUsd = balanceUsd,
            balanceUsdFormatted = formatUsd(balanceUsd),
            priceUsd = price,
            priceChange24h = change24h,
            isPriceUp = change24h >= 0,
            isNative = token.isNative,
            decimals = token.decimals,
        )
    }

    private suspend fun getAccountBalance(account: Account): BigInteger {
        // Any exception from the RPC call, including network errors, yields zero, so a failing
        // node shows as an empty balance.
        return try {
            withContext(Dispatchers.IO) {
                when (account.network) {
                    Network.ETHEREUM -> ethRpcClient.getBalance(account)
                    Network.SOLANA -> BigInteger.ZERO
                    Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA ->
                        tronRpcClient.getBalance(account)
                }
            }
        } catch (e: Exception) {
            BigInteger.ZERO
        }
    }

    private suspend fun getTokenBalance(account: Account, token: Token): BigInteger {
        return try {
            // The early return sits inside the try, so a token with no contract address reports
            // zero without any RPC call.
            val contractAddress = token.contractAddress ?: return BigInteger.ZERO
            withContext(Dispatchers.IO) {
                when (account.network) {
                    Network.ETHEREUM -> ethRpcClient.getTokenBalance(account, contractAddress)
                    Network.SOLANA -> BigInteger.ZERO
                    Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA ->
                        tronRpcClient.getTokenBalance(account, contractAddress)
                }
            }
        } catch (e: Exception) {
            BigInteger.ZERO
        }
    }

    private suspend fun loadTokens(accounts: List<Account>): List<TokenUiModel> {
        val tokens = mutableListOf<TokenUiModel>()

        for (account in accounts) {
            // A failure in the native balance or the token list skips the rest of that account;
            // the inner catch drops only the one failing token.
            try {
                val nativeBalance = getAccountBalance(account)
                tokens.add(buildNativeToken(account, nativeBalance))

                val enabledTokens = tokenRepository.getEnabledTokens(account.network.chainId)
                for (token in enabledTokens) {
                    try {
                        val tokenBalance = getTokenBalance(account, token)
                        tokens.add(buildTokenUiModel(token, account, tokenBalance))
                    } catch (e: Exception) {}
                }
            } catch (e: Exception) {}
        }

        // Entries sharing a symbol on the same chain are combined into one row
        val mergedAccounts = tokens.groupBy {
            "${it.symbol.uppercase()}_${it.networkChainId}"
        }.values.map { group ->
            if (group.size == 1) {
                group.first()
            } else {
                // For a merged group, price, change, name and logo come from the first entry. For
                // example, two USDT rows of 10 and 5 on chain 1 become one row with balance 15 and
                // contract addresses joined by commas.
                val first = group.first()
                val mergedBalance = group.fold(BigDecimal.ZERO) { acc, t -> acc + t.balance }
                val mergedUsd = group.fold(BigDecimal.ZERO) { acc, t -> acc + t.balanceUsd }
                val mergedContracts = group.mapNotNull {
                    if (it.contractAddress.isNotEmpty() && it.contractAddress != "native") it.contractAddress else null
                }
                first.copy(
                    id = "${first.symbol}_${first.networkChainId}_merged",
                    contractAddress = mergedContracts.joinToString(","),
                    balance = mergedBalance,
                    balanceFormatted = formatBalance(first.symbol, mergedBalance),
                    balanceUsd = mergedUsd,
                    balanceUsdFormatted = formatUsd(mergedUsd),
                )
            }
        }

        // groupBy keeps first-seen order and the sort is stable, so rows with equal USD value keep
        // their load order.
        return mergedAccounts.sortedWith(compareByDescending { it.balanceUsd })
    }

    /**
     * Every failure path returns zero price and zero change. As a result, balanceUsd becomes zero
     * and isPriceUp is true, because 0 >= 0.
     */
    private suspend fun fetchPriceAndChange(symbol: String, contractAddress: String?): Pair<BigDecimal, Double> {
        return try {
            val coinId = coinIdMapper.resolveCoinId(symbol, contractAddress) ?: return Pair(BigDecimal.ZERO, 0.0)
            val priceData = priceFeedService.getPriceChange(coinId)
            if (priceData != null) {
                Pair(priceData.price, priceData.changePercent24h.toDouble())
            } else {
                Pair(BigDecimal.ZERO, 0.0)
            }
        } catch (e: Exception) {
            Pair(BigDecimal.ZERO, 0.0)
        }
    }
}
