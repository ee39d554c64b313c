/*
 * Lists a token's transfer events in the block range that were received by the given address.
 */
package com.welbetra.wallet.blockchain.ethereum

internal suspend fun Erc20Contract.incomingTransfers(tokenAddress: String, address: String, fromBlock: String, toBlock: String): List<Erc20TransferEvent> {
    return getTransferEvents(tokenAddress, fromBlock, toBlock, toAddress = address)
}
