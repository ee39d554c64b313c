package com.welbetra.wallet.blockchain.solana

/**
 * Version information
 */
data class VersionInfo(
    val solanaCore: String,
    val featureSet: Long
)
