package com.welbetra.wallet.blockchain.tron

import kotlin.coroutines.cancellation.CancellationException

// The Tronscan lookup is optional: any failure yields null instead of an error.
suspend fun TronAdapter.fetchTronscanAccount(address: String): TronscanAccount? {
    // Only Exception subclasses other than cancellation become null; Errors still propagate to the caller.
    return try {
        tronscanClient.getAccount(address)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    }
}
