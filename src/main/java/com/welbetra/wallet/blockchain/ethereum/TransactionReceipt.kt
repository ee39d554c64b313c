package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

/**
 * Результат выполнения транзакции (Transaction Receipt)
 *
 * @property transactionHash Хеш транзакции
 * @property transactionIndex Индекс транзакции в блоке
 * @property blockHash Хеш блока
 * @property blockNumber Номер блока
 * @property from Адрес отправителя
 * @property to Адрес получателя
 * @property cumulativeGasUsed Суммарно использованный газ в блоке
 * @property gasUsed Использованный газ транзакцией
 * @property contractAddress Адрес созданного контракта
 * @property logs События (логи)
 * @property logsBloom Блум-фильтр логов
 * @property status Статус выполнения (1 = успех, 0 = ошибка)
 * @property effectiveGasPrice Фактическая цена газа
 */
data class TransactionReceipt(
    val transactionHash: String,
    val transactionIndex: Long,
    val blockHash: String,
    val blockNumber: Long,
    val from: String,
    val to: String?,
    val cumulativeGasUsed: Long,
    val gasUsed: Long,
    val contractAddress: String?,
    val logs: List<TransactionLog>,
    val logsBloom: String,
    val status: Int,                    // 1 = success, 0 = failure
    val effectiveGasPrice: BigInteger?
) {
    /** True если транзакция упала */
    val isFailed: Boolean get() = status == 0

    /** True если транзакция успешна */
    val isSuccessful: Boolean get() = status == 1
}
