/*
 * Holds a token balance in raw and UI amounts, with optional metadata and a USD price.
 */
package com.welbetra.wallet.blockchain.solana

import java.math.BigInteger

data class EnrichedTokenBalance(
    val mint: String,
    val tokenAccount: String,
    val balance: BigInteger,
    val decimals: Int,
    val uiAmount: Double,
    val name: String?,
    val symbol: String?,
    val logoUri: String?,
    val priceUsd: Double?,
) {
    /**
     * Null when priceUsd is null; otherwise priceUsd times uiAmount, e.g. 2.0 × 1.5 = 3.0.
     */
    val valueUsd: Double?
        get() = priceUsd?.let { it * uiAmount }
}
