package com.welbetra.wallet.blockchain.solana

/**
 * Детальная информация о стейк-активации.
 */
data class StakeActivation(
    val state: StakeState,
    val active: Long,
    val inactive: Long,
)
