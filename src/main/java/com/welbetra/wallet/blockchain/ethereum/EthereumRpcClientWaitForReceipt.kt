/*
 * Polls the client for a receipt and treats null as not yet available. It pauses pollIntervalMs
 * between tries and throws IOException once timeoutMs has elapsed.
 */
package com.welbetra.wallet.blockchain.ethereum

import kotlinx.coroutines.delay
import java.io.IOException

/**
 * Wait for transaction receipt (polls until available)
 */
suspend fun waitForReceiptAsync(
    client: EthereumRpcClient,
    txHash: String,
    timeoutMs: Long,
    pollIntervalMs: Long
): TransactionReceipt {
    val startTime = System.currentTimeMillis()
    // A timeoutMs of zero or less skips polling entirely and throws immediately.
    while (System.currentTimeMillis() - startTime < timeoutMs) {
        val receipt = client.getTransactionReceipt(txHash)
        if (receipt != null) {
            return receipt
        }
        delay(pollIntervalMs)
    }
    throw IOException("Timeout waiting for transaction receipt: $txHash")
}
