package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

/**
 * Полная информация о транзакции с RPC.
 */
data class RpcTransaction(
    val hash: String,
    val nonce: Long,
    val blockHash: String?,
    val blockNumber: Long?,
    val transactionIndex: Long?,
    val from: String,
    val to: String?,
    val value: BigInteger,
    val gasPrice: BigInteger?,
    val gas: Long,
    val input: String,
    val v: Long?,
    val r: String?,
    val s: String?,
    // EIP-1559 (Type 2) fields
    val type: Int,
    val maxFeePerGas: BigInteger?,
    val maxPriorityFeePerGas: BigInteger?,
    val chainId: Long?
) {
    /**
     * Проверить, является ли транзакция созданием контракта (нет получателя).
     */
    val isContractCreation: Boolean
        get() = to == null

    /**
     * Проверить, использует ли транзакция EIP-1559.
     */
    val isEip1559: Boolean
        get() = type == 2

    /**
     * Check if transaction is pending (not yet in block).
     */
    val isPending: Boolean
        get() = blockNumber == null
}
