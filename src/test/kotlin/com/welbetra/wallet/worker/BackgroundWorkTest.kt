package com.welbetra.wallet.worker

import com.welbetra.wallet.AppScript
import com.welbetra.wallet.Stubs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * The background work as the app joins it, against the local servers, the path of
 * examples/background.txt: the balance service's notice, PriceSyncWorker on a price move,
 * PendingTransactionWorker on a sent transaction, BalanceUpdateWorker and TransactionSyncWorker on received TRX. WorkManager reads Robolectric's clock (androidx.work
 * instrumented), which the `work` verb moves on.
 */
@Config(instrumentedPackages = ["androidx.work"])
class BackgroundWorkTest : AppScript() {
    @Test
    fun priceMoveSentEthAndReceivedTrxAreNoticedUntilNotificationsAreOff() {
        Stubs.admin("fund", "eth", ETH, "1")
        Stubs.admin("fund", "trx", TRON, "5")
        play("until Import Existing Wallet", "notifications Syncing balances")
        // PriceSyncWorker: a move under 5 % says nothing, one of 5 % or more alerts
        Stubs.admin("price", "ethereum", "3000")
        play("work")
        Stubs.admin("price", "ethereum", "3140") // +4.7 %
        play("work")
        assertTrue(steps.notifications().none { "\$3,140.00" in it })
        Stubs.admin("price", "ethereum", "3300") // +5.1 %
        play("work", "notifications to \$3,300.00")

        // PendingTransactionWorker, enqueued by the send, once the node has mined it
        play(
            *importStandardPhraseWithoutBiometrics, "until Receive",
            "tap Send", "until Select Token", "tap Change token", "until 1 ETH", "tap 1 ETH", "until Available",
            "tap Recipient Address", "type 0x000000000000000000000000000000000000dEaD", "tap Amount", "type 0.1",
            "until Network Fee", "tap Continue", "until Confirm & Send", "tap Confirm & Send", "biometric pass",
            "notifications Transaction Confirmed: 0.1 ETH sent", "until Back to Home", "tap Back to Home",
        )

        // Home has shown only Ethereum, so no TRX is cached yet: BalanceUpdateWorker notices the 5 TRX held once,
        // not again on the next run; TransactionSyncWorker finds the transfer in the Tron account's history.
        play("until Receive", "work", "notifications +5 TRX received", "notifications +5 TRX from", "work")
        assertEquals(1, steps.notifications().count { "+5 TRX received" in it })

        // BalanceUpdateWorker on TRX received at the wallet's Tron address, until Settings turns notices off.
        // Home caches 5 TRX on Tron, then shows Ethereum, so its own refreshes (run by `work`'s clock) leave the TRX cached.
        play("until Receive", "tap Ethereum", "tap Tron", "until 5 TRX", "tap Tron", "tap Ethereum", "until ETH")
        Stubs.admin("fund", "trx", TRON, "3")
        play("work", "notifications +3 TRX received", "tap Settings", "tap Notifications")
        Stubs.admin("fund", "trx", TRON, "2")
        play("work")
        assertTrue(steps.notifications().none { "+2 TRX" in it })
    }

    private companion object {
        const val ETH = "0x9858EfFD232B4033E47d90003D41EC34EcaEda94"
        const val TRON = "TUEZSdKsoDHQMeZwihtdoBiN46zxhGWYdH"
    }
}
