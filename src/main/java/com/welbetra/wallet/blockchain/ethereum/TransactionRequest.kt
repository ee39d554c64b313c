/*
 * Holds the parameters for building an Ethereum transaction, where a null nonce, gas limit or fee
 * field means the value is not set. Equality, hashing and printing are overridden so the data
 * bytes count by content, since a data class would compare the array by reference.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

/**
 * Запрос на создание транзакции
 */
data class TransactionRequest(
    val from: String,
    val to: String?,
    val value: BigInteger = BigInteger.ZERO,
    val data: ByteArray = ByteArray(0),
    val nonce: Long? = null,
    val gasLimit: Long? = null,
    val gasPrice: BigInteger? = null,
    val maxFeePerGas: BigInteger? = null,
    val maxPriorityFeePerGas: BigInteger? = null,
    val chainId: Long = 1L
) {
    /**
     * True when either fee cap is set, even if gasPrice is also set; a request with only gasPrice,
     * or with no fee fields at all, counts as a legacy one.
     */
    fun isEip1559(): Boolean = maxFeePerGas != null || maxPriorityFeePerGas != null

    // data сравнивается по содержимому, а не по ссылке
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TransactionRequest) return false
        return from == other.from &&
            to == other.to &&
            value == other.value &&
            data.contentEquals(other.data) &&
            nonce == other.nonce &&
            gasLimit == other.gasLimit &&
            gasPrice == other.gasPrice &&
            maxFeePerGas == other.maxFeePerGas &&
            maxPriorityFeePerGas == other.maxPriorityFeePerGas &&
            chainId == other.chainId
    }

    /**
     * Combines the same fields as equals, in declaration order, with the multiply-by-31 scheme;
     * null fields add 0, and any field added to equals must be added here too.
     */
    override fun hashCode(): Int {
        var result = from.hashCode()
        result = 31 * result + (to?.hashCode() ?: 0)
        result = 31 * result + value.hashCode()
        result = 31 * result + data.contentHashCode()
        result = 31 * result + (nonce?.hashCode() ?: 0)
        result = 31 * result + (gasLimit?.hashCode() ?: 0)
        result = 31 * result + (gasPrice?.hashCode() ?: 0)
        result = 31 * result + (maxFeePerGas?.hashCode() ?: 0)
        result = 31 * result + (maxPriorityFeePerGas?.hashCode() ?: 0)
        result = 31 * result + chainId.hashCode()
        return result
    }

    /**
     * Prints data as a list of signed byte values, so bytes 0x01 and 0xFF show as [1, -1].
     */
    override fun toString(): String =
        "TransactionRequest(from=$from, to=$to, value=$value, data=${data.contentToString()}, " +
            "nonce=$nonce, gasLimit=$gasLimit, gasPrice=$gasPrice, maxFeePerGas=$maxFeePerGas, " +
            "maxPriorityFeePerGas=$maxPriorityFeePerGas, chainId=$chainId)"
}
