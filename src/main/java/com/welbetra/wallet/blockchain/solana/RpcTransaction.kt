/*
 * Fetches one transaction by signature from rpcClient; exceptions are not caught.
 */
package com.welbetra.wallet.blockchain.solana

suspend fun SolanaAdapter.rpcTransaction(signature: String): TransactionInfo? {
    return rpcClient.getTransaction(signature)
}
