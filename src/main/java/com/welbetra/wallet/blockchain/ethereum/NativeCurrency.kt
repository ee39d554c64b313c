package com.welbetra.wallet.blockchain.ethereum

/**
 * Native currency of a network
 */
data class NativeCurrency(
    val name: String,
    val symbol: String,
    val decimals: Int
)
