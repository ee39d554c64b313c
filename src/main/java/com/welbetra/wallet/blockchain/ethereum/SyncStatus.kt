package com.welbetra.wallet.blockchain.ethereum

/**
 * Информация о синхронизации ноды.
 *
 * @property startingBlock Начальный блок синхронизации
 * @property currentBlock Текущий синхронизируемый блок
 * @property highestBlock Самый высокий известный блок
 */
data class SyncStatus(
    val startingBlock: Long,
    val currentBlock: Long,
    val highestBlock: Long
)
