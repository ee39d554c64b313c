package com.welbetra.wallet.blockchain.solana

/**
 * Recent blockhash with fee calculator
 */
data class RecentBlockhash(
    val blockhash: String,
    val feeCalculator: FeeCalculator
)
