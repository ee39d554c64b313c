/*
 * Adds an account lookup to TronAdapter that delegates straight to its RPC client.
 */
package com.welbetra.wallet.blockchain.tron

fun TronAdapter.fetchAccount(address: String): TronAccountInfo = rpcClient.getAccount(address)
