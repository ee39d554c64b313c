/*
 * Sorts wallet transactions newest first by comparing the second timestamp against the first.
 */
package com.welbetra.wallet.blockchain.ethereum

private class TimestampDescendingComparator<T : WalletTransaction?> : Comparator<WalletTransaction> {
    override fun compare(first: WalletTransaction, second: WalletTransaction): Int =
        compareValues(second.timestamp, first.timestamp)
}
