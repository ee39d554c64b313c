/*
 * Links an account index and mint to a token amount; owner and program may be null.
 */
package com.welbetra.wallet.blockchain.solana

data class TokenBalanceInfo(
    val accountIndex: Int,
    val mint: String,
    val owner: String?,
    val programId: String?,
    val uiTokenAmount: UiTokenAmount
)
