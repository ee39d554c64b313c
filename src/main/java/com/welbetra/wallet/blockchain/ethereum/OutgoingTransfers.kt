/*
 * Lists a token's transfer events in the block range that were sent from the given address.
 */
package com.welbetra.wallet.blockchain.ethereum

internal suspend fun Erc20Contract.outgoingTransfers(tokenAddress: String, address: String, fromBlock: String, toBlock: String): List<Erc20TransferEvent> {
    return getTransferEvents(tokenAddress, fromBlock, toBlock, fromAddress = address)
}
