/*
 * Maps each commitment level to the lowercase string held in value.
 */
package com.welbetra.wallet.blockchain.solana

/**
 * Commitment level.
 */
enum class Commitment(val value: String) {
    PROCESSED("processed"),
    CONFIRMED("confirmed"),
    FINALIZED("finalized"),
}
