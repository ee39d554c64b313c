/*
 * Describes one holder: address, optional owner, amount as text, rank and percentage share.
 */
package com.welbetra.wallet.blockchain.solana

data class TokenHolder(
    val address: String,
    val owner: String?,
    val amount: String,
    val rank: Int,
    val percentage: Double
)
