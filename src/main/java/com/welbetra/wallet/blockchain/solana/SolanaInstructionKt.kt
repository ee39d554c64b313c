@file:JvmName("SolanaInstructionKt")

package com.welbetra.wallet.blockchain.solana

/**
 * Create an instruction builder for this program.
 */
inline fun SolanaAddress.instruction(): InstructionBuilder {
    // Each call returns a new builder with this address as its program id. Builders are never
    // shared between calls.
    return InstructionBuilder(this)
}
