package com.welbetra.wallet.blockchain.common

import java.math.BigInteger

/**
 * ============================================
 * Token Transfer Result
 * ============================================
 */
data class TokenTransferResult(
    val txHash: String,
    val status: TransactionStatus,
    val blockNumber: Long? = null,
    val gasUsed: BigInteger? = null
)
