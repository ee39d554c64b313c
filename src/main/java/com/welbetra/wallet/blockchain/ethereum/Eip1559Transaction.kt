/*
 * Builds and hashes EIP-1559 (type 0x02) Ethereum transactions. buildTransactionItems supplies the
 * nine payload fields in the order the standard fixes. serializeForSigning wraps them in the typed
 * envelope, and signingHash hashes that with Keccak-256. Once v, r and s exist, serializeSigned
 * and transactionHash append them to the same payload. The companion factories fill the
 * constructor for transfers, contract calls, deployments and requests, and the fee helpers give
 * the effective price and RPC hex strings.
 */
package com.welbetra.wallet.blockchain.ethereum

import com.welbetra.wallet.core.crypto.Keccak256
import com.welbetra.wallet.core.crypto.RlpBigInteger
import com.welbetra.wallet.core.crypto.RlpBytes
import com.welbetra.wallet.core.crypto.RlpEncoder
import com.welbetra.wallet.core.crypto.RlpList
import com.welbetra.wallet.core.crypto.RlpLong
import com.welbetra.wallet.core.crypto.RlpValue
import java.math.BigInteger

/**
 * Stores every field as given, with no range or length checks. A null to stands for contract
 * creation and is encoded as an empty byte string. accessList defaults to empty, which still
 * encodes as an empty RLP list rather than being left out.
 */
class Eip1559Transaction(
    override val chainId: Long,
    override val nonce: Long,
    val maxPriorityFeePerGas: BigInteger,
    val maxFeePerGas: BigInteger,
    override val gasLimit: Long,
    override val to: ByteArray?,
    override val value: BigInteger,
    override val data: ByteArray,
    val accessList: List<AccessListEntry> = emptyList()
) : EthereumTransaction() {

    override val type: Int = 0x02

    /**
     * Keccak-256 of the unsigned envelope. This digest is what gets signed, so any change to a
     * field or to item order yields a different signature.
     */
    override fun signingHash(): ByteArray {
        return Keccak256.hash(serializeForSigning())
    }

    /**
     * Hashes the signed envelope built from the same v, r and s. Under EIP-1559, v is the y parity
     * (0 or 1), and it is encoded here unchanged.
     */
    override fun transactionHash(v: Long, r: BigInteger, s: BigInteger): ByteArray {
        return Keccak256.hash(serializeSigned(v, r, s))
    }

    override fun serializeForSigning(): ByteArray {
        val rlpData = encodeTransactionPayload()
        // EIP-2718 typed transaction envelope: 0x02 || rlp(...)
        return byteArrayOf(0x02) + rlpData
    }

    override fun serializeSigned(v: Long, r: BigInteger, s: BigInteger): ByteArray {
        // Copies the nine payload items into a mutable list so the signature can be appended. v, r
        // and s must follow accessList in that order to match the standard layout.
        val items = buildTransactionItems().toMutableList()
        items.add(RlpBigInteger(BigInteger.valueOf(v)))
        items.add(RlpBigInteger(r))
        items.add(RlpBigInteger(s))

        val rlpData = RlpEncoder.encodeList(items)
        // EIP-2718 typed transaction envelope: 0x02 || rlp(...)
        return byteArrayOf(0x02) + rlpData
    }

    /**
     * Signing, hashing and the signed form all reuse this list, so reordering any item changes
     * every hash derived from it.
     */
    private fun buildTransactionItems(): List<RlpValue> = listOf(
        RlpLong(chainId),
        RlpLong(nonce),
        RlpBigInteger(maxPriorityFeePerGas),
        RlpBigInteger(maxFeePerGas),
        RlpLong(gasLimit),
        RlpBytes(to ?: ByteArray(0)),
        RlpBigInteger(value),
        RlpBytes(data),
        encodeAccessList()
    )

    /**
     * Encode access list as RLP.
     * @return RLP-encoded list of access list entries: [[addr, [keys...]], ...]
     */
    private fun encodeAccessList(): RlpList {
        // Each entry becomes [address, [key, key, ...]]. An entry with no storage keys still
        // carries an empty inner list.
        val entries = accessList.map { entry ->
            val storageKeysList = entry.storageKeys.map { key ->
                RlpBytes(key) as RlpValue
            }
            val entryList = listOf(
                RlpBytes(entry.address) as RlpValue,
                RlpList(storageKeysList) as RlpValue
            )
            RlpList(entryList)
        }
        // An empty accessList yields an empty list here, so the payload always has nine items.
        return RlpList(entries)
    }

    private fun encodeTransactionPayload(): ByteArray {
        return RlpEncoder.encodeList(buildTransactionItems())
    }

    companion object {
        // ───────────────────────────────────────────
        // Factory methods
        // ───────────────────────────────────────────

        /**
         * Create a simple ETH transfer (no data field).
         */
        fun transfer(
            chainId: Long,
            nonce: Long,
            maxPriorityFeePerGas: BigInteger,
            maxFeePerGas: BigInteger,
            gasLimit: Long,
            to: ByteArray,
            value: BigInteger
        ): Eip1559Transaction {
            // Leaves data empty and accessList at its default, so the transaction carries no call
            // data and no access list.
            return Eip1559Transaction(
                chainId = chainId,
                nonce = nonce,
                maxPriorityFeePerGas = maxPriorityFeePerGas,
                maxFeePerGas = maxFeePerGas,
                gasLimit = gasLimit,
                to = to,
                value = value,
                data = ByteArray(0)
            )
        }

        /**
         * Create a contract call transaction.
         */
        fun contractCall(
            chainId: Long,
            nonce: Long,
            maxPriorityFeePerGas: BigInteger,
            maxFeePerGas: BigInteger,
            gasLimit: Long,
            to: ByteArray,
            data: ByteArray,
            value: BigInteger = BigInteger.ZERO
        ): Eip1559Transaction {
            return Eip1559Transaction(
                chainId = chainId,
                nonce = nonce,
                maxPriorityFeePerGas = maxPriorityFeePerGas,
                maxFeePerGas = maxFeePerGas,
                gasLimit = gasLimit,
                to = to,
                value = value,
                data = data
            )
        }

        /**
         * Create a contract deployment transaction.
         */
        fun contractDeployment(
            chainId: Long,
            nonce: Long,
            maxPriorityFeePerGas: BigInteger,
            maxFeePerGas: BigInteger,
            gasLimit: Long,
            bytecode: ByteArray,
            value: BigInteger = BigInteger.ZERO
        ): Eip1559Transaction {
            // A null to makes the destination slot encode as empty bytes, and the bytecode travels
            // in data.
            return Eip1559Transaction(
                chainId = chainId,
                nonce = nonce,
                maxPriorityFeePerGas = maxPriorityFeePerGas,
                maxFeePerGas = maxFeePerGas,
                gasLimit = gasLimit,
                to = null, // Contract creation
                value = value,
                data = bytecode
            )
        }

        /**
         * Create from requested transaction parameters.
         * @param request Transaction request parameters
         * @throws IllegalArgumentException if required fields are missing
         */
        fun fromRequest(
            request: TransactionRequest
        ): Eip1559Transaction {
            // Fields are checked in this order, so a request missing several reports only the
            // first: nonce, then gas limit, then max fee, then priority fee.
            val nonce = request.nonce
                ?: throw IllegalArgumentException("Nonce is required")

            val gasLimit = request.gasLimit
                ?: throw IllegalArgumentException("Gas limit is required")

            val maxFeePerGas = request.maxFeePerGas
                ?: throw IllegalArgumentException("Max fee per gas is required for EIP-1559 transaction")

            val maxPriorityFeePerGas = request.maxPriorityFeePerGas
                ?: throw IllegalArgumentException("Max priority fee per gas is required for EIP-1559 transaction")

            // chainId, value and data are copied from the request as they are. No access list is
            // passed, so it stays empty.
            return Eip1559Transaction(
                chainId = request.chainId,
                nonce = nonce,
                maxPriorityFeePerGas = maxPriorityFeePerGas,
                maxFeePerGas = maxFeePerGas,
                gasLimit = gasLimit,
                to = parseAddress(request.to),
                value = request.value,
                data = request.data
            )
        }
    }

    /**
     * Calculate effective gas price based on base fee.
     * Effective = min(maxFeePerGas, baseFee + maxPriorityFeePerGas)
     */
    fun effectiveGasPrice(baseFee: BigInteger): BigInteger {
        // Example: baseFee 30 gwei, tip 2 gwei and maxFee 40 gwei give 32 gwei. With baseFee 45
        // gwei, the sum 47 is capped at 40.
        val baseFeePlusTip = baseFee.add(maxPriorityFeePerGas)
        return baseFeePlusTip.min(maxFeePerGas)
    }

    // ── Hex helpers (for RPC params) ──────────────────────────────

    fun maxFeePerGasHex(): String =
        if (maxFeePerGas == BigInteger.ZERO) "0x0"
        else "0x${maxFeePerGas.toString(16)}"

    /**
     * Like the helper above, writes lowercase hex without leading zeros; for example, 1500000000
     * becomes 0x59682f00.
     */
    fun maxPriorityFeePerGasHex(): String =
        if (maxPriorityFeePerGas == BigInteger.ZERO) "0x0"
        else "0x${maxPriorityFeePerGas.toString(16)}"
}
