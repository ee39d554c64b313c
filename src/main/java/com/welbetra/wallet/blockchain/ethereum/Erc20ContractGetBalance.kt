/*
 * Starts all four contract calls in the receiver scope before awaiting any, so they run
 * concurrently, then assembles one Erc20Balance.
 */
package com.welbetra.wallet.blockchain.ethereum

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.getErc20Balance(
    contract: Erc20Contract,
    tokenAddress: String,
    holderAddress: String
): Erc20Balance {
    val balanceDeferred = async { contract.balanceOf(tokenAddress, holderAddress) }
    // Unlike symbol and name, decimals has no fallback, so a failure here surfaces at its await.
    val decimalsDeferred = async { contract.decimals(tokenAddress) }
    val symbolDeferred = async { contract.symbolOrEmpty(tokenAddress) }
    val nameDeferred = async { contract.nameOrEmpty(tokenAddress) }
    
    return Erc20Balance(
        contractAddress = tokenAddress,
        balance = balanceDeferred.await(),
        decimals = decimalsDeferred.await(),
        symbol = symbolDeferred.await(),
        name = nameDeferred.await()
    )
}
