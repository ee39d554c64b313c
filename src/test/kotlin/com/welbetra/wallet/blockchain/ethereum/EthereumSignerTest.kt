/*
 * Checks the Ethereum signer byte for byte. Each test builds a transaction, signs it with
 * EthereumSigner under one fixed private key, and compares the hex of the raw transaction with a
 * fixed expectation. The legacy test also checks v and the checksummed sender address, which it
 * derives from the same key through Secp256k1 and EthereumAddress. The EIP-1559 test also checks
 * the transaction hash. Both tests share the key and recipient fields, so changing either one
 * moves every expected string.
 */
package com.welbetra.wallet.blockchain.ethereum

import com.welbetra.wallet.core.crypto.Secp256k1
import com.welbetra.wallet.core.crypto.hexToByteArray
import java.math.BigInteger
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The raw bytes the send job hands to eth_sendRawTransaction, built as SendViewModel builds them.
 * Legacy: the EIP-155 example from the EIP text. EIP-1559: expectations made once, outside this
 * project, with ethers 6 (Transaction.from + signingKey.sign, RFC 6979, low s) for the same key.
 */
class EthereumSignerTest {
    private val key = "4646464646464646464646464646464646464646464646464646464646464646".hexToByteArray()
    private val to = "3535353535353535353535353535353535353535".hexToByteArray()

    @Test
    fun legacyEip155TransferMatchesTheEipExampleAndTheSenderChecksum() {
        // Nonce 9, a gas price of 20,000,000,000 wei (20 gwei), gas limit 21000, a value of 10^18
        // wei (one ether), empty data and chain id 1.
        val tx = LegacyTransaction(9, BigInteger.valueOf(20_000_000_000L), 21000, to, BigInteger.TEN.pow(18), ByteArray(0), 1)
        val signed = EthereumSigner.signLegacy(tx, key)

        assertEquals(
            "0xf86c098504a817c800825208943535353535353535353535353535353535353535880de0b6b3a7640000" +
                "8025a028ef61340bd939bc2195fe537567866003e1a15d3c71ff63e1590620aa636276a067cbe9d8997f761aecb703304b3800ccf555c9f3dc64214b297fb1966a3b6d83",
            signed.rawTransactionHex()
        )
        // EIP-155 puts the chain id into v as chainId * 2 + 35 + recovery parity, so chain 1 with
        // parity 0 gives 1 * 2 + 35 = 37.
        assertEquals(37L, signed.v)
        assertEquals(
            "0x9d8A62f656a8d1615C1294fd71e9CFb3E4855A4F",
            EthereumAddress.toChecksumAddress(EthereumAddress.fromPublicKey(Secp256k1.publicKeyFromPrivate(key)))
        )
    }

    @Test
    fun eip1559TokenTransferEncodesTypedEnvelopeWithYParityAndHash() {
        // The call data is the four-byte selector followed by two 32-byte words: the recipient,
        // left-padded with zeros, and the amount 1,500,000, which is 16e360 in hex. Both words can
        // be seen near the end of the expected raw hex.
        val data = ("a9059cbb" + "3535353535353535353535353535353535353535".padStart(64, '0') +
            BigInteger.valueOf(1_500_000).toString(16).padStart(64, '0')).hexToByteArray()
        // The value is zero and the token contract is the recipient, so the amount travels only in
        // data.
        val tx = Eip1559Transaction(
            chainId = 1, nonce = 0,
            maxPriorityFeePerGas = BigInteger.valueOf(2_000_000_000L), maxFeePerGas = BigInteger.valueOf(42_000_000_000L),
            gasLimit = 65000, to = EthereumAddress.parseAddress(WellKnownTokens.USDT), value = BigInteger.ZERO, data = data
        )
        val signed = EthereumSigner.signEip1559(tx, key)

        // The typed envelope starts with the type byte 02 ahead of its list. It carries y parity
        // as 0 or 1 in place of the legacy v.
        assertEquals(
            "0x02f8b0018084773594008509c765240082fde894dac17f958d2ee523a2206206994597c13d831ec780b844a9059cbb" +
                "0000000000000000000000003535353535353535353535353535353535353535000000000000000000000000000000000000000000000000000000000016e360" +
                "c001a08321c60e65c3de84f1ec39cb2ba7d13ff5c43312b651c1cf4486f609e0ed00e1a02e6801b2989999b3ff4ba932465e9534a8a33348228af24437181bf3f3f60154",
            signed.rawTransactionHex()
        )
        assertEquals("0x7198da5437537f4c8262039a791edafe21a86c10e1790227bdaf63707d799d9b", signed.transactionHashHex())
    }
}
