/*
 * Looks up a token's balance, decimals and symbol for one holder by running three lookups at the
 * same time inside one coroutine scope. It then combines them into a single result that also holds
 * a formatted balance.
 */
package com.welbetra.wallet.blockchain.ethereum

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Fetches balance, decimals and symbol of a token concurrently.
 */
suspend fun EthereumAdapter.getTokenBalanceInfo(
    contractAddress: String,
    address: String,
): TokenBalanceInfo = coroutineScope {
    // All three lookups start before any is awaited, so the requests overlap. If one fails, the
    // scope cancels the others and this call throws.
    val balanceDeferred = async { getTokenBalance(address, contractAddress) }
    val decimalsDeferred = async { rpcClient.getTokenDecimals(contractAddress) }
    val symbolDeferred = async { rpcClient.getTokenSymbol(contractAddress) }

    val balance = balanceDeferred.await()
    val decimals = decimalsDeferred.await()
    val symbol = symbolDeferred.await()

    TokenBalanceInfo(
        contractAddress = contractAddress,
        balance = balance,
        decimals = decimals,
        symbol = symbol,
        formattedBalance = formatTokenBalance(balance, decimals),
    )
}
