/*
 * Pairs a holder address with the raw token quantity it holds.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

data class TokenHolder(
    val tokenHolderAddress: String,
    val tokenHolderQuantity: BigInteger
)
