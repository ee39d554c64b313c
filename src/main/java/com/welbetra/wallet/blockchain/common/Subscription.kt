package com.welbetra.wallet.blockchain.common

/**
 * Subscription информация
 */
data class Subscription(
    val id: String,
    val channel: String,
    val callback: (String) -> Unit,
    val params: List<Any?> = emptyList(),
    val subscriptionId: String? = null
)
