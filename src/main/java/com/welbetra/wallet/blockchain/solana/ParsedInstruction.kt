/*
 * Names an instruction's program id and type, with untyped data; the program name may be null.
 */
package com.welbetra.wallet.blockchain.solana

data class ParsedInstruction(
    val programId: String,
    val type: String,
    val program: String?,
    val data: Any?
)
