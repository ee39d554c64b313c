package com.welbetra.wallet.blockchain.solana

/**
 * 交易动作
 */
data class TransactionAction(
    val type: String,
    val sourceOwner: String?,       // 发送地址
    val destinationOwner: String?,  // 接收地址
    val tokenAddress: String?,      // 代币地址
    val amount: String?,            // 数量
    val decimals: Int               // 精度
)
