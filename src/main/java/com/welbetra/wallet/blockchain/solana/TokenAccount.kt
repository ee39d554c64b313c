/*
 * Holds one token account's address, mint, owner and raw amount, plus a decimal display amount.
 */
package com.welbetra.wallet.blockchain.solana

import java.math.BigInteger

data class TokenAccount(
    val address: SolanaAddress,
    val mint: SolanaAddress,
    val owner: SolanaAddress,
    val amount: BigInteger,
    val decimals: Int,
    val uiAmount: Double,
    val state: String
)
