/*
 * Handles two home-screen events on a HomeViewModel, with the wallet code choosing which one. Code
 * 0 treats the argument as a NetworkUiModel and switches network; any other value treats it as a
 * TimeRange. A network switch saves the chain id, points the Tron client at the matching network,
 * rebuilds tokens from cached balances right away, then starts a background refresh. A time-range
 * change only records the range and starts a wallet refresh.
 */
package app.ui.composables

import androidx.lifecycle.viewModelScope
import app.viewmodel.coroutines.RefreshWalletLambda
import app.viewmodel.coroutines.SelectNetworkLambda
import app.wallet.model.NetworkUiModel
import app.wallet.model.TimeRange
import app.wallet.model.TokenUiModel
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import java.math.BigDecimal
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class HomeEventHandler(private val wallet: Int, private val shortAddress: HomeViewModel) : (Any?) -> Unit {
    override fun invoke(onReorder: Any?) {
        when (wallet) {
            0 -> {
                val networkUiModel = onReorder as NetworkUiModel
                val chainId = networkUiModel.chainId
                // The chain id is saved under "selected_chain_id" with apply, which writes the
                // preference in the background.
                shortAddress.networkPreferences.networkPrefs.edit().putInt("selected_chain_id", chainId).apply()
                val tronRpcClient = shortAddress.tronRpcClient
                // Only the three Tron chain ids change the client's network; any other chain
                // leaves it as it was.
                if (chainId == Network.TRON.chainId) {
                    tronRpcClient.useMainnet()
                } else if (chainId == Network.TRON_NILE.chainId) {
                    tronRpcClient.useNile()
                } else if (chainId == Network.TRON_SHASTA.chainId) {
                    tronRpcClient.useShasta()
                }
                // Only cached entries for the new chain are kept; with no cache the list is empty
                // and the total balance becomes zero.
                val cachedTokens = shortAddress.balanceCacheManager.loadCached()?.tokens
                val tokens = if (cachedTokens != null) {
                    // A 24h change of exactly 0.0 counts as price up, and a token is native only
                    // when its contract address is the literal "native".
                    cachedTokens.filter { cached ->
                        cached.networkChainId == chainId
                    }.map { cached ->
                        TokenUiModel(
                            id = cached.tokenId,
                            contractAddress = cached.contractAddress,
                            networkChainId = cached.networkChainId,
                            symbol = cached.symbol,
                            name = cached.name,
                            logoUrl = cached.logoUrl,
                            balance = BigDecimal(cached.balance),
                            balanceFormatted = HomeViewModel.formatBalance(cached.symbol, BigDecimal(cached.balance)),
                            balanceUsd = BigDecimal(cached.balanceUsd),
                            balanceUsdFormatted = HomeViewModel.formatUsd(BigDecimal(cached.balanceUsd)),
                            priceUsd = BigDecimal(cached.priceUsd),
                            priceChange24h = cached.priceChange24h,
                            isPriceUp = cached.priceChange24h >= 0.0,
                            isNative = cached.contractAddress == "native",
                            decimals = cached.decimals,
                        )
                    }
                } else {
                    emptyList<TokenUiModel>()
                }
                // The total is the sum of balanceUsd over the kept tokens; for example, 10.5 and 2
                // give 12.5.
                var totalBalance = BigDecimal.valueOf(0L)
                for (token in tokens) {
                    totalBalance = totalBalance.add(token.balanceUsd)
                }
                // filteredTokens is reset to the full list, so any earlier filter is dropped, and
                // isLoading is cleared because cached data is now shown.
                shortAddress.mutableUiState.update {
                    it.copy(
                        isLoading = false,
                        balance = totalBalance,
                        tokens = tokens,
                        filteredTokens = tokens,
                        selectedNetwork = networkUiModel,
                    )
                }
                // The earlier network's refresh is cancelled before the new job replaces it, so
                // the two refreshes never run side by side.
                shortAddress.refreshJob?.cancel()
                shortAddress.refreshJob = shortAddress.viewModelScope.launch { SelectNetworkLambda(shortAddress, networkUiModel)() }
            }
            else -> {
                val timeRange = onReorder as TimeRange
                shortAddress.mutableTokenState.update { it.copy(selectedTimeRange = timeRange) }
                // This refresh is not stored in refreshJob, so a later network switch does not
                // cancel it.
                shortAddress.viewModelScope.launch { RefreshWalletLambda(shortAddress)() }
            }
        }
    }
}
