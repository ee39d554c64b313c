/*
 * Gathers ERC-20 transfer logs sent from or to one address over many tokens, runs all per-token
 * queries concurrently, then merges them, removes duplicates and orders them newest block first.
 */
package com.welbetra.wallet.blockchain.ethereum

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun Erc20Contract.allTransfersForAddress(
    tokenAddresses: List<String>,
    address: String,
    fromBlock: String,
    toBlock: String
): List<Erc20TransferEvent> = coroutineScope {
    // Every query starts before any await, so all run in parallel; if one fails, coroutineScope
    // cancels the rest.
    val outgoingDeferred = tokenAddresses.map { token ->
        async { outgoingTransfers(token, address, fromBlock, toBlock) }
    }
    val incomingDeferred = tokenAddresses.map { token ->
        async { incomingTransfers(token, address, fromBlock, toBlock) }
    }

    val outgoing = outgoingDeferred.flatMap { it.await() }
    val incoming = incomingDeferred.flatMap { it.await() }

    // A transfer to oneself shows up in both lists; keep one per log entry.
    (outgoing + incoming).distinctBy { "${it.transactionHash}-${it.logIndex}" }.sortedByDescending { it.blockNumber }
}
