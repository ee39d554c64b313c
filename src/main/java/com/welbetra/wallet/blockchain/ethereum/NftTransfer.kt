/*
 * Holds one NFT transfer record with its block, transaction, token and gas fields. timestampMillis
 * multiplies the seconds timestamp by 1000, so 1700 becomes 1700000 milliseconds.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

/**
 * gasPrice is a BigInteger, so it can hold values beyond the Long range.
 */
data class NftTransfer(
    val blockNumber: Long,
    val timestamp: Long,
    val hash: String,
    val nonce: Long,
    val blockHash: String,
    val from: String,
    val contractAddress: String,
    val to: String,
    val tokenId: String,
    val tokenName: String,
    val tokenSymbol: String,
    val tokenDecimal: Int,
    val transactionIndex: Int,
    val gas: Long,
    val gasPrice: BigInteger,
    val gasUsed: Long,
    val cumulativeGasUsed: Long,
    val confirmations: Long
) {
    // The timestamp is in seconds.
    fun timestampMillis(): Long = timestamp * 1000

}
