/*
 * Groups an address, its balance in sun and TRC-20 balances held as string values.
 */
package com.welbetra.wallet.blockchain.tron

data class TronAccountWithTrc20(
    val address: String,
    val balanceSun: Long,
    val trc20Balances: Map<String, String>,
)
