/*
 * Fetches a page of an address's signatures from the RPC client, before the given one.
 */
package com.welbetra.wallet.blockchain.solana

private suspend fun SolanaAdapter.rpcResult(address: String, limit: Int, before: String?): List<SignatureInfo> =
    rpcClient.getSignaturesForAddress(address, limit, before)
