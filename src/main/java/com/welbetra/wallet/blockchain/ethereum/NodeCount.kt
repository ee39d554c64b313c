/*
 * Pairs a UTC date string with the total node count for it.
 */
package com.welbetra.wallet.blockchain.ethereum

data class NodeCount(
    val utcDate: String,
    val totalNodeCount: Int
)
