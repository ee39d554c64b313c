package com.welbetra.wallet.blockchain.ethereum

import com.welbetra.wallet.core.crypto.Keccak256
import com.welbetra.wallet.core.crypto.RlpBigInteger
import com.welbetra.wallet.core.crypto.RlpBytes
import com.welbetra.wallet.core.crypto.RlpEncoder
import com.welbetra.wallet.core.crypto.RlpLong
import com.welbetra.wallet.core.crypto.RlpValue
import java.math.BigInteger

/**
 * Legacy Ethereum Transaction (Type 0)
 *
 * Format: [nonce, gasPrice, gasLimit, to, value, data, v, r, s]
 *
 * EIP-155 replay protection:
 * - Signing hash includes chainId: [nonce, gasPrice, gasLimit, to, value, data, chainId, 0, 0]
 */
class LegacyTransaction(
    override val nonce: Long,
    val gasPrice: BigInteger,
    override val gasLimit: Long,
    override val to: ByteArray?,
    override val value: BigInteger,
    override val data: ByteArray,
    override val chainId: Long
) : EthereumTransaction() {

    /**
     * Both serializers emit a bare RLP list with no type prefix byte in front.
     */
    override val type: Int = 0

    /**
     * Get gas price in hex format
     */
    fun gasPriceHex(): String {
        // Lowercase hex without leading zeros; for example, 1000000000 gives 0x3b9aca00.
        return if (gasPrice == BigInteger.ZERO) "0x0" else "0x${gasPrice.toString(16)}"
    }

    /**
     * Serialize for EIP-155 signing
     *
     * RLP: [nonce, gasPrice, gasLimit, to, value, data, chainId, 0, 0]
     */
    override fun serializeForSigning(): ByteArray {
        // The chainId and the two zero fields take the place of v, r and s, which binds the
        // signature to one chain. Changing their order or values changes the hash, and the
        // signature then fails on that chain.
        val fields = mutableListOf<RlpValue>(
            RlpLong(nonce),
            RlpBigInteger(gasPrice),
            RlpLong(gasLimit),
            RlpBytes(to ?: byteArrayOf()),  // Empty for contract deployment
            RlpBigInteger(value),
            RlpBytes(data),
            RlpLong(chainId),  // EIP-155: include chainId
            RlpLong(0),        // EIP-155: r = 0
            RlpLong(0)         // EIP-155: s = 0
        )
        return RlpEncoder.encodeList(fields)
    }

    /**
     * Serialize signed transaction
     *
     * RLP: [nonce, gasPrice, gasLimit, to, value, data, v, r, s]
     */
    override fun serializeSigned(v: Long, r: BigInteger, s: BigInteger): ByteArray {
        // Same field order as the signing list, with v, r and s in place of chainId, 0 and 0. v
        // goes through BigInteger so it encodes the same way at any size; under EIP-155, chainId 1
        // gives v 37 or 38.
        val fields = listOf(
            RlpLong(nonce),
            RlpBigInteger(gasPrice),
            RlpLong(gasLimit),
            RlpBytes(to ?: byteArrayOf()),
            RlpBigInteger(value),
            RlpBytes(data),
            RlpBigInteger(BigInteger.valueOf(v)),
            RlpBigInteger(r),
            RlpBigInteger(s)
        )
        return RlpEncoder.encodeList(fields)
    }

    /**
     * Compute signing hash (EIP-155)
     */
    override fun signingHash(): ByteArray {
        return Keccak256.hash(serializeForSigning())
    }

    /**
     * Compute transaction hash from signed transaction
     */
    override fun transactionHash(v: Long, r: BigInteger, s: BigInteger): ByteArray {
        // This hashes the signed encoding, so the result depends on v, r and s and differs from
        // signingHash.
        return Keccak256.hash(serializeSigned(v, r, s))
    }

    companion object {
        /**
         * Create transaction from parsed request
         */
        fun fromRequest(request: TransactionRequest): LegacyTransaction {
            // Each require throws IllegalArgumentException on a null field and smart-casts it to
            // non-null for the constructor below.
            require(request.nonce != null) { "Nonce is required" }
            require(request.gasLimit != null) { "Gas limit is required" }
            require(request.gasPrice != null) { "Gas price is required for legacy transaction" }

            val toBytes = parseAddress(request.to)

            return LegacyTransaction(
                nonce = request.nonce,
                gasPrice = request.gasPrice,
                gasLimit = request.gasLimit,
                to = toBytes,
                value = request.value,
                data = request.data,
                chainId = request.chainId
            )
        }

        /**
         * Create ETH transfer transaction
         */
        fun transfer(
            nonce: Long,
            gasPrice: BigInteger,
            gasLimit: Long,
            to: ByteArray,
            value: BigInteger,
            chainId: Long = 1
        ): LegacyTransaction {
            return LegacyTransaction(
                nonce = nonce,
                gasPrice = gasPrice,
                gasLimit = gasLimit,
                to = to,
                value = value,
                data = byteArrayOf(),
                chainId = chainId
            )
        }

        /**
         * Create contract deployment transaction
         */
        fun contractDeployment(
            nonce: Long,
            gasPrice: BigInteger,
            gasLimit: Long,
            bytecode: ByteArray,
            value: BigInteger = BigInteger.ZERO,
            chainId: Long = 1
        ): LegacyTransaction {
            // A null recipient is encoded as an empty byte string, which marks contract creation.
            return LegacyTransaction(
                nonce = nonce,
                gasPrice = gasPrice,
                gasLimit = gasLimit,
                to = null,  // Contract creation
                value = value,
                data = bytecode,
                chainId = chainId
            )
        }

        /**
         * Create contract call transaction
         */
        fun contractCall(
            nonce: Long,
            gasPrice: BigInteger,
            gasLimit: Long,
            to: ByteArray,
            data: ByteArray,
            value: BigInteger = BigInteger.ZERO,
            chainId: Long = 1
        ): LegacyTransaction {
            return LegacyTransaction(
                nonce = nonce,
                gasPrice = gasPrice,
                gasLimit = gasLimit,
                to = to,
                value = value,
                data = data,
                chainId = chainId
            )
        }
    }
}
