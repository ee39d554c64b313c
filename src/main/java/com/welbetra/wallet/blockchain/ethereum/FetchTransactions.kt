/*
 * Gets one page of wallet transactions for an address through the adapter.
 */
package com.welbetra.wallet.blockchain.ethereum

private suspend fun fetchTransactions(
    adapter: EthereumAdapter,
    address: String,
    page: Int,
    limit: Int,
): List<WalletTransaction> =
    adapter.getTransactions(address = address, page = page, limit = limit)
