/*
 * Bundles price figures for one token address with their update time, stored as a Long.
 */
package com.welbetra.wallet.blockchain.solana

data class TokenPrice(
    val address: String,
    val price: Double,
    val priceChange24h: Double,
    val volume24h: Double,
    val marketCap: Double,
    val updateTime: Long
)
