package com.welbetra.wallet.blockchain.tron

// The Tronscan lookup is optional: any failure yields null instead of an error.
suspend fun TronAdapter.fetchTronscanAccount(address: String): TronscanAccount? {
    // Only Exception subclasses become null; Errors still propagate to the caller.
    return try {
        tronscanClient.getAccount(address)
    } catch (e: Exception) {
        null
    }
}
