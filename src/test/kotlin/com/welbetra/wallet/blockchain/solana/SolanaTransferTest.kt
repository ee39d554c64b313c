/*
 * Checks the SOL send path against bytes built by hand. It derives two addresses from fixed
 * ed25519 seeds, wraps a SystemProgram transfer in a legacy transaction, signs it with
 * SolanaSigner, and compares the message to sign with the expected layout. It then takes the
 * base64 wire form apart and verifies its signature with Bouncy Castle's ed25519 verifier against
 * the sender's public key, so that check does not rest on the project's own Ed25519.
 */
package com.welbetra.wallet.blockchain.solana

import com.welbetra.wallet.core.crypto.Base58
import com.welbetra.wallet.core.crypto.Ed25519
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Base64
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The SOL send path: SystemProgram.transfer -> legacy message -> ed25519 signature -> wire bytes. */
class SolanaTransferTest {

    @Test
    fun solTransferSerialisesToTheLegacyWireFormatAndItsSignatureVerifies() {
        val seed = ByteArray(32) { (it + 1).toByte() }
        val from = SolanaAddress.fromPublicKey(Ed25519.publicKeyFromPrivate(seed))
        val to = SolanaAddress.fromPublicKey(Ed25519.publicKeyFromPrivate(ByteArray(32) { 9 }))
        val blockhash = Base58.encode(ByteArray(32) { 7 })
        val lamports = 1_234_567_890L

        val tx = SolanaTransaction.create(SystemProgram.transfer(from, to, lamports), from, blockhash)
        SolanaSigner().sign(tx, seed)

        // Header: 1 signer, 0 read-only signed, 1 read-only unsigned (the system program).
        // Keys: payer, recipient, system program. One instruction: program index 2, accounts [0, 1],
        // data u32 2 (Transfer) + u64 lamports, all little-endian.
        val data = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(2).putLong(lamports).array()
        // The 3 after the three header bytes is the key count. The trailing 12 is the data length,
        // a 4-byte instruction tag plus 8 bytes of lamports.
        val expectedMessage = byteArrayOf(1, 0, 1, 3) + from.toBytes() + to.toBytes() + ByteArray(32) +
            ByteArray(32) { 7 } + byteArrayOf(1, 2, 2, 0, 1, 12) + data
        assertArrayEquals(expectedMessage, tx.getMessageToSign())

        val wire = Base64.getDecoder().decode(tx.serializeBase64())
        // The wire form opens with the signature count, 1, then the 64 signature bytes, then the
        // message unchanged.
        assertEquals(1, wire[0].toInt())
        val signature = wire.copyOfRange(1, 65)
        assertArrayEquals(expectedMessage, wire.copyOfRange(65, wire.size))

        val verifier = Ed25519Signer().apply {
            init(false, Ed25519PublicKeyParameters(from.toBytes(), 0))
            update(expectedMessage, 0, expectedMessage.size)
        }
        assertTrue(verifier.verifySignature(signature))
        // The transaction id is the Base58 of the first signature, here the only one.
        assertEquals(Base58.encode(signature), tx.getTransactionId())
    }
}
