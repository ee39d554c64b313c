/*
 * Pairs a list of token holders with a separately supplied total count.
 */
package com.welbetra.wallet.blockchain.solana

data class TokenHoldersResponse(
    val holders: List<TokenHolder>,
    val total: Int
)
