package com.welbetra.wallet.blockchain.solana

/**
 * Информация о выпуске токенов SOL.
 */
data class SupplyInfo(
    val total: Long,
    val circulating: Long,
    val nonCirculating: Long,
    val nonCirculatingAccounts: List<String>,
)
