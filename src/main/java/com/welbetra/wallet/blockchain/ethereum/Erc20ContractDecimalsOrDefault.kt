package com.welbetra.wallet.blockchain.ethereum

/**
 * Callers always get a value, even when decimals or toInt throws.
 */
internal suspend fun Erc20Contract.decimalsOrDefault(tokenAddress: String): Int = try {
    decimals(tokenAddress).toInt()
} catch (e: Exception) {
    // Fallback: 18, если вызов decimals не удался
    18
}
