/*
 * Returns the token symbol, or an empty string when the call throws.
 */
package com.welbetra.wallet.blockchain.ethereum

internal suspend fun Erc20Contract.symbolOrEmpty(tokenAddress: String): String = try {
    symbol(tokenAddress)
} catch (e: Exception) {
    ""
}
