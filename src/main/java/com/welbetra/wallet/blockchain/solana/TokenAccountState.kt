/*
 * Maps numeric token account states to named values.
 */
package com.welbetra.wallet.blockchain.solana

enum class TokenAccountState(val value: Int) {
    UNINITIALIZED(0),
    INITIALIZED(1),
    FROZEN(2);

    companion object {
        fun fromValue(value: Int): TokenAccountState {
            // Unknown numbers fall back to UNINITIALIZED, so fromValue(7) returns UNINITIALIZED
            // instead of throwing.
            return values().find { it.value == value } ?: UNINITIALIZED
        }
    }
}
