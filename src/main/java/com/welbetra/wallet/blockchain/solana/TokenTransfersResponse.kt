package com.welbetra.wallet.blockchain.solana

/**
 * SPL 代币转账列表响应
 */
data class TokenTransfersResponse(
    val transfers: List<TokenTransfer>,
    val total: Int
)
