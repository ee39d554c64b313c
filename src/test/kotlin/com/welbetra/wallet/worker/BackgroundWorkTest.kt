package com.welbetra.wallet.worker

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.data.transaction.BalanceCache
import com.welbetra.wallet.AppScript
import com.welbetra.wallet.Stubs
import com.welbetra.wallet.service.BalanceUpdateService
import java.math.BigDecimal
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/**
 * The background work as the app joins it, against the local servers, one test per worker family:
 * the balance service and BalanceUpdateWorker on received TRX, PendingTransactionWorker on a sent
 * transaction, PriceSyncWorker on a price move. WorkManager reads Robolectric's clock (androidx.work
 * instrumented), which the `work` verb moves on.
 */
@Config(instrumentedPackages = ["androidx.work"])
class BackgroundWorkTest : AppScript() {
    /** The servers come up before the app, whose HTTP clients read the trust store once. */
    override fun beforeLaunch() = Stubs.start()

    private fun importWallet() = play(
        "until Import Existing Wallet", "tap Import Existing Wallet", "until Recovery Phrase",
        "type ${(List(11) { "abandon" } + "about").joinToString(" ")}", "tap Import",
        "until Create PIN", *Array(6) { "tap ${it + 1}" }, "until Confirm PIN", *Array(6) { "tap ${it + 1}" },
        "until Skip for now", "tap Skip for now", "until Receive",
    )

    /** The TRX balance the app has cached, which the service and BalanceUpdateWorker compare with. */
    private fun cachedTrx() = BalanceCache(ApplicationProvider.getApplicationContext<Application>()).loadCached()
        ?.tokens?.find { it.symbol == "TRX" }?.balance?.let(::BigDecimal) ?: BigDecimal.ZERO

    /** Android creating the service again (as after a restart): its first poll runs at once. */
    private fun restartService() = Robolectric.buildService(BalanceUpdateService::class.java).create()

    @Test
    fun receivedTrxIsNoticedUnlessNotificationsAreOff() {
        play("notifications Syncing balances")
        Stubs.admin("fund", "trx", TRON, "5")
        importWallet()
        play("tap Ethereum", "tap Tron", "until TRX")
        rule.waitUntil(30_000) { cachedTrx() > BigDecimal.ZERO }

        Stubs.admin("fund", "trx", TRON, "3")
        restartService()
        play("notifications Transaction Received!: +3 TRX")
        Stubs.admin("fund", "trx", TRON, "4")
        play("work", "notifications +4 TRX received")

        play("tap Settings", "tap Notifications")
        val before = cachedTrx()
        Stubs.admin("fund", "trx", TRON, "2")
        restartService()
        rule.waitUntil(30_000) { cachedTrx() > before }
        play("work")
        assertTrue(steps.notifications().none { "+2 TRX" in it })
    }

    @Test
    fun sentEthIsConfirmedOnceMined() {
        Stubs.admin("fund", "eth", ETH, "1")
        importWallet()
        play(
            "tap Send", "until Select Token", "tap Change token", "until ETH", "tap ETH", "until Available",
            "tap Recipient Address", "type 0x000000000000000000000000000000000000dEaD", "tap Amount", "type 0.1",
            "until Network Fee", "tap Continue", "until Confirm & Send", "tap Confirm & Send", "biometric pass",
            "notifications Transaction Confirmed: 0.1 ETH sent",
        )
    }

    @Test
    fun priceAlertFromAMoveOfFivePercent() {
        play("until Create Wallet")
        Stubs.admin("price", "ethereum", "3000")
        play("work")
        Stubs.admin("price", "ethereum", "3140") // +4.7 %
        play("work")
        assertTrue(steps.notifications().none { "\$3,140.00" in it })
        Stubs.admin("price", "ethereum", "3300") // +5.1 %
        play("work", "notifications to \$3,300.00")
    }

    private companion object {
        const val ETH = "0x9858EfFD232B4033E47d90003D41EC34EcaEda94"
        const val TRON = "TUEZSdKsoDHQMeZwihtdoBiN46zxhGWYdH"
    }
}
