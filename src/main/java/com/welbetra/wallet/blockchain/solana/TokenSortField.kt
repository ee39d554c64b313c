/*
 * Enumerates token sort fields, each constant carrying its lowercase snake_case string value.
 */
package com.welbetra.wallet.blockchain.solana

/**
 * 代币排序字段
 */
enum class TokenSortField(val value: String) {
    MARKET_CAP("market_cap"),
    VOLUME_24H("volume_24h"),
    PRICE("price"),
    HOLDER("holder"),
    PRICE_CHANGE_24H("price_change_24h")
}
