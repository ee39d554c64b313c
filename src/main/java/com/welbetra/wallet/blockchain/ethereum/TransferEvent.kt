package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

/**
 * Событие перевода токена
 */
data class TransferEvent(
    val from: String,
    val to: String,
    val amount: BigInteger,
    val contractAddress: String,
    val blockNumber: Long,
    val transactionHash: String,
    val logIndex: Long
)
