/*
 * Fetches balances for many tokens concurrently, returning them in input order.
 */
package com.welbetra.wallet.blockchain.ethereum

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.getMultipleBalances(
    contract: Erc20Contract,
    tokenAddresses: List<String>,
    holderAddress: String
): List<Erc20Balance> = tokenAddresses.map { tokenAddress ->
    async { contract.getBalance(tokenAddress, holderAddress) }
}.map { it.await() }
