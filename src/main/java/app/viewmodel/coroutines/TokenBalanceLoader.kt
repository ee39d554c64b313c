/*
 * Builds the token list for one wallet address on one network. Token contracts are found in up to
 * 100 transfer records from page 1. Name, symbol and decimals come from the first transfer seen
 * for each contract. Each contract's balance is then fetched and priced through fetchUsdPrice, one
 * token after another, so the call lasts as long as all those requests together.
 */
package app.viewmodel.coroutines

import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import app.wallet.model.TokenUiModel
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun HomeViewModel.loadTokenBalances(
    self: HomeViewModel,
    address: String,
    network: Network
): List<TokenUiModel> {
    val tokens = mutableListOf<TokenUiModel>()

    // Discover tokens from the wallet's token transfer history
    val transfers = self.etherscanClient.getTokenTransfers(
        address,
        null,
        startBlock = 0,
        endBlock = 99999999,
        page = 1,
        offset = 100
    )

    // Collect unique contract addresses with their transfer metadata for name/symbol/decimals
    val uniqueContracts = transfers
        .map { it.contractAddress to it }
        .distinctBy { it.first }
        .take(20) // At most 20 tokens

    // Each contract has its own try block, so a failing balance or price request drops only that
    // token and the rest still load. The returned list can therefore be shorter than
    // uniqueContracts.
    for ((contractAddress, transferMeta) in uniqueContracts) {
        try {
            // Fetch the current token balance
            val balanceWei = self.etherscanClient.getTokenBalance(
                address = address,
                contractAddress = contractAddress
            )

            // Skip zero-balance tokens
            if (balanceWei == BigInteger.ZERO) continue

            val decimals = transferMeta.tokenDecimal
            // The balance is divided by 10^decimals, kept at exactly that many places and
            // truncated: 1500000 with 6 decimals gives 1.500000.
            val balanceDecimal = BigDecimal(balanceWei)
                .divide(BigDecimal.TEN.pow(decimals), decimals, RoundingMode.DOWN)

            val symbol = transferMeta.tokenSymbol

            // Fetch USD price and price change
            val (usdPrice, change24h) = self.fetchUsdPrice(symbol, contractAddress)

            val changePct = change24h.toDouble()
            val valueUsd = balanceDecimal.multiply(usdPrice)

            val logoUrl: String? = null

            // The id joins contract address and chain id, so one contract on two networks yields
            // two ids. A price change of exactly zero counts as up.
            tokens.add(
                TokenUiModel(
                    id = "${contractAddress}_${network.chainId}",
                    contractAddress = contractAddress,
                    networkChainId = network.chainId,
                    symbol = symbol,
                    name = transferMeta.tokenName,
                    logoUrl = logoUrl,
                    balance = balanceDecimal,
                    balanceFormatted = HomeViewModel.formatAmount(symbol, balanceDecimal),
                    balanceUsd = valueUsd,
                    balanceUsdFormatted = HomeViewModel.formatUsd(valueUsd),
                    priceUsd = usdPrice,
                    priceChange24h = changePct,
                    isPriceUp = changePct >= 0,
                    isNative = false,
                    decimals = decimals
                )
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown before the generic catch, so a cancelled coroutine stops
            // instead of having its cancellation swallowed as a skipped token.
            throw e
        } catch (e: Exception) {
            // Skip tokens that fail to load
        }
    }
    return tokens
}
