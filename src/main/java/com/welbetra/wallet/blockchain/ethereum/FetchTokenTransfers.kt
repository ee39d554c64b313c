/*
 * Gets one page of token transfers for an address, passing page and limit unchanged.
 */
package com.welbetra.wallet.blockchain.ethereum

private suspend fun fetchTokenTransfers(
    adapter: EthereumAdapter,
    address: String,
    page: Int,
    limit: Int,
): List<WalletTokenTransfer> =
    adapter.getTokenTransfers(address = address, page = page, limit = limit)
