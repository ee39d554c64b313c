/*
 * Records one approval and the block, transaction and log position where it appeared.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

data class ApprovalEvent(
    val owner: String,
    val spender: String,
    val amount: BigInteger,
    val contractAddress: String,
    val blockNumber: Long,
    val transactionHash: String,
    val logIndex: Long
)
