/*
 * Checks and wraps TRON transactions, and builds the JSON parameter objects used to create them.
 * parseTransaction takes a transaction's JSON, confirms that txID is the SHA-256 of raw_data_hex
 * and that the readable contract fields agree with the protobuf inside raw_data_hex, and returns a
 * RawTransaction. That transaction's txId bytes are what gets signed. createSignedTransaction or
 * createMultiSignedTransaction then attach hex signatures, and SignedTransaction.toJson rebuilds
 * the JSON with a signature array. The build*Params methods validate addresses and amounts, write
 * addresses through tronAddress.toHex and set visible to false, with amounts in sun at 1_000_000
 * per TRX.
 */
package com.welbetra.wallet.blockchain.tron

import androidx.compose.runtime.internal.StabilityInferred
import com.welbetra.wallet.core.crypto.Base58
import com.welbetra.wallet.core.crypto.Keccak256
import com.welbetra.wallet.core.crypto.SHA256
import com.welbetra.wallet.core.crypto.Secp256k1
import com.welbetra.wallet.core.crypto.hexToByteArray
import com.welbetra.wallet.core.crypto.toHexString
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONArray
import org.json.JSONObject

/**
 * sha256 produces and checks transaction IDs; tronAddress validates addresses and converts them to
 * hex for the parameter builders.
 */
@Singleton
class TronTransaction @Inject constructor(
    private val sha256: SHA256,
    private val tronAddress: TronAddress
) {

    companion object {
        const val TYPE_TRANSFER = "TransferContract"
        const val TYPE_TRANSFER_ASSET = "TransferAssetContract"
        const val TYPE_TRIGGER_SMART_CONTRACT = "TriggerSmartContract"
        const val TYPE_FREEZE_BALANCE_V2 = "FreezeBalanceV2Contract"
        const val TYPE_UNFREEZE_BALANCE_V2 = "UnfreezeBalanceV2Contract"
        const val TYPE_DELEGATE_RESOURCE = "DelegateResourceContract"
        const val TYPE_UNDELEGATE_RESOURCE = "UnDelegateResourceContract"

        const val RESOURCE_BANDWIDTH = "BANDWIDTH"
        const val RESOURCE_ENERGY = "ENERGY"

        const val TRX_DECIMALS = 6
        const val SUN_PER_TRX = 1_000_000L
        /**
         * 10 * 60 * 1000 gives 600_000 ms, which is ten minutes.
         */
        const val DEFAULT_EXPIRATION_MS = 10 * 60 * 1000L

        // The protocol's numbers of the contract types above, as TronTransactionBuilder writes them
        private val CONTRACT_TYPE_NUMBERS = with(TronTransactionBuilder) {
            mapOf(
                TYPE_TRANSFER to CONTRACT_TYPE_TRANSFER, TYPE_TRANSFER_ASSET to CONTRACT_TYPE_TRANSFER_ASSET,
                TYPE_TRIGGER_SMART_CONTRACT to CONTRACT_TYPE_TRIGGER_SMART_CONTRACT,
                TYPE_FREEZE_BALANCE_V2 to CONTRACT_TYPE_FREEZE_BALANCE_V2, TYPE_UNFREEZE_BALANCE_V2 to CONTRACT_TYPE_UNFREEZE_BALANCE_V2,
                TYPE_DELEGATE_RESOURCE to CONTRACT_TYPE_DELEGATE_RESOURCE, TYPE_UNDELEGATE_RESOURCE to CONTRACT_TYPE_UNDELEGATE_RESOURCE,
            )
        }

        private val instance: TronTransaction by lazy {
            TronTransaction(SHA256(), TronAddress.instance)
        }

        // Address helper wired with default crypto primitives
        private val TronAddress.Companion.instance: TronAddress
            get() = TronAddress(SHA256(), Keccak256(), Secp256k1(), Base58(SHA256()))

        fun sunToTrx(sun: Long): Double {
            // Example: 1_500_000 sun divided by 1_000_000 gives 1.5 TRX.
            return sun.toDouble() / SUN_PER_TRX
        }

        fun trxToSun(trx: Double): Long {
            // Rounding rather than truncating absorbs floating-point error. For example, 0.1 *
            // 1_000_000 evaluates to 100000.00000000001 and rounds to 100_000.
            return Math.round(trx * SUN_PER_TRX)
        }
    }

    /**
     * Built only by parseTransaction, which has already matched txId against rawDataHex and the
     * contract fields against the signed bytes. toAddress and amount are null when the JSON lacks
     * them.
     */
    data class RawTransaction(
        val txId: String,
        val rawDataHex: String,
        val rawData: JSONObject,
        val contractType: String,
        val ownerAddress: String,
        val toAddress: String?,
        val amount: Long?,
        val timestamp: Long,
        val expiration: Long
    ) {
        fun getSigningHash(): ByteArray {
            // txId equals the SHA-256 of rawDataHex, so this returns the 32-byte digest of the
            // signed raw data.
            return txId.hexToByteArray()
        }
    }

    data class SignedTransaction(
        val txId: String,
        val rawDataHex: String,
        val signature: List<String>,
        val rawData: JSONObject
    ) {
        /**
         * Uses the same keys that parseTransaction reads, so a signed result keeps the shape of
         * its input with a signature array added.
         */
        fun toJson(): JSONObject {
            val json = JSONObject()
            json.put("txID", txId)
            json.put("raw_data_hex", rawDataHex)
            json.put("raw_data", rawData)
            json.put("signature", JSONArray(signature))
            return json
        }
    }

    fun parseTransaction(json: JSONObject): RawTransaction {
        val txId = json.getString("txID")
        val rawDataHex = json.getString("raw_data_hex")
        // The hash check runs before anything else is read. A mismatch fails with
        // IllegalArgumentException, and hex case is ignored.
        require(calculateTxId(rawDataHex).equals(txId, ignoreCase = true)) {
            "Transaction ID does not match raw data"
        }
        val rawData = json.getJSONObject("raw_data")

        val contracts = rawData.getJSONArray("contract")
        // Only the first contract is read. protoFields likewise keeps only the first occurrence of
        // field 11, so both sides describe the same contract.
        val contract = contracts.getJSONObject(0)
        val contractType = contract.getString("type")
        val value = contract.getJSONObject("parameter").getJSONObject("value")

        val ownerAddress = value.optString("owner_address", "")
        val toAddress = value.optString("to_address", null)
        // A missing amount, or any negative one, becomes null and is then left out of the raw-data
        // check.
        val amount = value.optLong("amount", -1).takeIf { it >= 0 }

        val timestamp = rawData.getLong("timestamp")
        val expiration = rawData.getLong("expiration")

        // What is signed is raw_data_hex, so the JSON's type, owner, recipient and amount must be
        // those of its first contract (raw field 11, parameter Any field 2, its value field 2).
        val signedContract = protoFields(protoFields(rawDataHex.hexToByteArray())[11] as ByteArray)
        val signedValue = protoFields(protoFields(signedContract[2] as ByteArray)[2] as ByteArray)
        // In TransferAssetContract the owner comes one field later than in the other types. Owner,
        // recipient and amount are therefore read at fields 2, 3 and 4 instead of 1, 2 and 3.
        val firstField = if (contractType == TYPE_TRANSFER_ASSET) 2 else 1
        // The type name is mapped to its protocol number and compared with field 1 of the signed
        // contract. The owner and recipient bytes are compared as hex, ignoring case. A recipient
        // or amount absent from the JSON is not compared.
        require(
            CONTRACT_TYPE_NUMBERS[contractType]?.toLong() == signedContract[1] &&
                (signedValue[firstField] as? ByteArray)?.toHexString().equals(ownerAddress, ignoreCase = true) &&
                (toAddress == null || (signedValue[firstField + 1] as? ByteArray)?.toHexString().equals(toAddress, ignoreCase = true)) &&
                (amount == null || (signedValue[firstField + 2] ?: 0L) == amount)
        ) { "Transaction data does not match raw data" }

        return RawTransaction(
            txId = txId,
            rawDataHex = rawDataHex,
            rawData = rawData,
            contractType = contractType,
            ownerAddress = ownerAddress,
            toAddress = toAddress,
            amount = amount,
            timestamp = timestamp,
            expiration = expiration
        )
    }

    fun createSignedTransaction(
        rawTx: RawTransaction,
        signature: ByteArray
    ): SignedTransaction {
        // The signature is checked by length only. Its bytes are not verified against the signing
        // hash here.
        require(signature.size == 65) { "Signature must be 65 bytes" }

        val sig = signature.toHexString()
        return SignedTransaction(
            txId = rawTx.txId,
            rawDataHex = rawTx.rawDataHex,
            signature = listOf(sig),
            rawData = rawTx.rawData
        )
    }

    fun createMultiSignedTransaction(
        rawTx: RawTransaction,
        signatures: List<ByteArray>
    ): SignedTransaction {
        // Signatures keep the order given. An empty list passes this check and yields an empty
        // signature array.
        signatures.forEach { sig ->
            require(sig.size == 65) { "All signatures must be 65 bytes" }
        }

        return SignedTransaction(
            txId = rawTx.txId,
            rawDataHex = rawTx.rawDataHex,
            signature = signatures.map { it.toHexString() },
            rawData = rawTx.rawData
        )
    }

    fun isTransactionValid(rawTx: RawTransaction): Boolean {
        val now = System.currentTimeMillis()
        // The comparison is strict, so at exactly the expiration millisecond the transaction
        // already counts as invalid.
        return now < rawTx.expiration
    }

    fun getTimeUntilExpiration(rawTx: RawTransaction): Long {
        val now = System.currentTimeMillis()
        val remaining = rawTx.expiration - now
        // Clamped so that an expired transaction reports 0 rather than a negative time. For
        // example, an expiration 1_000 ms ahead returns 1_000.
        return if (remaining > 0) remaining else 0
    }

    /**
     * The fields of a protobuf message by number, the first of each: a varint as Long, a
     * length-delimited field as ByteArray, a fixed one as Unit.
     */
    private fun protoFields(bytes: ByteArray): Map<Int, Any> {
        val fields = mutableMapOf<Int, Any>()
        var pos = 0
        fun varint(): Long {
            var value = 0L
            var shift = 0
            while (true) {
                val b = bytes[pos++].toInt()
                // Each byte adds 7 bits, least significant group first. For example, bytes 0xAC
                // 0x02 give 44 | (2 shl 7) = 300.
                value = value or ((b and 0x7F).toLong() shl shift)
                // A clear high bit marks the varint's last byte.
                if (b and 0x80 == 0) return value
                shift += 7
            }
        }
        while (pos < bytes.size) {
            val key = varint().toInt()
            val value: Any = when (key and 7) {
                0 -> varint()
                // The length prefix is read first and then that many bytes are copied. pos
                // advances past them so the next key is read correctly.
                2 -> varint().toInt().let { len -> bytes.copyOfRange(pos, pos + len).also { pos += len } }
                // Fixed-width fields are only skipped, because no caller reads a 64-bit or 32-bit
                // value.
                1 -> { pos += 8 }
                5 -> { pos += 4 }
                else -> throw IllegalArgumentException("Unsupported protobuf wire type ${key and 7}")
            }
            // putIfAbsent keeps the first value for a field number, so later repeats of the same
            // field are ignored.
            fields.putIfAbsent(key ushr 3, value)
        }
        return fields
    }

    fun calculateTxId(rawDataHex: String): String {
        val rawDataBytes = rawDataHex.hexToByteArray()
        val hash = sha256.hash(rawDataBytes)
        return hash.toHexString()
    }

    fun buildFreezeBalanceV2Params(
        ownerAddress: String,
        amountSun: Long,
        resource: String
    ): JSONObject {
        require(tronAddress.isValid(ownerAddress)) { "Invalid owner address" }
        // Zero and negative amounts are rejected here. The same rule applies to every builder
        // except the smart-contract one.
        require(amountSun > 0) { "Amount must be positive" }
        require(resource == RESOURCE_BANDWIDTH || resource == RESOURCE_ENERGY) {
            "Resource must be BANDWIDTH or ENERGY"
        }

        val params = JSONObject()
        params.put("owner_address", tronAddress.toHex(ownerAddress))
        params.put("frozen_balance", amountSun)
        params.put("resource", resource)
        // visible is false, matching the hex form written to the address fields.
        params.put("visible", false)

        return params
    }

    fun buildUnfreezeBalanceV2Params(
        ownerAddress: String,
        amountSun: Long,
        resource: String
    ): JSONObject {
        require(tronAddress.isValid(ownerAddress)) { "Invalid owner address" }
        require(amountSun > 0) { "Amount must be positive" }
        require(resource == RESOURCE_BANDWIDTH || resource == RESOURCE_ENERGY) {
            "Resource must be BANDWIDTH or ENERGY"
        }

        val params = JSONObject()
        params.put("owner_address", tronAddress.toHex(ownerAddress))
        params.put("unfreeze_balance", amountSun)
        params.put("resource", resource)
        params.put("visible", false)

        return params
    }

    fun buildDelegateResourceParams(
        ownerAddress: String,
        receiverAddress: String,
        amountSun: Long,
        resource: String,
        lock: Boolean = false,
        lockPeriod: Long = 0
    ): JSONObject {
        require(tronAddress.isValid(ownerAddress)) { "Invalid owner address" }
        require(tronAddress.isValid(receiverAddress)) { "Invalid receiver address" }
        require(amountSun > 0) { "Amount must be positive" }
        require(resource == RESOURCE_BANDWIDTH || resource == RESOURCE_ENERGY) {
            "Resource must be BANDWIDTH or ENERGY"
        }

        val params = JSONObject()
        params.put("owner_address", tronAddress.toHex(ownerAddress))
        params.put("receiver_address", tronAddress.toHex(receiverAddress))
        params.put("balance", amountSun)
        params.put("resource", resource)
        params.put("lock", lock)
        // lock_period is written only when lock is true and the period is positive. Otherwise it
        // is omitted, and any lockPeriod given without lock is ignored.
        if (lock && lockPeriod > 0) {
            params.put("lock_period", lockPeriod)
        }
        params.put("visible", false)

        return params
    }

    fun buildTransferParams(
        ownerAddress: String,
        toAddress: String,
        amountSun: Long
    ): JSONObject {
        require(tronAddress.isValid(ownerAddress)) { "Invalid owner address" }
        require(tronAddress.isValid(toAddress)) { "Invalid recipient address" }
        require(amountSun > 0) { "Amount must be positive" }

        val params = JSONObject()
        params.put("owner_address", tronAddress.toHex(ownerAddress))
        params.put("to_address", tronAddress.toHex(toAddress))
        params.put("amount", amountSun)
        params.put("visible", false)

        return params
    }

    fun buildTrc10TransferParams(
        ownerAddress: String,
        toAddress: String,
        assetName: String,
        amount: Long
    ): JSONObject {
        require(tronAddress.isValid(ownerAddress)) { "Invalid owner address" }
        require(tronAddress.isValid(toAddress)) { "Invalid recipient address" }
        require(amount > 0) { "Amount must be positive" }

        val params = JSONObject()
        params.put("owner_address", tronAddress.toHex(ownerAddress))
        params.put("to_address", tronAddress.toHex(toAddress))
        // assetName is passed through unchecked, unlike the addresses and the amount.
        params.put("asset_name", assetName)
        params.put("amount", amount)
        params.put("visible", false)

        return params
    }

    fun buildTriggerContractParams(
        ownerAddress: String,
        contractAddress: String,
        functionSelector: String,
        parameter: String,
        callValue: Long = 0,
        feeLimit: Long = 100_000_000
    ): JSONObject {
        require(tronAddress.isValid(ownerAddress)) { "Invalid owner address" }
        require(tronAddress.isValid(contractAddress)) { "Invalid contract address" }

        val params = JSONObject()
        params.put("owner_address", tronAddress.toHex(ownerAddress))
        params.put("contract_address", tronAddress.toHex(contractAddress))
        params.put("function_selector", functionSelector)
        // Only a leading "0x" is stripped. Any other prefix or casing is passed through as given.
        params.put("parameter", parameter.removePrefix("0x"))
        params.put("call_value", callValue)
        params.put("fee_limit", feeLimit)
        params.put("visible", false)

        return params
    }

    /**
     * Same formulas as the companion's conversions, available on the injected instance.
     */
    fun sunToTrx(sun: Long): Double = sun.toDouble() / SUN_PER_TRX
    fun trxToSun(trx: Double): Long = Math.round(trx * SUN_PER_TRX)
}
