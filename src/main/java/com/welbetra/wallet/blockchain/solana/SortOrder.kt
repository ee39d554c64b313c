/*
 * Pairs each sort direction with its lowercase string kept in value.
 */
package com.welbetra.wallet.blockchain.solana

/** Sort direction. */
enum class SortOrder(val value: String) {
    ASC("asc"),
    DESC("desc")
}
