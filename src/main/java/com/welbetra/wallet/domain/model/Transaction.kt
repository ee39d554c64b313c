package com.welbetra.wallet.domain.model

import java.math.BigDecimal
import java.math.BigInteger

/**
 * Represents a blockchain transaction
 */
data class Transaction(
    val id: String, // Transaction hash
    val fromAddress: String,
    val toAddress: String,
    val amount: BigInteger,
    val token: Token,
    val network: Network,
    val status: TransactionStatus,
    val type: TransactionType,
    val timestamp: Long, // Unix timestamp in milliseconds
    val blockNumber: Long? = null,
    val gasFee: GasFee? = null,
    val nonce: Long? = null,
    val memo: String? = null
) {
    /**
     * Get formatted amount with token symbol
     */
    fun getFormattedAmount(): String {
        val divisor = BigDecimal.TEN.pow(token.decimals)
        // Dividing by a power of ten always terminates, so the unbounded divide is exact. For
        // example, 1500000 with 6 decimals gives 1.5. Negative decimals make pow throw
        // ArithmeticException.
        val amountDecimal = BigDecimal(amount).divide(divisor)
        // toPlainString avoids exponent form, so 1 base unit at 18 decimals prints as
        // 0.000000000000000001 rather than 1E-18.
        return "${amountDecimal.toPlainString()} ${token.symbol}"
    }
    
    /**
     * Check if transaction is successful
     */
    fun isSuccessful(): Boolean = status == TransactionStatus.CONFIRMED
    
    /**
     * Check if transaction is pending
     */
    fun isPending(): Boolean = status == TransactionStatus.PENDING
    
    /**
     * Check if transaction failed
     */
    fun isFailed(): Boolean = status == TransactionStatus.FAILED
    
    /**
     * Get short transaction ID for display
     */
    fun getShortId(): String {
        // IDs of 16 characters or fewer are returned whole. Longer ones become 19 characters: the
        // first 8, "...", then the last 8.
        return if (id.length > 16) "${id.take(8)}...${id.takeLast(8)}" else id
    }
    
    /**
     * Always SEND and PENDING with the current time; blockNumber and nonce are left null.
     */
    companion object {
        /**
         * Create a pending outgoing transaction
         */
        fun createPending(
            hash: String,
            fromAddress: String,
            toAddress: String,
            amount: BigInteger,
            token: Token,
            network: Network,
            gasFee: GasFee? = null
        ): Transaction = Transaction(
            id = hash,
            fromAddress = fromAddress,
            toAddress = toAddress,
            amount = amount,
            token = token,
            network = network,
            status = TransactionStatus.PENDING,
            type = TransactionType.SEND,
            timestamp = System.currentTimeMillis(),
            blockNumber = null,
            gasFee = gasFee,
            nonce = null
        )
    }
}
