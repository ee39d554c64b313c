package com.welbetra.wallet.blockchain.solana

/**
 * UI token amount
 */
data class UiTokenAmount(
    val amount: String,
    val decimals: Int,
    val uiAmount: Double?,
    val uiAmountString: String?
)
