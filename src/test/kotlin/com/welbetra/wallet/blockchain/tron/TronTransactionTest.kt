/*
 * Checks Tron address coding and the TRX transfer path. nodeTx builds the JSON a node returns for
 * a transfer: txID, raw_data_hex and the decoded raw_data. This lets the tests feed
 * TronTransaction.parseTransaction both matching and tampered pairs. The signing test parses a
 * transaction whose txID is the SHA-256 of its raw data and signs it with TronSigner. It then
 * recovers the public key from the signature and compares the resulting address with the owner.
 * Finally it checks that parsing fails for a wrong txID, or for a recipient that differs from the
 * raw data.
 */
package com.welbetra.wallet.blockchain.tron

import com.welbetra.wallet.core.crypto.Base58
import com.welbetra.wallet.core.crypto.Keccak256
import com.welbetra.wallet.core.crypto.SHA256
import com.welbetra.wallet.core.crypto.Secp256k1
import com.welbetra.wallet.core.crypto.hexToByteArray
import com.welbetra.wallet.core.crypto.toHexString
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The TRX send path: node-built tx -> txID and raw data checks -> secp256k1 signature -> broadcast body. */
class TronTransactionTest {
    private val address = TronAddress(SHA256(), Keccak256(), Secp256k1(), Base58(SHA256()))
    private val transactions = TronTransaction(SHA256(), address)

    /**
     * owner arrives in Base58 and goes into the JSON in hex, as toHex gives it. The recipient,
     * amount, timestamp and expiration are fixed for every call.
     */
    private fun nodeTx(owner: String, rawDataHex: String, txId: String) = JSONObject()
        .put("txID", txId)
        .put("raw_data_hex", rawDataHex)
        .put("raw_data", JSONObject()
            .put("contract", JSONArray().put(JSONObject()
                .put("type", TronTransaction.TYPE_TRANSFER)
                .put("parameter", JSONObject().put("value", JSONObject()
                    .put("owner_address", address.toHex(owner))
                    .put("to_address", "410000000000000000000000000000000000000000")
                    .put("amount", 1_500_000)))))
            .put("timestamp", 1_700_000_000_000L)
            .put("expiration", 1_700_000_060_000L))

    @Test
    fun addressesRoundTripThroughBase58CheckAndBadChecksumsFail() {
        // Decoding the Base58Check form gives the 21-byte hex form, the 41 prefix plus 20 address
        // bytes; fromHex goes the other way.
        assertEquals("410000000000000000000000000000000000000000", address.toHex("T9yD14Nj9j7xAB4dbGeiX9h8unkKHxuWwb"))
        assertEquals("TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t", address.fromHex("41a614f803b6fd780986a42c78ec9c7f77e6ded13c"))
        // toRawBytes drops the 41 prefix and leaves the 20 address bytes.
        assertEquals("a614f803b6fd780986a42c78ec9c7f77e6ded13c", TronAddressUtils.toRawBytes("TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t").toHexString())
        // Only the last character differs from the valid address above, so the checksum no longer
        // matches.
        assertFalse(address.isValid("TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6u"))
    }

    @Test
    fun signedTransferRecoversToTheSenderAndForgedTxIdOrDataIsRejected() {
        val privateKey = ByteArray(32) { (it + 1).toByte() }
        val owner = address.fromPrivateKey(privateKey)
        // raw_data: ref block bytes and hash, expiration, then the transfer contract (type 1) of
        // 1,500,000 sun from the owner to 41 00..00, as nodeTx's JSON says.
        val rawDataHex = "0a02cafe2208abcdef0123456789409087f7d4b531" + "5a380801123412320a15" + address.toHex(owner) +
            "1215" + "41" + "00".repeat(20) + "18e0c65b"
        // The txID is the SHA-256 of the raw data bytes, and parseTransaction is expected to hold
        // the JSON's txID to that.
        val txId = SHA256.hash(rawDataHex.hexToByteArray()).toHexString()

        val raw = transactions.parseTransaction(nodeTx(owner, rawDataHex, txId))
        assertEquals(1_500_000L, raw.amount)
        val body = TronSigner.signTransaction(raw, privateKey).toJson()

        assertEquals(txId, body.getString("txID"))
        val signature = body.getJSONArray("signature").getString(0).hexToByteArray()
        assertEquals(65, signature.size)
        // The 65 bytes are r and s, 32 bytes each, plus a recovery id that must be 0 or 1.
        assertTrue(signature[64].toInt() in 0..1)
        // Recovering from the txID and the signature must give the signer's key, so the address
        // derived from it comes back as owner.
        val publicKey = TronSigner.recoverPublicKey(txId.hexToByteArray(), signature)!!
        assertEquals(owner, address.fromPublicKey(publicKey))

        val forged = SHA256.hash("other".toByteArray()).toHexString()
        // With the same raw data but a txID hashed from other bytes, parsing must fail rather than
        // hand back something to sign.
        assertTrue(runCatching { transactions.parseTransaction(nodeTx(owner, rawDataHex, forged)) }.isFailure)
        // JSON that names another recipient than the signed raw data is refused too.
        val otherRecipient = nodeTx(owner, rawDataHex, txId).apply {
            getJSONObject("raw_data").getJSONArray("contract").getJSONObject(0).getJSONObject("parameter")
                .getJSONObject("value").put("to_address", "41" + "11".repeat(20))
        }
        assertTrue(runCatching { transactions.parseTransaction(otherRecipient) }.isFailure)
    }
}
