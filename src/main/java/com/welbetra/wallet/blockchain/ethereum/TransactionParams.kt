package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

/**
 * Параметры транзакции Ethereum
 *
 * @property from Адрес отправителя
 * @property to Адрес получателя (null для деплоя контракта)
 * @property value Сумма в wei (1 ETH = 10^18 wei)
 * @property data Данные транзакции (для вызовов контрактов, по умолчанию "0x")
 * @property nonce Nonce отправителя
 * @property gasLimit Лимит газа
 * @property gasPrice Цена газа в wei для legacy-транзакций
 * @property maxFeePerGas Максимальная цена газа для EIP-1559 (null для legacy)
 * @property maxPriorityFeePerGas Приоритетная комиссия для EIP-1559 (null для legacy)
 * @property chainId ID сети (по умолчанию 1)
 */
data class TransactionParams(
    val from: String,
    val to: String?,
    val value: BigInteger = BigInteger.ZERO,
    val data: String = "0x",
    val nonce: Long? = null,
    val gasLimit: Long? = null,
    val gasPrice: BigInteger? = null,        // legacy
    val maxFeePerGas: BigInteger? = null,    // EIP-1559
    val maxPriorityFeePerGas: BigInteger? = null,
    val chainId: Long = 1L
) {
    /** True если это вызов смарт-контракта */
    val isContractCall: Boolean get() = data.length > 2

    /** True если это деплой контракта */
    val isContractDeployment: Boolean get() = to == null && data.length > 2

    /** True если транзакция использует EIP-1559 формат */
    val isEip1559: Boolean get() = maxFeePerGas != null || maxPriorityFeePerGas != null
}
