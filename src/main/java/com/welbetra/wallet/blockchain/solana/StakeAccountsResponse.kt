package com.welbetra.wallet.blockchain.solana

/**
 * Ответ со списком stake аккаунтов.
 */
data class StakeAccountsResponse(
    val accounts: List<SolscanStakeAccount>,
    val total: Int,
)
