/*
 * Models a mint's state: an exact BigInteger supply, its decimals, and optional mint and freeze
 * authorities.
 */
package com.welbetra.wallet.blockchain.solana

import java.math.BigInteger

data class TokenMintInfo(
    val address: SolanaAddress,
    val supply: BigInteger,
    val decimals: Int,
    val isInitialized: Boolean,
    val mintAuthority: SolanaAddress?,
    val freezeAuthority: SolanaAddress?
)
