/*
 * Fetches an ERC20 token's name, symbol, decimals and total supply by starting four concurrent
 * async lookups in the caller's scope, then awaiting each to build the metadata record. A failed
 * symbol or supply lookup yields an empty string or zero rather than failing the fetch.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Получает метаданные токена (name, symbol, decimals, totalSupply).
 */
internal suspend fun CoroutineScope.fetchTokenMetadata(
    contract: Erc20Contract,
    tokenAddress: String
): Erc20TokenMetadata {
    val nameDeferred = async { contract.nameOrEmpty(tokenAddress) }
    val symbolDeferred = async {
        try {
            contract.symbol(tokenAddress)
        } catch (e: Exception) {
            ""
        }
    }
    val decimalsDeferred = async { contract.decimalsOrDefault(tokenAddress) }
    val totalSupplyDeferred = async {
        try {
            contract.totalSupply(tokenAddress)
        } catch (e: Exception) {
            // A zero here cannot be told apart from a token whose real supply is zero.
            BigInteger.ZERO
        }
    }

    // All four lookups are started before the first await, so they run in parallel.
    return Erc20TokenMetadata(
        contractAddress = tokenAddress,
        name = nameDeferred.await(),
        symbol = symbolDeferred.await(),
        decimals = decimalsDeferred.await(),
        totalSupply = totalSupplyDeferred.await()
    )
}
