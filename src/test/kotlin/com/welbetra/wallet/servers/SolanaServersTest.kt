/*
 * Sends a SOL transfer through SolanaRpcClient to the local runtime that Stubs.start brings up. A
 * random seed is funded with 1 SOL through Stubs.admin. A SystemProgram transfer is built on the
 * latest blockhash, signed with SolanaSigner and sent base64-encoded. The test then reads the
 * status, both balances and the recorded fee.
 */
package com.welbetra.wallet.servers

import com.welbetra.wallet.Stubs
import com.welbetra.wallet.blockchain.solana.SolanaAddress
import com.welbetra.wallet.blockchain.solana.SolanaRpcClient
import com.welbetra.wallet.blockchain.solana.SolanaSigner
import com.welbetra.wallet.blockchain.solana.SolanaTransaction
import com.welbetra.wallet.blockchain.solana.SystemProgram
import com.welbetra.wallet.core.crypto.Ed25519
import java.security.SecureRandom
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** SolanaRpcClient against the local Solana runtime (stubs/solana.js), by its own URL. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SolanaServersTest {
    @Before
    fun up() = Stubs.start()

    @Test
    fun solTransferLandsWithItsFee() = runBlocking {
        val seed = ByteArray(32).also { SecureRandom().nextBytes(it) }
        val from = SolanaAddress.fromPublicKey(Ed25519.publicKeyFromPrivate(seed))
        val to = SolanaAddress.fromPublicKey(Ed25519.publicKeyFromPrivate(ByteArray(32).also { SecureRandom().nextBytes(it) }))
        Stubs.admin("fund", "sol", from.toBase58(), "1")
        val rpc = SolanaRpcClient()
        // The 1 SOL funded shows up as 1,000,000,000 lamports.
        assertEquals(1_000_000_000L, rpc.getBalance(from))

        // As SendViewModel.sendSolanaTransfer sends it.
        val tx = SolanaTransaction.create(SystemProgram.transfer(from, to, 250_000_000L), from, rpc.getLatestBlockhash().blockhash)
        // The result of sign is not used; tx itself is what gets serialized, so the signing must
        // happen before serializeBase64.
        SolanaSigner().sign(tx, seed)
        val signature = rpc.sendRawTransaction(tx.serializeBase64())

        // The status is read straight after sending, with no wait, and is expected to be finalized
        // already.
        val status = rpc.getSignatureStatus(signature)!!
        assertNull(status.err)
        assertEquals("finalized", status.confirmationStatus)
        assertEquals(250_000_000L, rpc.getBalance(to))
        // Sender: 1,000,000,000 − 250,000,000 sent − 5000 fee = 749,995,000 lamports.
        assertEquals(750_000_000L - 5000, rpc.getBalance(from))
        assertEquals(5000L, rpc.getTransaction(signature)!!.meta!!.fee)
    }
}
