/*
 * Adds a resource lookup to TronAdapter that delegates straight to its RPC client.
 */
package com.welbetra.wallet.blockchain.tron

fun TronAdapter.fetchAccountResource(address: String): TronAccountResource =
    rpcClient.getAccountResource(address)
