/*
 * Holds three byte-sized account counts for a message header as one immutable value.
 */
package com.welbetra.wallet.blockchain.solana

data class MessageHeader(
    val numRequiredSignatures: Byte,
    val numReadonlySignedAccounts: Byte,
    val numReadonlyUnsignedAccounts: Byte
)
