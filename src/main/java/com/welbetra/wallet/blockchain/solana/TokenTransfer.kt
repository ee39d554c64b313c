package com.welbetra.wallet.blockchain.solana

/**
 * SPL 代币转账记录
 */
data class TokenTransfer(
    val txHash: String,
    val blockTime: Long,
    val from: String?,              // 发送方地址
    val to: String?,                // 接收方地址
    val amount: String,             // 代币数量
    val decimals: Int
)
