/*
 * Holds a token mint's state; supply is a BigInteger and both authorities may be null.
 */
package com.welbetra.wallet.blockchain.solana

import java.math.BigInteger

data class ParsedMint(
    val mintAuthority: SolanaAddress?,
    val supply: BigInteger,
    val decimals: Int,
    val isInitialized: Boolean,
    val freezeAuthority: SolanaAddress?
)
