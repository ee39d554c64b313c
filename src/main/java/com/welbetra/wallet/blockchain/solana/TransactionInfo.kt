package com.welbetra.wallet.blockchain.solana

import org.json.JSONObject

// 交易详情
data class TransactionInfo(
    val signature: String,              // 签名
    val slot: Long,                     // 槽位
    val blockTime: Long?,               // 区块时间
    val meta: TransactionMeta?,         // 交易元数据
    val transaction: JSONObject?,       // 交易内容（JSON）
    val version: String?               // 版本
) {
    // 是否成功
    val isSuccess: Boolean get() = meta?.err == null

    // 手续费
    val fee: Long get() = meta?.fee ?: 0
}
