/*
 * Gets balance information for one token contract and address through the adapter.
 */
package com.welbetra.wallet.blockchain.ethereum

internal suspend fun fetchTokenBalanceInfo(
    adapter: EthereumAdapter,
    address: String,
    contract: String,
): TokenBalanceInfo = adapter.getTokenBalanceInfo(address = address, contractAddress = contract)
