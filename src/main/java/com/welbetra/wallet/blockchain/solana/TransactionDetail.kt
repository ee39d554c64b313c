package com.welbetra.wallet.blockchain.solana

// 交易详情记录
data class TransactionDetail(
    val signature: String,                  // 签名
    val slot: Long,                         // 槽位
    val blockTime: Long?,                   // 区块时间
    val status: TransactionRecordStatus,    // 状态
    val fee: Long,                          // 手续费
    val recentBlockhash: String?,           // 最近区块哈希
    val logMessages: List<String>,          // 日志消息列表
    val preBalances: List<Long>,            // 交易前余额
    val postBalances: List<Long>,           // 交易后余额
    val computeUnitsConsumed: Long?         // 计算单元消耗
)
