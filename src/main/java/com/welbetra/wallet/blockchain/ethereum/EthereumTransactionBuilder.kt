/*
 * Builds unsigned Ethereum transactions under two fee models, legacy gas price and EIP-1559 fee
 * caps, for ETH transfers, ERC20 transfer and approve calls, arbitrary contract calls,
 * deployments, and same-nonce replacements that speed up or cancel a pending transaction. Each
 * suspend builder asks the RPC client for the sender's nonce, estimates gas with a 20 percent
 * buffer or falls back to a fixed default, then fetches fee data and passes everything to a
 * factory on LegacyTransaction or Eip1559Transaction. Signing is handed to the injected signer by
 * transaction type, and signAndSend chains signing with broadcast. Helpers predict deployment
 * addresses and hash raw transactions by envelope type, while the nested Builder assembles a
 * transaction from caller-supplied values without any RPC.
 */
package com.welbetra.wallet.blockchain.ethereum

import com.welbetra.wallet.core.crypto.Keccak256
import com.welbetra.wallet.core.crypto.RlpBytes
import com.welbetra.wallet.core.crypto.RlpEncoder
import com.welbetra.wallet.core.crypto.hexToByteArray
import com.welbetra.wallet.core.crypto.toHexStringWithPrefix
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.math.BigInteger
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Ethereum transaction builder that handles all transaction types.
 * 
 * Supports:
 * - ETH transfers (legacy and EIP-1559)
 * - ERC20 token transfers
 * - ERC20 approvals
 * - Contract interactions
 */
@Singleton
class EthereumTransactionBuilder @Inject constructor(
    private val rpcClient: EthereumRpcClient,
    private val signer: EthereumSigner
) {
    
    companion object {
        /**
         * Percentage added on top of every successful RPC gas estimate; see addGasBuffer for the
         * integer arithmetic.
         */
        private const val GAS_BUFFER_PERCENT = 20
        /**
         * Upper bound applied only to buffered deployment estimates; caller-supplied limits and
         * the deployment fallback are not checked against it.
         */
        private const val MAX_GAS_LIMIT = 30_000_000L
        
        // Common gas limits
        const val DEFAULT_ETH_TRANSFER_GAS = 21_000L
        /**
         * Each of these replaces a failed estimate in the builder of the same kind and is used as
         * it stands, without the gas buffer.
         */
        const val DEFAULT_ERC20_TRANSFER_GAS = 65_000L
        const val DEFAULT_ERC20_APPROVE_GAS = 50_000L
        const val DEFAULT_CONTRACT_CALL_GAS = 100_000L
        const val DEFAULT_CONTRACT_DEPLOY_GAS = 3_000_000L
    }
    
    /**
     * Build an ETH transfer transaction.
     * 
     * @param from Sender address
     * @param to Recipient address
     * @param value Amount in wei
     * @param chainId Chain ID
     * @param useEip1559 Whether to use EIP-1559 transaction
     * @return Transaction ready for signing
     */
    suspend fun buildEthTransfer(
        from: String,
        to: String,
        value: BigInteger,
        chainId: Long,
        useEip1559: Boolean = true
    ): EthereumTransaction = withContext(Dispatchers.IO) {
        // The nonce is read once and used as is. A plain transfer needs no estimation because its
        // limit is fixed at 21,000, the base cost of a call with no data.
        val nonce = rpcClient.getPendingNonce(from)
        
        if (useEip1559) {
            val gasEstimation = rpcClient.getEip1559GasEstimation()
            // Fee caps come straight from the RPC estimate; the !! throws NullPointerException if
            // either is null, so no transaction is built with a missing fee.
            Eip1559Transaction.transfer(
                chainId = chainId,
                nonce = nonce,
                maxPriorityFeePerGas = gasEstimation.maxPriorityFeePerGas!!,
                maxFeePerGas = gasEstimation.maxFeePerGas!!,
                gasLimit = DEFAULT_ETH_TRANSFER_GAS,
                to = EthereumAddress.parseAddress(to),
                value = value
            )
        } else {
            val gasPrice = rpcClient.gasPrice()
            // Legacy path: a single gasPrice from the node takes the place of the two EIP-1559 fee
            // caps.
            LegacyTransaction.transfer(
                nonce = nonce,
                gasPrice = gasPrice,
                gasLimit = DEFAULT_ETH_TRANSFER_GAS,
                to = EthereumAddress.parseAddress(to),
                value = value,
                chainId = chainId
            )
        }
    }
    
    /**
     * Build an ERC20 token transfer transaction.
     * 
     * @param from Sender address
     * @param to Recipient address
     * @param tokenAddress Token contract address
     * @param amount Token amount in smallest units
     * @param chainId Chain ID
     * @param useEip1559 Whether to use EIP-1559 transaction
     * @return Transaction ready for signing
     */
    suspend fun buildTokenTransfer(
        from: String,
        to: String,
        tokenAddress: String,
        amount: BigInteger,
        chainId: Long,
        useEip1559: Boolean = true
    ): EthereumTransaction = withContext(Dispatchers.IO) {
        val nonce = rpcClient.getPendingNonce(from)
        // The ABI call data is produced as hex. The string goes to estimateGas while its decoded
        // bytes go into the transaction, so both describe the same call.
        val data = Erc20Abi.encodeTransfer(to, amount)
        val dataBytes = data.hexToByteArray()
        
        // Estimate gas
        val gasLimit = try {
            // Estimation targets the token contract with zero ETH value, since the tokens move
            // inside the call data. Any exception swaps in 65,000 unbuffered; a successful
            // estimate of 50,000 becomes 60,000.
            val estimated = rpcClient.estimateGas(from, tokenAddress, BigInteger.ZERO, data)
            addGasBuffer(estimated)
        } catch (e: Exception) {
            DEFAULT_ERC20_TRANSFER_GAS
        }
        
        if (useEip1559) {
            val gasEstimation = rpcClient.getEip1559GasEstimation()
            // The transaction is addressed to the token contract, not to the recipient, whose
            // address only appears inside the encoded data; no ETH value is passed.
            Eip1559Transaction.contractCall(
                chainId = chainId,
                nonce = nonce,
                maxPriorityFeePerGas = gasEstimation.maxPriorityFeePerGas!!,
                maxFeePerGas = gasEstimation.maxFeePerGas!!,
                gasLimit = gasLimit,
                to = EthereumAddress.parseAddress(tokenAddress),
                data = dataBytes
            )
        } else {
            val gasPrice = rpcClient.gasPrice()
            LegacyTransaction.contractCall(
                nonce = nonce,
                gasPrice = gasPrice,
                gasLimit = gasLimit,
                to = EthereumAddress.parseAddress(tokenAddress),
                data = dataBytes,
                chainId = chainId
            )
        }
    }
    
    /**
     * Build an ERC20 approval transaction.
     * 
     * @param from Sender (token owner) address
     * @param spender Spender address
     * @param tokenAddress Token contract address
     * @param amount Amount to approve
     * @param chainId Chain ID
     * @param useEip1559 Whether to use EIP-1559 transaction
     * @return Transaction ready for signing
     */
    suspend fun buildTokenApproval(
        from: String,
        tokenAddress: String,
        spender: String,
        amount: BigInteger,
        chainId: Long,
        useEip1559: Boolean = true
    ): EthereumTransaction = withContext(Dispatchers.IO) {
        val nonce = rpcClient.getPendingNonce(from)
        // Same flow as buildTokenTransfer, with approve call data naming the spender and a
        // fallback limit of 50,000.
        val data = Erc20Abi.encodeApprove(spender, amount)
        val dataBytes = data.hexToByteArray()
        
        val gasLimit = try {
            val estimated = rpcClient.estimateGas(from, tokenAddress, BigInteger.ZERO, data)
            addGasBuffer(estimated)
        } catch (e: Exception) {
            DEFAULT_ERC20_APPROVE_GAS
        }
        
        if (useEip1559) {
            val gasEstimation = rpcClient.getEip1559GasEstimation()
            Eip1559Transaction.contractCall(
                chainId = chainId,
                nonce = nonce,
                maxPriorityFeePerGas = gasEstimation.maxPriorityFeePerGas!!,
                maxFeePerGas = gasEstimation.maxFeePerGas!!,
                gasLimit = gasLimit,
                to = EthereumAddress.parseAddress(tokenAddress),
                data = dataBytes
            )
        } else {
            val gasPrice = rpcClient.gasPrice()
            LegacyTransaction.contractCall(
                nonce = nonce,
                gasPrice = gasPrice,
                gasLimit = gasLimit,
                to = EthereumAddress.parseAddress(tokenAddress),
                data = dataBytes,
                chainId = chainId
            )
        }
    }
    
    /**
     * Build an unlimited approval transaction (max uint256).
     */
    suspend fun buildUnlimitedApproval(
        from: String,
        tokenAddress: String,
        spender: String,
        chainId: Long,
        useEip1559: Boolean = true
    ): EthereumTransaction {
        // Max uint256 - effectively unlimited
        val maxAmount = BigInteger.TWO.pow(256) - BigInteger.ONE
        // Delegates with 2^256 − 1, the largest value a uint256 argument can hold, computed in
        // BigInteger so nothing overflows; it goes through the same estimation and fallback as any
        // other approval.
        return buildTokenApproval(from, tokenAddress, spender, maxAmount, chainId, useEip1559)
    }
    
    /**
     * Build a contract call transaction.
     * 
     * @param from Sender address
     * @param contractAddress Contract address
     * @param data Encoded function call data (from contract ABI)
     * @param value ETH value to send (for payable functions)
     * @param chainId Chain ID
     * @param gasLimit Optional custom gas limit
     * @param useEip1559 Whether to use EIP-1559 transaction
     * @return Transaction ready for signing
     */
    suspend fun buildContractCall(
        from: String,
        contractAddress: String,
        data: String,
        value: BigInteger = BigInteger.ZERO,
        chainId: Long,
        gasLimit: Long? = null,
        useEip1559: Boolean = true
    ): EthereumTransaction = withContext(Dispatchers.IO) {
        val nonce = rpcClient.getPendingNonce(from)
        val dataBytes = data.hexToByteArray()
        
        // A caller-supplied gasLimit short-circuits the Elvis operator, so no estimate is made and
        // no buffer is applied; only a null limit triggers estimation.
        val finalGasLimit = gasLimit ?: try {
            // The estimate includes value, so a payable call is simulated with the ETH it will
            // carry.
            val estimated = rpcClient.estimateGas(from, contractAddress, value, data)
            addGasBuffer(estimated)
        } catch (e: Exception) {
            DEFAULT_CONTRACT_CALL_GAS
        }
        
        if (useEip1559) {
            val gasEstimation = rpcClient.getEip1559GasEstimation()
            // Unlike the token builders, value is forwarded here, so a contract call can also send
            // ETH.
            Eip1559Transaction.contractCall(
                chainId = chainId,
                nonce = nonce,
                maxPriorityFeePerGas = gasEstimation.maxPriorityFeePerGas!!,
                maxFeePerGas = gasEstimation.maxFeePerGas!!,
                gasLimit = finalGasLimit,
                to = EthereumAddress.parseAddress(contractAddress),
                data = dataBytes,
                value = value
            )
        } else {
            val gasPrice = rpcClient.gasPrice()
            LegacyTransaction.contractCall(
                nonce = nonce,
                gasPrice = gasPrice,
                gasLimit = finalGasLimit,
                to = EthereumAddress.parseAddress(contractAddress),
                data = dataBytes,
                value = value,
                chainId = chainId
            )
        }
    }
    
    /**
     * Build a contract deployment transaction.
     * 
     * @param from Deployer address
     * @param bytecode Contract bytecode
     * @param constructorArgs Encoded constructor arguments
     * @param value ETH value for payable constructor
     * @param chainId Chain ID
     * @param gasLimit Optional custom gas limit
     * @param useEip1559 Whether to use EIP-1559 transaction
     * @return Transaction ready for signing
     */
    suspend fun buildContractDeployment(
        from: String,
        bytecode: String,
        constructorArgs: String = "",
        value: BigInteger = BigInteger.ZERO,
        chainId: Long,
        gasLimit: Long? = null,
        useEip1559: Boolean = true
    ): EthereumTransaction = withContext(Dispatchers.IO) {
        val nonce = rpcClient.getPendingNonce(from)
        // Creation data is bytecode followed by constructor arguments. The arguments' 0x prefix is
        // removed so the joined string stays one hex value: 0x6080… plus 0x00ab gives 0x6080…00ab.
        // An empty argument string leaves bytecode untouched.
        val fullData = if (constructorArgs.isNotEmpty()) bytecode + constructorArgs.removePrefix("0x") else bytecode
        val dataBytes = fullData.hexToByteArray()
        
        val finalGasLimit = gasLimit ?: try {
            // A null target marks this as a creation for estimateGas. The buffered estimate is
            // capped: 26,000,000 becomes 31,200,000 and is cut to 30,000,000.
            val estimated = rpcClient.estimateGas(from, null, value, fullData)
            addGasBuffer(estimated).coerceAtMost(MAX_GAS_LIMIT)
        } catch (e: Exception) {
            DEFAULT_CONTRACT_DEPLOY_GAS
        }
        
        if (useEip1559) {
            val gasEstimation = rpcClient.getEip1559GasEstimation()
            // contractDeployment takes no recipient; the creation bytes travel as the transaction
            // data.
            Eip1559Transaction.contractDeployment(
                chainId = chainId,
                nonce = nonce,
                maxPriorityFeePerGas = gasEstimation.maxPriorityFeePerGas!!,
                maxFeePerGas = gasEstimation.maxFeePerGas!!,
                gasLimit = finalGasLimit,
                bytecode = dataBytes,
                value = value
            )
        } else {
            val gasPrice = rpcClient.gasPrice()
            LegacyTransaction.contractDeployment(
                nonce = nonce,
                gasPrice = gasPrice,
                gasLimit = finalGasLimit,
                bytecode = dataBytes,
                value = value,
                chainId = chainId
            )
        }
    }
    
    /**
     * Build a speed-up transaction (replacement with higher gas price).
     * 
     * @param originalTx Original transaction to replace
     * @param gasPriceMultiplier Multiplier for new gas price (e.g., 1.1 for 10% increase)
     * @return Replacement transaction
     */
    suspend fun buildSpeedUpTransaction(
        originalTx: EthereumTransaction,
        gasPriceMultiplier: Double = 1.3
    ): EthereumTransaction = withContext(Dispatchers.IO) {
        // The when has no else branch, so these two subtypes cover every EthereumTransaction.
        // Nonce, gas limit, recipient, value and data are copied, so the new transaction competes
        // for the same nonce; only fee fields change.
        when (originalTx) {
            is LegacyTransaction -> {
                // The multiplier becomes hundredths, truncated by toLong, before integer math. 1.3
                // gives 130, so 20 gwei becomes 20e9 × 130 / 100 = 26 gwei. 1.125 gives 112,
                // dropping the last digit.
                val newGasPrice = originalTx.gasPrice
                    .multiply(BigInteger.valueOf((gasPriceMultiplier * 100).toLong()))
                    .divide(BigInteger.valueOf(100))
                
                LegacyTransaction(
                    nonce = originalTx.nonce,
                    gasPrice = newGasPrice,
                    gasLimit = originalTx.gasLimit,
                    to = originalTx.to,
                    value = originalTx.value,
                    data = originalTx.data,
                    chainId = originalTx.chainId
                )
            }
            is Eip1559Transaction -> {
                // Both EIP-1559 caps are scaled by the same factor, keeping their ratio; the
                // access list is carried over unchanged.
                val multiplier = BigInteger.valueOf((gasPriceMultiplier * 100).toLong())
                val divisor = BigInteger.valueOf(100)
                
                Eip1559Transaction(
                    chainId = originalTx.chainId,
                    nonce = originalTx.nonce,
                    maxPriorityFeePerGas = originalTx.maxPriorityFeePerGas
                        .multiply(multiplier).divide(divisor),
                    maxFeePerGas = originalTx.maxFeePerGas
                        .multiply(multiplier).divide(divisor),
                    gasLimit = originalTx.gasLimit,
                    to = originalTx.to,
                    value = originalTx.value,
                    data = originalTx.data,
                    accessList = originalTx.accessList
                )
            }
        }
    }
    
    /**
     * Build a cancel transaction (replacement with 0 value to self).
     */
    suspend fun buildCancelTransaction(
        from: String,
        nonce: Long,
        chainId: Long,
        gasPriceMultiplier: Double = 1.3,
        useEip1559: Boolean = true
    ): EthereumTransaction = withContext(Dispatchers.IO) {
        // Cancellation reuses the given nonce and sends zero ETH to the sender's own address with
        // the fixed 21,000 limit, so the replacement does nothing but take up that nonce.
        if (useEip1559) {
            // Here the multiplier goes into the RPC estimation, which yields fees from current
            // network data rather than from the transaction being cancelled.
            val gasEstimation = rpcClient.getEip1559GasEstimation(gasPriceMultiplier)
            Eip1559Transaction.transfer(
                chainId = chainId,
                nonce = nonce,
                maxPriorityFeePerGas = gasEstimation.maxPriorityFeePerGas!!,
                maxFeePerGas = gasEstimation.maxFeePerGas!!,
                gasLimit = DEFAULT_ETH_TRANSFER_GAS,
                to = EthereumAddress.parseAddress(from), // Send to self
                value = BigInteger.ZERO
            )
        } else {
            // Legacy cancel scales the node's current gasPrice with the same hundredths arithmetic
            // as buildSpeedUpTransaction.
            val gasPrice = rpcClient.gasPrice()
                .multiply(BigInteger.valueOf((gasPriceMultiplier * 100).toLong()))
                .divide(BigInteger.valueOf(100))
            
            LegacyTransaction.transfer(
                nonce = nonce,
                gasPrice = gasPrice,
                gasLimit = DEFAULT_ETH_TRANSFER_GAS,
                to = EthereumAddress.parseAddress(from),
                value = BigInteger.ZERO,
                chainId = chainId
            )
        }
    }
    
    /**
     * Sign a transaction with the given private key.
     */
    fun sign(
        transaction: EthereumTransaction,
        privateKey: ByteArray
    ): SignedTransaction {
        // Not a suspend function: signing needs no RPC and runs on the caller's thread. The type
        // check picks the signer method for each envelope.
        return when (transaction) {
            is LegacyTransaction -> signer.signLegacy(transaction, privateKey)
            is Eip1559Transaction -> signer.signEip1559(transaction, privateKey)
        }
    }
    
    /**
     * Sign and send a transaction.
     * 
     * @return Transaction hash
     */
    suspend fun signAndSend(
        transaction: EthereumTransaction,
        privateKey: ByteArray
    ): String = withContext(Dispatchers.IO) {
        // Signing happens before any network call, so a signing failure sends nothing; the result
        // is whatever sendTransaction returns.
        val signed = sign(transaction, privateKey)
        rpcClient.sendTransaction(signed)
    }
    
    /**
     * Get raw signed transaction hex for manual broadcast.
     */
    fun getRawTransaction(signedTx: SignedTransaction): String {
        // Only forwards to the signed transaction's own hex encoding.
        return signedTx.rawTransactionHex()
    }
    
    /**
     * Decode a raw transaction.
     */
    fun decodeRawTransaction(rawTx: String): DecodedTransaction {
        // If the decoded bytes are empty, the type test below is skipped and they go to the legacy
        // path.
        val bytes = rawTx.hexToByteArray()
        
        // Check if it's a typed transaction (EIP-2718)
        if (bytes.isNotEmpty() && (bytes[0].toInt() and 0xFF) <= 0x7F) {
            // Typed transaction
            return when (bytes[0].toInt()) {
                // Under EIP-2718, a first byte of 0x7F or below marks a typed envelope, while a
                // legacy RLP list starts at 0xC0 or above. The type byte is stripped here and each
                // decoder puts it back, so the hash covers the full envelope. Other type bytes in
                // that range throw.
                0x01 -> decodeEip2930Transaction(bytes.copyOfRange(1, bytes.size))
                0x02 -> decodeEip1559Transaction(bytes.copyOfRange(1, bytes.size))
                else -> throw IllegalArgumentException("Unknown transaction type: ${bytes[0]}")
            }
        } else {
            // Legacy transaction
            return decodeLegacyTransaction(bytes)
        }
    }
    
    /**
     * Calculate the contract address for a deployment.
     * 
     * Contract address = keccak256(rlp([sender_address, sender_nonce]))[12:]
     */
    fun predictContractAddress(deployerAddress: String, nonce: Long): String {
        // The address hex is decoded to raw bytes, and those bytes, not the string, are
        // RLP-encoded.
        val senderBytes = deployerAddress.hexToByteArray()
        
        // RLP encode [sender, nonce]
        val nonceBytes = if (nonce == 0L) {
            ByteArray(0) // RLP empty, encoded as 0x80
        } else {
            // BigInteger.toByteArray is two's complement and prepends 0x00 when the top bit is
            // set, so 128 yields [0x00, 0x80]. The zero is dropped to leave the minimal big-endian
            // form [0x80] that RLP expects; 1 stays [0x01].
            BigInteger.valueOf(nonce).toByteArray().let { bytes ->
                if (bytes[0] == 0.toByte() && bytes.size > 1) bytes.copyOfRange(1, bytes.size)
                else bytes
            }
        }
        
        val rlpList = RlpEncoder.encodeList(
            listOf(
                RlpBytes(senderBytes),
                RlpBytes(nonceBytes)
            )
        )
        
        val hash = Keccak256.hash(rlpList)
        // Keccak-256 gives 32 bytes. The last 20, indices 12 to 31, are the address, printed as
        // lowercase hex with a 0x prefix.
        val addressBytes = hash.copyOfRange(12, 32)
        
        return "0x" + addressBytes.joinToString("") { "%02x".format(it) }
    }
    
    /**
     * Estimate total transaction fee.
     */
    suspend fun estimateFee(
        from: String,
        to: String,
        value: BigInteger = BigInteger.ZERO,
        data: String? = null,
        useEip1559: Boolean = true
    ): TransactionFeeEstimate = withContext(Dispatchers.IO) {
        // The fallback depends on the call data: none or a bare 0x means a plain transfer at
        // 21,000, and anything else gets 100,000.
        val gasLimit = try {
            val estimated = rpcClient.estimateGas(from, to, value, data)
            addGasBuffer(estimated)
        } catch (e: Exception) {
            if (data.isNullOrEmpty() || data == "0x") {
                DEFAULT_ETH_TRANSFER_GAS
            } else {
                DEFAULT_CONTRACT_CALL_GAS
            }
        }
        
        if (useEip1559) {
            val gasEstimation = rpcClient.getEip1559GasEstimation()
            // For EIP-1559 the fee is the worst case, maxFeePerGas × gasLimit, not the likely
            // charge. For example, 60,000 gas at a 30 gwei cap gives 1.8e15 wei. The !! throws if
            // the cap is null.
            val maxFee = gasEstimation.maxFeePerGas!!.multiply(BigInteger.valueOf(gasLimit))
            TransactionFeeEstimate(
                gasLimit = gasLimit,
                gasPrice = null,
                maxFeePerGas = gasEstimation.maxFeePerGas,
                maxPriorityFeePerGas = gasEstimation.maxPriorityFeePerGas,
                estimatedFee = maxFee,
                isEip1559 = true
            )
        } else {
            val gasPrice = rpcClient.gasPrice()
            // Legacy fee for the full limit: gasPrice × gasLimit.
            val totalFee = gasPrice.multiply(BigInteger.valueOf(gasLimit))
            TransactionFeeEstimate(
                gasLimit = gasLimit,
                gasPrice = gasPrice,
                maxFeePerGas = null,
                maxPriorityFeePerGas = null,
                estimatedFee = totalFee,
                isEip1559 = false
            )
        }
    }
    
    // Private helper functions
    
    private fun addGasBuffer(gasEstimate: Long): Long {
        // Integer division truncates the buffer: for 21,001 the buffer is 21,001 × 20 / 100 =
        // 4,200, giving 25,201.
        return gasEstimate + (gasEstimate * GAS_BUFFER_PERCENT / 100)
    }
    
    /**
     * None of the decoders parse fields. Each returns the type number, the Keccak-256 hash of the
     * complete raw bytes as the transaction hash, and the same bytes as hex.
     */
    private fun decodeLegacyTransaction(bytes: ByteArray): DecodedTransaction {
        return DecodedTransaction(
            type = 0,
            hash = Keccak256.hash(bytes).toHexStringWithPrefix(),
            rawData = bytes.toHexStringWithPrefix()
        )
    }
    
    /**
     * The 0x01 type byte is put back in front, so both hash and rawData match the bytes the caller
     * passed in.
     */
    private fun decodeEip2930Transaction(bytes: ByteArray): DecodedTransaction {
        return DecodedTransaction(
            type = 1,
            hash = Keccak256.hash(byteArrayOf(0x01) + bytes).toHexStringWithPrefix(),
            rawData = (byteArrayOf(0x01) + bytes).toHexStringWithPrefix()
        )
    }
    
    private fun decodeEip1559Transaction(bytes: ByteArray): DecodedTransaction {
        return DecodedTransaction(
            type = 2,
            hash = Keccak256.hash(byteArrayOf(0x02) + bytes).toHexStringWithPrefix(),
            rawData = (byteArrayOf(0x02) + bytes).toHexStringWithPrefix()
        )
    }
    
    /**
     * Builder pattern for complex transactions.
     */
    class Builder {
        /**
         * Builder fields are public and mutable, so they can be set directly or through the
         * chained setters. build requires only the nonce and the fee fields of the type it picks.
         */
        var chainId: Long = 1L
        var nonce: Long? = null
        var gasPrice: BigInteger? = null
        var maxPriorityFeePerGas: BigInteger? = null
        var maxFeePerGas: BigInteger? = null
        var gasLimit: Long? = null
        var to: String? = null
        var value: BigInteger = BigInteger.ZERO
        var data: ByteArray = byteArrayOf()
        var accessList: List<AccessListEntry> = emptyList()
        var preferEip1559: Boolean = true
        
        fun chainId(id: Long) = apply { this.chainId = id }
        fun nonce(n: Long) = apply { this.nonce = n }
        fun gasPrice(price: BigInteger) = apply { this.gasPrice = price }
        /**
         * Gwei helpers multiply by 10^9: 30 gwei becomes 30,000,000,000 wei.
         */
        fun gasPriceGwei(gwei: Long) = apply { 
            this.gasPrice = BigInteger.valueOf(gwei).multiply(BigInteger.TEN.pow(9))
        }
        fun maxPriorityFeePerGas(fee: BigInteger) = apply { this.maxPriorityFeePerGas = fee }
        fun maxPriorityFeePerGasGwei(gwei: Long) = apply { 
            this.maxPriorityFeePerGas = BigInteger.valueOf(gwei).multiply(BigInteger.TEN.pow(9))
        }
        fun maxFeePerGas(fee: BigInteger) = apply { this.maxFeePerGas = fee }
        fun maxFeePerGasGwei(gwei: Long) = apply { 
            this.maxFeePerGas = BigInteger.valueOf(gwei).multiply(BigInteger.TEN.pow(9))
        }
        fun gasLimit(limit: Long) = apply { this.gasLimit = limit }
        fun to(address: String?) = apply { this.to = address }
        fun value(wei: BigInteger) = apply { this.value = wei }
        fun valueEth(ether: String) = apply {
            // Converts a decimal ether string to wei: the whole part times 10^18, plus the
            // fraction right-padded to 18 digits and cut at 18. For "1.5" that is 10^18 +
            // 500000000000000000 = 1.5e18 wei. Digits past the 18th are dropped, and a malformed
            // number makes BigInteger throw NumberFormatException.
            val parts = ether.split(".")
            val wholePart = BigInteger(parts[0]).multiply(BigInteger.TEN.pow(18))
            val fractionPart = if (parts.size > 1) {
                val fraction = parts[1].padEnd(18, '0').take(18)
                BigInteger(fraction)
            } else {
                BigInteger.ZERO
            }
            this.value = wholePart.add(fractionPart)
        }
        fun data(bytes: ByteArray) = apply { this.data = bytes }
        fun dataHex(hex: String) = apply { 
            // An empty string and a bare 0x both give empty data.
            this.data = if (hex.isEmpty() || hex == "0x") byteArrayOf() else hex.hexToByteArray()
        }
        fun accessList(list: List<AccessListEntry>) = apply { this.accessList = list }
        /**
         * These only set the preference; build still goes legacy if no EIP-1559 fee was given.
         */
        fun preferEip1559() = apply { this.preferEip1559 = true }
        fun preferLegacy() = apply { this.preferEip1559 = false }
        
        fun build(): EthereumTransaction {
            // EIP-1559 is chosen only when preferred and at least one fee cap is set. Once chosen,
            // both caps must be present or build throws IllegalStateException. For example,
            // preferEip1559 with only gasPrice set builds a legacy transaction.
            return if (preferEip1559 && (maxFeePerGas != null || maxPriorityFeePerGas != null)) {
                // A missing gasLimit defaults to 21,000 in both branches, and a null to is passed
                // through as a null recipient.
                Eip1559Transaction(
                    chainId = chainId,
                    nonce = nonce ?: throw IllegalStateException("Nonce is required"),
                    maxPriorityFeePerGas = maxPriorityFeePerGas 
                        ?: throw IllegalStateException("maxPriorityFeePerGas is required for EIP-1559"),
                    maxFeePerGas = maxFeePerGas 
                        ?: throw IllegalStateException("maxFeePerGas is required for EIP-1559"),
                    gasLimit = gasLimit ?: DEFAULT_ETH_TRANSFER_GAS,
                    to = to?.let { EthereumAddress.parseAddress(it) },
                    value = value,
                    data = data,
                    accessList = accessList
                )
            } else {
                // Legacy requires nonce and gasPrice; any EIP-1559 caps set on the builder are
                // ignored here.
                LegacyTransaction(
                    nonce = nonce ?: throw IllegalStateException("Nonce is required"),
                    gasPrice = gasPrice ?: throw IllegalStateException("gasPrice is required for legacy"),
                    gasLimit = gasLimit ?: DEFAULT_ETH_TRANSFER_GAS,
                    to = to?.let { EthereumAddress.parseAddress(it) },
                    value = value,
                    data = data,
                    chainId = chainId
                )
            }
        }
    }
    
    /**
     * Each call returns a fresh Builder with chainId 1 and no shared state.
     */
    fun newBuilder() = Builder()
}
