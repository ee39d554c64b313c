/*
 * Holds one ERC-1155 token transfer record with its block, transaction, token and gas details,
 * keeping the timestamp in Unix seconds.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

data class Erc1155Transfer(
    val blockNumber: Long,
    val timestamp: Long, // unix seconds
    val hash: String,
    val nonce: Long,
    val blockHash: String,
    val from: String,
    val contractAddress: String,
    val to: String,
    val tokenId: String,
    val tokenValue: BigInteger,
    val tokenName: String,
    val tokenSymbol: String,
    val transactionIndex: Int,
    val gas: Long,
    val gasPrice: BigInteger,
    val gasUsed: Long,
    val cumulativeGasUsed: Long,
    val confirmations: Long
) {
    /**
     * Converts seconds to milliseconds; for example, 1700000000 becomes 1700000000000.
     */
    fun timestampMillis(): Long = timestamp * 1000
}
