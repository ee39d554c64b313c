/*
 * Holds one transaction, optionally with a token transfer, plus helpers for its fee, confirmation
 * state and scaled timestamp.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

data class WalletTransaction(
    val hash: String,
    val blockNumber: Long,
    val timestamp: Long,
    val from: String,
    val to: String,
    val value: BigInteger,
    val gasPrice: BigInteger,
    val gasLimit: Long,
    val gasUsed: Long,
    val nonce: Long,
    val input: String,
    val isError: Boolean,
    val confirmations: Long,
    val type: TransactionType,
    val tokenTransfer: WalletTokenTransfer?
) {
    /**
     * Uses gasUsed, not gasLimit: 20000000000 times 21000 gives 420000000000000 wei.
     */
    fun feeWei(): BigInteger =
        gasPrice.multiply(BigInteger.valueOf(gasUsed))

    /**
     * A negative confirmations count is neither confirmed nor pending.
     */
    fun isConfirmed(): Boolean = confirmations > 0

    fun isPending(): Boolean = confirmations == 0L

    fun timestampMillis(): Long = timestamp * 1000
}
