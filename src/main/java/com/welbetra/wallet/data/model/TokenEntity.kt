package com.welbetra.wallet.data.model

/**
 * A token on a given network, identified by its contract address and chain id.
 */
data class TokenEntity(
    val contractAddress: String,
    val networkChainId: Int,
    val symbol: String,
    val name: String,
    val decimals: Int,
    val logoUrl: String? = null,
    val isNative: Boolean = false,
    val isEnabled: Boolean = true,
    val sortOrder: Int = 0,
    val coingeckoId: String? = null,
)
