/*
 * Holds one Ethereum block as read from JSON-RPC: header fields, a list of transactions alongside
 * a list of transaction hashes, uncle hashes, and a nullable nonce and base fee, plus a
 * seconds-to-milliseconds timestamp conversion.
 */
package com.welbetra.wallet.blockchain.ethereum

/**
 * Ethereum RPC block data.
 */
data class RpcBlock(
    val number: Long,
    val hash: String,
    val parentHash: String,
    val nonce: String?,
    val sha3Uncles: String,
    val logsBloom: String,
    val transactionsRoot: String,
    val stateRoot: String,
    val receiptsRoot: String,
    val miner: String,
    val difficulty: java.math.BigInteger,
    val totalDifficulty: java.math.BigInteger,
    val extraData: String,
    val size: Long,
    val gasLimit: Long,
    val gasUsed: Long,
    val timestamp: Long,
    val transactions: List<RpcTransaction>,
    val transactionHashes: List<String>,
    val uncles: List<String>,
    val baseFeePerGas: java.math.BigInteger?
) {
    /**
     * Block timestamps are Unix seconds, so multiplying by 1000 gives milliseconds, e.g.
     * 1700000000 becomes 1700000000000.
     */
    fun timestampMillis(): Long = timestamp * 1000
}
