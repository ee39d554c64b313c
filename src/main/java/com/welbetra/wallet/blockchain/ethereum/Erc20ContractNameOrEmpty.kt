/*
 * Returns the token name, or an empty string when the call throws.
 */
package com.welbetra.wallet.blockchain.ethereum

internal suspend fun Erc20Contract.nameOrEmpty(tokenAddress: String): String = try {
    name(tokenAddress)
} catch (e: Exception) {
    ""
}
