package com.welbetra.wallet.blockchain.tron

import com.welbetra.wallet.core.crypto.SHA256
import com.welbetra.wallet.core.crypto.hexToByteArray
import com.welbetra.wallet.core.crypto.toHexString
import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Builder for TRON transactions with protobuf-like serialization.
 * 
 * Builds these TRON transaction types:
 * - TRX Transfer
 * - TRC10 Token Transfer
 * - TRC20 Token Transfer
 * - FreezeBalanceV2/UnfreezeBalanceV2
 */
@Singleton
class TronTransactionBuilder @Inject constructor(
    private val sha256: SHA256,
    private val tronAddress: TronAddress,
    private val rpcClient: TronRpcClient
) {
    
    /**
     * These numbers are written as the Contract type field and select the type_url name in
     * getTypeUrl.
     */
    companion object {
        // Contract types
        const val CONTRACT_TYPE_TRANSFER = 1
        const val CONTRACT_TYPE_TRANSFER_ASSET = 2  // TRC10
        const val CONTRACT_TYPE_VOTE_WITNESS = 4
        const val CONTRACT_TYPE_CREATE_SMART_CONTRACT = 30
        const val CONTRACT_TYPE_TRIGGER_SMART_CONTRACT = 31  // TRC20
        const val CONTRACT_TYPE_FREEZE_BALANCE = 11
        const val CONTRACT_TYPE_UNFREEZE_BALANCE = 12
        const val CONTRACT_TYPE_WITHDRAW_BALANCE = 13
        const val CONTRACT_TYPE_FREEZE_BALANCE_V2 = 54
        const val CONTRACT_TYPE_UNFREEZE_BALANCE_V2 = 55
        const val CONTRACT_TYPE_DELEGATE_RESOURCE = 57
        const val CONTRACT_TYPE_UNDELEGATE_RESOURCE = 58
        
        // Permission IDs
        const val PERMISSION_OWNER = 0
        const val PERMISSION_WITNESS = 1
        const val PERMISSION_ACTIVE = 2
        
        // Default values
        const val DEFAULT_EXPIRATION_MS = 10 * 60 * 1000L  // 10 minutes
        const val MAX_EXPIRATION_MS = 24 * 60 * 60 * 1000L  // 24 hours
        
        // Wire types for protobuf
        private const val WIRE_TYPE_VARINT = 0
        private const val WIRE_TYPE_LEN = 2
    }
    
    // Cache for block reference (refresh every 3 seconds)
    @Volatile
    private var cachedBlockRef: BlockReference? = null
    @Volatile
    private var blockRefTimestamp: Long = 0L
    
    /**
     * Build TRX transfer transaction (locally).
     * 
     * @param ownerAddress Sender's base58 TRON address
     * @param toAddress Recipient's base58 TRON address
     * @param amountSun Amount in SUN (1 TRX = 1,000,000 SUN)
     * @param expirationMs Optional expiration time (default: 10 minutes)
     * @return LocalRawTransaction ready for signing
     */
    fun buildTrxTransfer(
        ownerAddress: String,
        toAddress: String,
        amountSun: Long,
        expirationMs: Long = DEFAULT_EXPIRATION_MS
    ): LocalRawTransaction {
        require(tronAddress.isValid(ownerAddress)) { "Invalid owner address" }
        require(tronAddress.isValid(toAddress)) { "Invalid to address" }
        require(amountSun > 0) { "Amount must be positive" }
        // The window must be from 1 ms up to 24 hours (86,400,000 ms).
        require(expirationMs in 1..MAX_EXPIRATION_MS) { "Invalid expiration time" }
        
        val blockRef = getBlockReference()
        val timestamp = System.currentTimeMillis()
        // Expiration is the local clock plus the window. With the default 600000 ms, a build at
        // time T expires at T + 600000.
        val expiration = timestamp + expirationMs
        
        // Build TransferContract
        val transferContract = buildTransferContract(
            ownerBytes = tronAddress.toBytes(ownerAddress),
            toBytes = tronAddress.toBytes(toAddress),
            amount = amountSun
        )
        
        // Build raw_data
        val rawData = buildRawData(
            refBlockBytes = blockRef.refBlockBytes,
            refBlockHash = blockRef.refBlockHash,
            expiration = expiration,
            timestamp = timestamp,
            contract = transferContract,
            contractType = CONTRACT_TYPE_TRANSFER
        )
        
        // txId is SHA-256 over these exact rawData bytes. Any change to field order, or to which
        // zero or null fields are left out, changes the ID and what gets signed.
        return LocalRawTransaction(
            rawData = rawData,
            rawDataHex = rawData.toHexString(),
            txId = sha256.hash(rawData).toHexString(),
            contractType = CONTRACT_TYPE_TRANSFER,
            ownerAddress = ownerAddress,
            toAddress = toAddress,
            amount = amountSun,
            expiration = expiration,
            timestamp = timestamp
        )
    }
    
    /**
     * Build TRC10 token transfer transaction (locally).
     * 
     * @param ownerAddress Sender's base58 TRON address
     * @param toAddress Recipient's base58 TRON address
     * @param assetName TRC10 token ID (asset name in bytes)
     * @param amount Amount of tokens
     * @param expirationMs Optional expiration time
     * @return LocalRawTransaction ready for signing
     */
    fun buildTrc10Transfer(
        ownerAddress: String,
        toAddress: String,
        assetName: String,
        amount: Long,
        expirationMs: Long = DEFAULT_EXPIRATION_MS
    ): LocalRawTransaction {
        require(tronAddress.isValid(ownerAddress)) { "Invalid owner address" }
        require(tronAddress.isValid(toAddress)) { "Invalid to address" }
        require(amount > 0) { "Amount must be positive" }
        
        val blockRef = getBlockReference()
        val timestamp = System.currentTimeMillis()
        val expiration = timestamp + expirationMs
        
        // Build TransferAssetContract
        val transferContract = buildTransferAssetContract(
            ownerBytes = tronAddress.toBytes(ownerAddress),
            toBytes = tronAddress.toBytes(toAddress),
            assetName = assetName.toByteArray(),
            amount = amount
        )
        
        val rawData = buildRawData(
            refBlockBytes = blockRef.refBlockBytes,
            refBlockHash = blockRef.refBlockHash,
            expiration = expiration,
            timestamp = timestamp,
            contract = transferContract,
            contractType = CONTRACT_TYPE_TRANSFER_ASSET
        )
        
        return LocalRawTransaction(
            rawData = rawData,
            rawDataHex = rawData.toHexString(),
            txId = sha256.hash(rawData).toHexString(),
            contractType = CONTRACT_TYPE_TRANSFER_ASSET,
            ownerAddress = ownerAddress,
            toAddress = toAddress,
            amount = amount,
            expiration = expiration,
            timestamp = timestamp
        )
    }
    
    /**
     * Build TRC20 token transfer transaction (locally).
     * 
     * @param ownerAddress Sender's base58 TRON address
     * @param contractAddress TRC20 contract address (base58)
     * @param toAddress Recipient's base58 TRON address
     * @param amount Amount of tokens (raw, without decimals)
     * @param feeLimit Maximum TRX to burn for energy (in SUN)
     * @param expirationMs Optional expiration time
     * @return LocalRawTransaction ready for signing
     */
    fun buildTrc20Transfer(
        ownerAddress: String,
        contractAddress: String,
        toAddress: String,
        amount: BigInteger,
        feeLimit: Long = 30_000_000L,  // 30 TRX default
        expirationMs: Long = DEFAULT_EXPIRATION_MS
    ): LocalRawTransaction {
        require(tronAddress.isValid(ownerAddress)) { "Invalid owner address" }
        require(tronAddress.isValid(contractAddress)) { "Invalid contract address" }
        require(tronAddress.isValid(toAddress)) { "Invalid to address" }
        // The amount is encoded as a uint256 word in the call data.
        require(amount > BigInteger.ZERO) { "Amount must be positive" }
        // fee_limit is written as field 18 of raw_data and caps the SUN spent on energy.
        require(feeLimit > 0) { "Fee limit must be positive" }
        
        val blockRef = getBlockReference()
        val timestamp = System.currentTimeMillis()
        val expiration = timestamp + expirationMs
        
        // Build TRC20 transfer function data
        val functionData = buildTrc20TransferData(
            toAddress = tronAddress.toRawBytes(toAddress),
            amount = amount
        )
        
        // Build TriggerSmartContract
        val triggerContract = buildTriggerSmartContract(
            ownerBytes = tronAddress.toBytes(ownerAddress),
            contractBytes = tronAddress.toBytes(contractAddress),
            callValue = 0L,
            data = functionData
        )
        
        val rawData = buildRawData(
            refBlockBytes = blockRef.refBlockBytes,
            refBlockHash = blockRef.refBlockHash,
            expiration = expiration,
            timestamp = timestamp,
            contract = triggerContract,
            contractType = CONTRACT_TYPE_TRIGGER_SMART_CONTRACT,
            feeLimit = feeLimit
        )
        
        return LocalRawTransaction(
            rawData = rawData,
            rawDataHex = rawData.toHexString(),
            txId = sha256.hash(rawData).toHexString(),
            contractType = CONTRACT_TYPE_TRIGGER_SMART_CONTRACT,
            ownerAddress = ownerAddress,
            toAddress = toAddress,
            amount = if (amount.bitLength() < 64) amount.toLong() else null,
            expiration = expiration,
            timestamp = timestamp
        )
    }
    
    /**
     * Build FreezeBalanceV2 transaction for staking TRX.
     * 
     * @param ownerAddress Owner's base58 TRON address
     * @param amountSun Amount to freeze in SUN
     * @param resource Resource type: 0=BANDWIDTH, 1=ENERGY
     * @param expirationMs Optional expiration time
     * @return LocalRawTransaction ready for signing
     */
    fun buildFreezeBalanceV2(
        ownerAddress: String,
        amountSun: Long,
        resource: Int,
        expirationMs: Long = DEFAULT_EXPIRATION_MS
    ): LocalRawTransaction {
        require(tronAddress.isValid(ownerAddress)) { "Invalid owner address" }
        // 1_000_000 SUN is 1 TRX, so the smallest accepted stake is one TRX.
        require(amountSun >= 1_000_000L) { "Minimum stake is 1 TRX" }
        // The resource is written as a raw varint in field 3, with 0 for bandwidth and 1 for
        // energy.
        require(resource in 0..1) { "Resource must be 0 (BANDWIDTH) or 1 (ENERGY)" }
        
        val blockRef = getBlockReference()
        val timestamp = System.currentTimeMillis()
        val expiration = timestamp + expirationMs
        
        val freezeContract = buildFreezeBalanceV2Contract(
            ownerBytes = tronAddress.toBytes(ownerAddress),
            amount = amountSun,
            resource = resource
        )
        
        val rawData = buildRawData(
            refBlockBytes = blockRef.refBlockBytes,
            refBlockHash = blockRef.refBlockHash,
            expiration = expiration,
            timestamp = timestamp,
            contract = freezeContract,
            contractType = CONTRACT_TYPE_FREEZE_BALANCE_V2
        )
        
        return LocalRawTransaction(
            rawData = rawData,
            rawDataHex = rawData.toHexString(),
            txId = sha256.hash(rawData).toHexString(),
            contractType = CONTRACT_TYPE_FREEZE_BALANCE_V2,
            ownerAddress = ownerAddress,
            toAddress = null,
            amount = amountSun,
            expiration = expiration,
            timestamp = timestamp
        )
    }
    
    /**
     * Build UnfreezeBalanceV2 transaction for unstaking TRX.
     * 
     * @param ownerAddress Owner's base58 TRON address
     * @param amountSun Amount to unfreeze in SUN
     * @param resource Resource type: 0=BANDWIDTH, 1=ENERGY
     * @param expirationMs Optional expiration time
     * @return LocalRawTransaction ready for signing
     */
    fun buildUnfreezeBalanceV2(
        ownerAddress: String,
        amountSun: Long,
        resource: Int,
        expirationMs: Long = DEFAULT_EXPIRATION_MS
    ): LocalRawTransaction {
        require(tronAddress.isValid(ownerAddress)) { "Invalid owner address" }
        require(amountSun > 0) { "Amount must be positive" }
        require(resource in 0..1) { "Resource must be 0 (BANDWIDTH) or 1 (ENERGY)" }
        
        val blockRef = getBlockReference()
        val timestamp = System.currentTimeMillis()
        val expiration = timestamp + expirationMs
        
        val unfreezeContract = buildUnfreezeBalanceV2Contract(
            ownerBytes = tronAddress.toBytes(ownerAddress),
            amount = amountSun,
            resource = resource
        )
        
        val rawData = buildRawData(
            refBlockBytes = blockRef.refBlockBytes,
            refBlockHash = blockRef.refBlockHash,
            expiration = expiration,
            timestamp = timestamp,
            contract = unfreezeContract,
            contractType = CONTRACT_TYPE_UNFREEZE_BALANCE_V2
        )
        
        return LocalRawTransaction(
            rawData = rawData,
            rawDataHex = rawData.toHexString(),
            txId = sha256.hash(rawData).toHexString(),
            contractType = CONTRACT_TYPE_UNFREEZE_BALANCE_V2,
            ownerAddress = ownerAddress,
            toAddress = null,
            amount = amountSun,
            expiration = expiration,
            timestamp = timestamp
        )
    }
    
    /**
     * Sign a transaction locally.
     * 
     * @param rawTx LocalRawTransaction from build* methods
     * @param privateKey 32-byte private key
     * @param signer TronSigner instance
     * @return LocalSignedTransaction ready for broadcast
     */
    fun signTransaction(
        rawTx: LocalRawTransaction,
        privateKey: ByteArray,
        signer: TronSigner
    ): LocalSignedTransaction {
        // Any key that is not exactly 32 bytes is rejected before it reaches the signer.
        require(privateKey.size == 32) { "Private key must be 32 bytes" }
        
        // This signs the txId bytes decoded back from hex, which are the SHA-256 of rawData, not
        // rawData itself. The txId and rawData must therefore come from the same build.
        val signature = signer.sign(rawTx.getSigningHash(), privateKey)
        
        return LocalSignedTransaction(
            txId = rawTx.txId,
            rawDataHex = rawTx.rawDataHex,
            signature = signature.toHexString(),
            rawData = rawTx.rawData
        )
    }
    
    /**
     * Get block reference for transaction building.
     * Uses cached block ref if fresh (< 3 seconds), otherwise fetches from RPC.
     */
    fun getBlockReference(): BlockReference {
        // Freshness is measured from the local fetch time in blockRefTimestamp, not from the
        // block's own timestamp. A reference under 3000 ms old is reused, so builds within that
        // window share ref_block_bytes and ref_block_hash.
        val now = System.currentTimeMillis()
        
        // Return cached ref if fresh (< 3 seconds)
        cachedBlockRef?.let { cached ->
            if (now - blockRefTimestamp < 3000) {
                return cached
            }
        }
        
        // Fetch new block reference from RPC
        val nowBlock = rpcClient.getNowBlock()
        // The ID must decode to at least 16 bytes, because ref_block_hash takes bytes 8 to 15 of
        // it. A shorter ID makes copyOfRange throw.
        val blockIdBytes = nowBlock.blockId.hexToByteArray()
        
        // ref_block_bytes: 2 bytes from block number (bytes 6-7 of 8-byte big-endian)
        val blockNumBytes = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN)
            .putLong(nowBlock.blockNumber).array()
        // Keeps the two low-order bytes of the block number. Block 0x01234567 gives 0x45 0x67.
        val refBlockBytes = blockNumBytes.copyOfRange(6, 8)
        
        // ref_block_hash: bytes 8-15 of block ID
        val refBlockHash = blockIdBytes.copyOfRange(8, 16)
        
        val blockRef = BlockReference(
            blockNumber = nowBlock.blockNumber,
            blockHash = nowBlock.blockId,
            refBlockBytes = refBlockBytes,
            refBlockHash = refBlockHash,
            timestamp = nowBlock.timestamp
        )
        
        // Update cache
        cachedBlockRef = blockRef
        blockRefTimestamp = now
        
        return blockRef
    }
    
    /**
     * Check if transaction is still valid.
     */
    fun isTransactionValid(rawTx: LocalRawTransaction): Boolean {
        // This uses the local clock and is true only strictly before expiration.
        return System.currentTimeMillis() < rawTx.expiration
    }
    
    /**
     * Calculate transaction ID from raw_data.
     */
    fun calculateTxId(rawData: ByteArray): String {
        // This is the same hash used for txId in the build methods, so it reproduces a stored txId
        // from its rawData.
        return sha256.hash(rawData).toHexString()
    }
    
    // ==================== LOCAL TRANSACTION BUILDING ====================
    
    /**
     * Build TransferContract protobuf message.
     * Structure:
     *   field 1: owner_address (bytes)
     *   field 2: to_address (bytes)
     *   field 3: amount (int64)
     */
    private fun buildTransferContract(
        ownerBytes: ByteArray,
        toBytes: ByteArray,
        amount: Long
    ): ByteArray {
        // This is a fixed scratch buffer, and all three fields must fit in 1024 bytes.
        // copyOf(offset) returns only the written prefix; trailing buffer bytes would otherwise
        // become part of the hashed message.
        val buffer = ByteArray(1024)
        var offset = 0
        
        // Field 1: owner_address (bytes)
        offset = writeField(buffer, offset, 1, WIRE_TYPE_LEN, ownerBytes)
        
        // Field 2: to_address (bytes)
        offset = writeField(buffer, offset, 2, WIRE_TYPE_LEN, toBytes)
        
        // Field 3: amount (int64)
        offset = writeField(buffer, offset, 3, WIRE_TYPE_VARINT, amount)
        
        return buffer.copyOf(offset)
    }
    
    /**
     * Build TransferAssetContract protobuf message (TRC10).
     * Structure:
     *   field 1: asset_name (bytes)
     *   field 2: owner_address (bytes)
     *   field 3: to_address (bytes)
     *   field 4: amount (int64)
     */
    private fun buildTransferAssetContract(
        ownerBytes: ByteArray,
        toBytes: ByteArray,
        assetName: ByteArray,
        amount: Long
    ): ByteArray {
        // The asset name, the two addresses and the amount must together fit in 1024 bytes, or
        // arraycopy throws.
        val buffer = ByteArray(1024)
        var offset = 0
        
        // Field 1: asset_name (bytes)
        offset = writeField(buffer, offset, 1, WIRE_TYPE_LEN, assetName)
        
        // Field 2: owner_address (bytes)
        offset = writeField(buffer, offset, 2, WIRE_TYPE_LEN, ownerBytes)
        
        // Field 3: to_address (bytes)
        offset = writeField(buffer, offset, 3, WIRE_TYPE_LEN, toBytes)
        
        // Field 4: amount (int64)
        offset = writeField(buffer, offset, 4, WIRE_TYPE_VARINT, amount)
        
        return buffer.copyOf(offset)
    }
    
    /**
     * Build TriggerSmartContract protobuf message.
     * Structure:
     *   field 1: owner_address (bytes)
     *   field 2: contract_address (bytes)
     *   field 3: call_value (int64)
     *   field 4: data (bytes)
     */
    private fun buildTriggerSmartContract(
        ownerBytes: ByteArray,
        contractBytes: ByteArray,
        callValue: Long,
        data: ByteArray
    ): ByteArray {
        val buffer = ByteArray(2048)
        var offset = 0
        
        // Field 1: owner_address (bytes)
        offset = writeField(buffer, offset, 1, WIRE_TYPE_LEN, ownerBytes)
        
        // Field 2: contract_address (bytes)
        offset = writeField(buffer, offset, 2, WIRE_TYPE_LEN, contractBytes)
        
        // Field 3: call_value (int64) - skip if 0
        if (callValue > 0) {
            // A zero call_value is left out, as proto3 leaves out zero scalars. The only caller
            // passes 0, so TRC20 transfers never carry field 3.
            offset = writeField(buffer, offset, 3, WIRE_TYPE_VARINT, callValue)
        }
        
        // Field 4: data (bytes)
        offset = writeField(buffer, offset, 4, WIRE_TYPE_LEN, data)
        
        return buffer.copyOf(offset)
    }
    
    /**
     * Build FreezeBalanceV2Contract protobuf message.
     */
    private fun buildFreezeBalanceV2Contract(
        ownerBytes: ByteArray,
        amount: Long,
        resource: Int
    ): ByteArray {
        val buffer = ByteArray(256)
        var offset = 0
        
        // Field 1: owner_address (bytes)
        offset = writeField(buffer, offset, 1, WIRE_TYPE_LEN, ownerBytes)
        
        // Field 2: frozen_balance (int64)
        offset = writeField(buffer, offset, 2, WIRE_TYPE_VARINT, amount)
        
        // Field 3: resource (varint enum)
        offset = writeField(buffer, offset, 3, WIRE_TYPE_VARINT, resource.toLong())
        
        return buffer.copyOf(offset)
    }
    
    /**
     * Build UnfreezeBalanceV2Contract protobuf message.
     */
    private fun buildUnfreezeBalanceV2Contract(
        ownerBytes: ByteArray,
        amount: Long,
        resource: Int
    ): ByteArray {
        val buffer = ByteArray(256)
        var offset = 0
        
        // Field 1: owner_address (bytes)
        offset = writeField(buffer, offset, 1, WIRE_TYPE_LEN, ownerBytes)
        
        // Field 2: unfreeze_balance (int64)
        offset = writeField(buffer, offset, 2, WIRE_TYPE_VARINT, amount)
        
        // Field 3: resource (varint enum)
        offset = writeField(buffer, offset, 3, WIRE_TYPE_VARINT, resource.toLong())
        
        return buffer.copyOf(offset)
    }
    
    /**
     * Build TRC20 transfer function data (ABI encoded).
     * Function selector: a9059cbb (transfer(address,uint256))
     * 
     * @param toAddress Recipient's raw 20-byte address
     * @param amount Amount to transfer
     */
    private fun buildTrc20TransferData(
        toAddress: ByteArray,
        amount: BigInteger
    ): ByteArray {
        // Function selector: transfer(address,uint256) = 0xa9059cbb
        val buffer = ByteArray(4 + 32 + 32)
        var offset = 0
        
        // Function selector
        buffer[offset++] = 0xa9.toByte()
        buffer[offset++] = 0x05.toByte()
        buffer[offset++] = 0x9c.toByte()
        buffer[offset++] = 0xbb.toByte()
        
        // Address parameter (padded to 32 bytes)
        // Address should be 20 bytes, padded with 12 zeros at the start
        offset += 12  // Skip 12 bytes (leave as zeros)
        // Copies exactly 20 bytes into the last 20 of the 32-byte word, after the 12 zero bytes. A
        // source shorter than 20 bytes makes arraycopy throw.
        System.arraycopy(toAddress, 0, buffer, offset, 20)
        offset += 20
        
        // Amount parameter (uint256, 32 bytes big-endian)
        val amountBytes = amount.toByteArray()
        // BigInteger.toByteArray is two's complement and adds a leading zero byte when the top bit
        // is set, so 2^255 yields 33 bytes; keeping the last 32 drops that sign byte. Shorter
        // values are left-padded with zeros to a 32-byte big-endian word.
        val paddedAmount = if (amountBytes.size > 32) {
            amountBytes.copyOfRange(amountBytes.size - 32, amountBytes.size)
        } else {
            ByteArray(32 - amountBytes.size) + amountBytes
        }
        System.arraycopy(paddedAmount, 0, buffer, offset, 32)
        
        // Always 68 bytes: the 4-byte selector, the 32-byte address word and the 32-byte amount
        // word.
        return buffer
    }
    
    /**
     * Build Any message wrapper for contract.
     * Structure:
     *   field 1: type_url (string)
     *   field 2: value (bytes)
     */
    private fun buildAnyMessage(contractValue: ByteArray, contractType: Int): ByteArray {
        val typeUrl = getTypeUrl(contractType).toByteArray()
        // The 32 extra bytes cover the two one-byte keys and two length varints, each at most five
        // bytes for an Int length.
        val buffer = ByteArray(typeUrl.size + contractValue.size + 32)
        var offset = 0
        
        // Field 1: type_url (string)
        offset = writeField(buffer, offset, 1, WIRE_TYPE_LEN, typeUrl)
        
        // Field 2: value (bytes)
        offset = writeField(buffer, offset, 2, WIRE_TYPE_LEN, contractValue)
        
        return buffer.copyOf(offset)
    }
    
    /**
     * Get type URL for contract type.
     */
    private fun getTypeUrl(contractType: Int): String {
        // The name chosen here goes into the Any type_url, while contractType itself goes into the
        // Contract type field; both must describe the same contract. Any type not listed gives
        // "UnknownContract".
        val typeName = when (contractType) {
            CONTRACT_TYPE_TRANSFER -> "TransferContract"
            CONTRACT_TYPE_TRANSFER_ASSET -> "TransferAssetContract"
            CONTRACT_TYPE_VOTE_WITNESS -> "VoteWitnessContract"
            CONTRACT_TYPE_CREATE_SMART_CONTRACT -> "CreateSmartContract"
            CONTRACT_TYPE_TRIGGER_SMART_CONTRACT -> "TriggerSmartContract"
            CONTRACT_TYPE_FREEZE_BALANCE_V2 -> "FreezeBalanceV2Contract"
            CONTRACT_TYPE_UNFREEZE_BALANCE_V2 -> "UnfreezeBalanceV2Contract"
            CONTRACT_TYPE_DELEGATE_RESOURCE -> "DelegateResourceContract"
            CONTRACT_TYPE_UNDELEGATE_RESOURCE -> "UnDelegateResourceContract"
            CONTRACT_TYPE_FREEZE_BALANCE -> "FreezeBalanceContract"
            CONTRACT_TYPE_UNFREEZE_BALANCE -> "UnfreezeBalanceContract"
            CONTRACT_TYPE_WITHDRAW_BALANCE -> "WithdrawBalanceContract"
            else -> "UnknownContract"
        }
        return "type.googleapis.com/protocol.$typeName"
    }
    
    /**
     * Build Contract message wrapper with contract wrapped in Any.
     * Structure:
     *   field 1: type (varint)
     *   field 2: parameter (bytes) - Any message
     */
    private fun buildContractWrapper(contractValue: ByteArray, contractType: Int): ByteArray {
        val anyMessage = buildAnyMessage(contractValue, contractType)
        // Everything here is written to a 2048-byte scratch buffer. The Any message plus the two
        // keys, the type varint and the length prefix must fit in it.
        val buffer = ByteArray(2048)
        var offset = 0
        
        // Field 1: type (varint enum)
        offset = writeField(buffer, offset, 1, WIRE_TYPE_VARINT, contractType.toLong())
        
        // Field 2: parameter (bytes - Any message)
        offset = writeField(buffer, offset, 2, WIRE_TYPE_LEN, anyMessage)
        
        return buffer.copyOf(offset)
    }
    
    /**
     * Build raw_data protobuf message.
     * Structure:
     *   field 1: ref_block_bytes (bytes)
     *   field 4: ref_block_hash (bytes)
     *   field 8: expiration (int64)
     *   field 11: contract (repeated Contract - simplified as single)
     *   field 14: timestamp (int64)
     *   field 18: fee_limit (int64) - optional for smart contracts
     */
    private fun buildRawData(
        refBlockBytes: ByteArray,
        refBlockHash: ByteArray,
        expiration: Long,
        timestamp: Long,
        contract: ByteArray,
        contractType: Int,
        feeLimit: Long? = null
    ): ByteArray {
        // The contract is wrapped first, as Any inside Contract, so its full length is known
        // before the field 11 length prefix is written. Fields then follow in ascending number
        // order.
        val contractWrapper = buildContractWrapper(contract, contractType)
        val buffer = ByteArray(4096)
        var offset = 0
        
        // Field 1: ref_block_bytes (bytes)
        offset = writeField(buffer, offset, 1, WIRE_TYPE_LEN, refBlockBytes)
        
        // Field 4: ref_block_hash (bytes)
        offset = writeField(buffer, offset, 4, WIRE_TYPE_LEN, refBlockHash)
        
        // Field 8: expiration (int64)
        offset = writeField(buffer, offset, 8, WIRE_TYPE_VARINT, expiration)
        
        // Field 11: contract (repeated - single contract)
        offset = writeField(buffer, offset, 11, WIRE_TYPE_LEN, contractWrapper)
        
        // Field 14: timestamp (int64)
        offset = writeField(buffer, offset, 14, WIRE_TYPE_VARINT, timestamp)
        
        // Field 18: fee_limit (int64) - only for smart contracts
        if (feeLimit != null) {
            // Only the TRC20 builder passes a fee limit, so every other kind carries no field 18.
            offset = writeField(buffer, offset, 18, WIRE_TYPE_VARINT, feeLimit)
        }
        
        return buffer.copyOf(offset)
    }
    
    /**
     * Write a protobuf field with varint value.
     */
    private fun writeField(buffer: ByteArray, offset: Int, fieldNum: Int, wireType: Int, value: Long): Int {
        // The key packs the field number above a three-bit wire type. Field 14 as varint gives 14
        // shl 3 = 112 (0x70); field 18 gives 144, which needs two varint bytes (0x90 0x01).
        var pos = offset
        // Field key: (fieldNum << 3) | wireType
        pos = writeVarint(buffer, pos, ((fieldNum shl 3) or wireType).toLong())
        // Value
        pos = writeVarint(buffer, pos, value)
        return pos
    }
    
    /**
     * Write a protobuf field with bytes value.
     */
    private fun writeField(buffer: ByteArray, offset: Int, fieldNum: Int, wireType: Int, value: ByteArray): Int {
        // The length prefix is a varint of the byte count, so an empty array writes only the key
        // and a single zero byte. Field 11 with LEN gives key 90 (0x5A).
        var pos = offset
        // Field key: (fieldNum << 3) | wireType (LEN = 2)
        pos = writeVarint(buffer, pos, ((fieldNum shl 3) or wireType).toLong())
        // Length
        pos = writeVarint(buffer, pos, value.size.toLong())
        // Data
        System.arraycopy(value, 0, buffer, pos, value.size)
        return pos + value.size
    }
    
    /**
     * Write a varint to buffer.
     */
    private fun writeVarint(buffer: ByteArray, offset: Int, value: Long): Int {
        var pos = offset
        var v = value
        // Loops while any bit above the low seven is set, writing seven bits per byte with the
        // 0x80 continuation bit. 300 becomes 0xAC 0x02. Because the shift is unsigned, a negative
        // value takes ten bytes, as protobuf int64 expects.
        while (v and 0x7FL.inv() != 0L) {
            buffer[pos++] = ((v and 0x7F) or 0x80).toByte()
            v = v ushr 7
        }
        buffer[pos++] = (v and 0x7F).toByte()
        return pos
    }
    
    // ==================== DATA CLASSES ====================
    
    data class BlockReference(
        val blockNumber: Long,
        val blockHash: String,
        val refBlockBytes: ByteArray,
        val refBlockHash: ByteArray,
        val timestamp: Long
    ) {
        /**
         * Generated equals would compare arrays by reference, so content comparison is written by
         * hand here. hashCode covers the same fields.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as BlockReference
            return blockNumber == other.blockNumber &&
                blockHash == other.blockHash &&
                refBlockBytes.contentEquals(other.refBlockBytes) &&
                refBlockHash.contentEquals(other.refBlockHash) &&
                timestamp == other.timestamp
        }
        
        override fun hashCode(): Int {
            var result = blockNumber.hashCode()
            result = 31 * result + blockHash.hashCode()
            result = 31 * result + refBlockBytes.contentHashCode()
            result = 31 * result + refBlockHash.contentHashCode()
            result = 31 * result + timestamp.hashCode()
            return result
        }
    }
    
    /**
     * Locally built raw transaction ready for signing.
     */
    data class LocalRawTransaction(
        /** Serialized raw_data protobuf */
        val rawData: ByteArray,
        /** Hex string of raw_data */
        val rawDataHex: String,
        /** Transaction ID (SHA256 of raw_data, hex) */
        val txId: String,
        /** Contract type (1=Transfer, 31=TriggerSmart, etc.) */
        val contractType: Int,
        /** Owner address */
        val ownerAddress: String,
        /** Destination address (if applicable) */
        val toAddress: String?,
        /** Amount in SUN or token smallest unit */
        val amount: Long?,
        /** Expiration timestamp (ms) */
        val expiration: Long,
        /** Creation timestamp (ms) */
        val timestamp: Long
    ) {
        /**
         * Get hash for signing.
         * In TRON, this is the SHA256 hash of raw_data (already computed in txId).
         */
        fun getSigningHash(): ByteArray = txId.hexToByteArray()
        
        /**
         * Equality looks only at rawData and txId. The descriptive fields such as addresses and
         * amount are ignored, so two objects with the same bytes are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as LocalRawTransaction
            return rawData.contentEquals(other.rawData) && txId == other.txId
        }
        
        override fun hashCode(): Int = 31 * rawData.contentHashCode() + txId.hashCode()
    }
    
    /**
     * Locally built and signed transaction ready for broadcast.
     */
    data class LocalSignedTransaction(
        /** Transaction ID */
        val txId: String,
        /** Raw data hex */
        val rawDataHex: String,
        /** Signature hex */
        val signature: String,
        /** Raw data bytes */
        val rawData: ByteArray
    ) {
        /**
         * Convert to broadcast format.
         */
        fun toBroadcastFormat(): Map<String, Any> {
            // The signature goes in a list because this shape holds one entry per signer.
            // signTransaction always produces exactly one.
            return mapOf(
                "txID" to txId,
                "raw_data_hex" to rawDataHex,
                "signature" to listOf(signature)
            )
        }
        
        /**
         * Equality looks only at txId and signature; rawDataHex and rawData are ignored.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as LocalSignedTransaction
            return txId == other.txId && signature == other.signature
        }
        
        override fun hashCode(): Int = 31 * txId.hashCode() + signature.hashCode()
    }
}
