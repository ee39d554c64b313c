/*
 * Builds UI models for the nonzero TRC20 token balances an address holds on a Tron network. The
 * account and its contract-to-balance map are fetched once. Each entry is then scaled by its token
 * decimals, priced in USD through the view model's lookups, and added to the result in the map's
 * iteration order.
 */
package app.viewmodel.coroutines

import android.util.Log
import app.wallet.model.TokenUiModel
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import java.math.BigDecimal
import java.math.BigInteger

val loadTrc20TokensFromTronscan: suspend (HomeViewModel, Network, String) -> List<TokenUiModel> = { viewModel, network, address ->
    val tronRpcClient = viewModel.tronRpcClient
    val tronscanUrl = tronRpcClient.getUrlForNetwork(network)
    Log.d("HomeVM", "loadTrc20TokensFromTronscan: network=${network.displayName}, url=$tronscanUrl")

    val account = viewModel.tronRpcClient.getAccountWithTrc20(address, tronscanUrl)
    val trc20Tokens = mutableListOf<TokenUiModel>()

    account.trc20Balances.forEach { (contractAddress, balanceStr) ->
        try {
            // A balance string that is not a plain integer throws here and is handled by the catch
            // below, so that token is skipped.
            val balanceBigInt = BigInteger(balanceStr)

            if (balanceBigInt != BigInteger.ZERO) {
                // Fetch token metadata and price
                val metadata = viewModel.fetchTronTokenMetadata(network, contractAddress)
                // Without metadata, decimals default to 6, the symbol becomes the first 8
                // characters of the contract address, and the name repeats the symbol.
                val decimals = metadata?.decimals ?: 6
                val symbol = metadata?.symbol ?: contractAddress.take(8)
                val name = metadata?.name ?: symbol
                // Scale equals decimals, so the division is exact: a raw balance of 1500000 with 6
                // decimals gives 1.500000.
                val tronBalance = BigDecimal(balanceBigInt).divide(
                    java.math.BigDecimal.TEN.pow(decimals),
                    decimals,
                    java.math.RoundingMode.DOWN
                )
                val (price, priceChange) = viewModel.fetchUsdPrice(symbol, contractAddress)
                val change24h = priceChange.toDouble()
                val usdValue = tronBalance.multiply(price)
                val iconUrl = HomeViewModel.tokenLogoUrl(decimals, symbol)

                trc20Tokens.add(
                    TokenUiModel(
                        id = "${contractAddress}_${network.chainId}",
                        contractAddress = contractAddress,
                        networkChainId = network.chainId,
                        symbol = symbol,
                        name = name,
                        logoUrl = iconUrl,
                        balance = tronBalance,
                        balanceFormatted = HomeViewModel.formatAmount(symbol, tronBalance),
                        balanceUsd = usdValue,
                        balanceUsdFormatted = HomeViewModel.formatUsd(usdValue),
                        priceUsd = price,
                        priceChange24h = change24h,
                        isPriceUp = change24h >= 0,
                        isNative = false,
                        decimals = decimals
                    )
                )
            }
        } catch (e: Exception) {
            // Only the failing token is dropped. An error from the account fetch above is not
            // caught here and leaves the lambda.
            Log.e("HomeVM", "Error loading TRC20 token $contractAddress: ${e.message}")
        }
    }
    trc20Tokens
}
