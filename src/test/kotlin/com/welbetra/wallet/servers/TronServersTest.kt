/*
 * Sends TRX on Nile through TronRpcClient against the local ledger that Stubs.start brings up. A
 * random key is funded with 10 TRX, and a 1.5 TRX transfer is created, signed with TronSigner and
 * broadcast. Transaction info is then polled until it carries a block number. Each call names the
 * Nile URL, and only the last check asks the mainnet URL.
 */
package com.welbetra.wallet.servers

import com.welbetra.wallet.Stubs
import com.welbetra.wallet.blockchain.tron.TronAddress
import com.welbetra.wallet.blockchain.tron.TronRpcClient
import com.welbetra.wallet.blockchain.tron.TronSigner
import com.welbetra.wallet.blockchain.tron.TronTransaction
import com.welbetra.wallet.core.crypto.Base58
import com.welbetra.wallet.core.crypto.Keccak256
import com.welbetra.wallet.core.crypto.SHA256
import com.welbetra.wallet.core.crypto.Secp256k1
import java.security.SecureRandom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** TronRpcClient against the local Tron ledger (stubs/tron.js) on Nile, by its own URLs. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TronServersTest {
    @Before
    fun up() = Stubs.start()

    @Test
    fun trxTransferIsSignedBroadcastAndApplied() {
        val address = TronAddress(SHA256(), Keccak256(), Secp256k1(), Base58(SHA256()))
        val key = ByteArray(32).also { SecureRandom().nextBytes(it) }
        val from = address.fromPrivateKey(key)
        val to = address.fromPrivateKey(ByteArray(32).also { SecureRandom().nextBytes(it) })
        Stubs.admin("fund", "trx", from, "10", "nile")
        // useNile is called, and the Nile URL is also passed to each call below.
        val client = TronRpcClient(address, TronTransaction(SHA256(), address)).apply { useNile() }
        val nile = TronRpcClient.NILE_URL

        // Amounts are in sun: 1,500,000 is 1.5 TRX.
        val raw = client.createTransaction(from, to, 1_500_000L, nile)
        val result = client.broadcastTransaction(TronSigner.signTransaction(raw, key), nile)
        // If the broadcast failed, its error message becomes the assertion message.
        assertTrue(result.errorMessage, result.success)

        var info = client.getTransactionInfoById(result.txId!!)
        // Polls every 500 ms for at most 10 s, about 20 tries; the loop treats a block number of 0
        // as not yet in a block.
        val deadline = System.currentTimeMillis() + 10_000
        while (info.blockNumber == 0L && System.currentTimeMillis() < deadline) {
            Thread.sleep(500)
            info = client.getTransactionInfoById(result.txId!!)
        }
        assertTrue(info.isSuccess)
        // Free bandwidth pays for the bytes; activating the new account costs 1 TRX.
        assertEquals(1_000_000L, info.fee)
        assertEquals(1_500_000L, client.getAccount(to, nile).balanceSun)
        // Sender: 10 − 1.5 sent − 1 fee = 7.5 TRX, which is 7,500,000 sun.
        assertEquals(7_500_000L, client.getAccount(from, nile).balanceSun)
        // Funding and the transfer both happened on Nile, so the mainnet URL reports the recipient
        // as not activated.
        assertFalse(client.getAccount(to, TronRpcClient.MAINNET_URL).isActivated)
    }
}
