package com.welbetra.wallet.data.model

/**
 * Transaction entity
 */
data class TransactionEntity(
    val id: Long = 0,
    val hash: String,
    val accountId: Long,
    val networkChainId: Int,
    val fromAddress: String,
    val toAddress: String,
    val value: String,
    val gasPrice: String? = null,
    val gasLimit: String? = null,
    val gasUsed: String? = null,
    val nonce: Long? = null,
    val inputData: String? = null,
    val status: TransactionStatus = TransactionStatus.PENDING,
    val timestamp: Long,
    val blockNumber: Long? = null,
    val blockHash: String? = null,
    val confirmations: Int = 0,
    val transactionType: TransactionType = TransactionType.TRANSFER,
    val tokenContractAddress: String? = null,
    val tokenSymbol: String? = null,
    val tokenDecimals: Int? = null,
    val errorMessage: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
)
