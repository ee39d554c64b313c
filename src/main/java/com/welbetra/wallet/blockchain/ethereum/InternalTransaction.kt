/*
 * Holds one internal transaction record, with its value in wei as a BigInteger and an error flag
 * with its code.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

data class InternalTransaction(
    val blockNumber: Long,
    val timestamp: Long,
    val hash: String,
    val from: String,
    val to: String,
    val value: BigInteger,
    val contractAddress: String,
    val input: String,
    val type: String,
    val gas: Long,
    val gasUsed: Long,
    val traceId: String,
    val isError: Boolean,
    val errCode: String
) {
    /**
     * The timestamp is taken as seconds, so 90 becomes 90000 milliseconds.
     */
    fun timestampMillis(): Long = timestamp * 1000
}
