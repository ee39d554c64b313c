/*
 * Holds one token account's parsed fields: BigInteger amounts, with nullable delegate, rent-exempt
 * reserve and close authority.
 */
package com.welbetra.wallet.blockchain.solana

import java.math.BigInteger

data class ParsedTokenAccount(
    val mint: SolanaAddress,
    val owner: SolanaAddress,
    val amount: BigInteger,
    val delegate: SolanaAddress?,
    val state: TokenAccountState,
    val isNative: Boolean,
    val rentExemptReserve: BigInteger?,
    val delegatedAmount: BigInteger,
    val closeAuthority: SolanaAddress?
)
