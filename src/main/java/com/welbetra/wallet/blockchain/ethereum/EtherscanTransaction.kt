/*
 * Holds one account-history transaction record as typed fields, with small derived checks for
 * contract creation, contract calls and millisecond timestamps.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

data class EtherscanTransaction(
    val blockNumber: Long,
    val timestamp: Long,
    val hash: String,
    val nonce: Long,
    val blockHash: String,
    val transactionIndex: Int,
    val from: String,
    val to: String,
    val value: BigInteger,
    val gas: Long,
    val gasPrice: BigInteger,
    val isError: Boolean,
    val txReceiptStatus: Boolean,
    val input: String,
    val contractAddress: String,
    val cumulativeGasUsed: Long,
    val gasUsed: Long,
    val confirmations: Long,
    val methodId: String,
    val functionName: String
) {
    /**
     * A record counts as a contract creation only when it has no recipient but does carry a
     * contract address.
     */
    fun isContractCreation(): Boolean = to.isEmpty() && contractAddress.isNotEmpty()
    /**
     * The stored timestamp is taken as seconds, so 5 becomes 5000.
     */
    fun timestampMillis(): Long = timestamp * 1000
    // Input longer than a bare "0x" carries call data
    fun isContractCall(): Boolean = input.length > 2

}
