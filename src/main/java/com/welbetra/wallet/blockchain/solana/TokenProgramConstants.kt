/*
 * Shares two mint addresses, each parsed from Base58 once, when the object is first accessed.
 */
package com.welbetra.wallet.blockchain.solana

/**
 * Token Program constants
 */
object TokenProgramConstants {
    val NATIVE_MINT = SolanaAddress.fromBase58("So11111111111111111111111111111111111111112")
    val NATIVE_MINT_2022 = SolanaAddress.fromBase58("9pan9bMn5HatX4EJdBwg9VgCa7Uz5HL8N1m5D3NdXejP")
}
