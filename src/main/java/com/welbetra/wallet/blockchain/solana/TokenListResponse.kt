/*
 * Pairs a list of token metadata with a separately supplied total count.
 */
package com.welbetra.wallet.blockchain.solana

data class TokenListResponse(
    val tokens: List<TokenMeta>,
    val total: Int
)
