/*
 * Reads and writes ERC-20 token contracts through an Ethereum JSON-RPC client. Read methods encode
 * a call with Erc20Abi, run rpcClient.call on the IO dispatcher and decode the returned hex. Write
 * methods derive or take the sender, fetch its pending nonce, estimate gas with 20% headroom or
 * fall back to a fixed limit, and build an EIP-1559 or legacy contract call to the token address;
 * the signing variants then sign with the injected signer and broadcast. Log queries build a
 * positional topic filter and map the returned logs into event objects. The class keeps no mutable
 * state, so every call reads fresh data from the node.
 */
package com.welbetra.wallet.blockchain.ethereum

import com.welbetra.wallet.core.crypto.Keccak256
import com.welbetra.wallet.core.crypto.hexToByteArray
import com.welbetra.wallet.core.crypto.toHexStringWithPrefix
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

@Singleton
internal class Erc20Contract @Inject constructor(
    internal val rpcClient: EthereumRpcClient,
    private val signer: EthereumSigner
) {
    companion object {
        /**
         * Canonical event signatures; the Keccak-256 hash of each one is topic 0 of the matching
         * log.
         */
        const val TRANSFER_EVENT = "Transfer(address,address,uint256)"
        const val APPROVAL_EVENT = "Approval(address,address,uint256)"

        /**
         * Canonical function signatures in the text form that ABI selectors are hashed from.
         */
        const val NAME = "name()"
        const val SYMBOL = "symbol()"
        const val DECIMALS = "decimals()"
        const val TOTAL_SUPPLY = "totalSupply()"
        const val BALANCE_OF = "balanceOf(address)"
        const val TRANSFER = "transfer(address,uint256)"
        const val TRANSFER_FROM = "transferFrom(address,address,uint256)"
        const val APPROVE = "approve(address,uint256)"
        const val ALLOWANCE = "allowance(address,address)"

        /**
         * Gas limits used only when estimateGas throws. Transfer, transferFrom and
         * createTransferTransaction fall back to 65000; approve and createApprovalTransaction fall
         * back to 50000.
         */
        const val TRANSFER_GAS_LIMIT = 65000L
        const val APPROVE_GAS_LIMIT = 50000L

        /**
         * 2^256 − 1, the largest uint256; approveUnlimited passes it as the allowance.
         */
        val MAX_UINT256: BigInteger = BigInteger.TWO.pow(256).subtract(BigInteger.ONE)
    }

    suspend fun getTokenMetadata(tokenAddress: String): Erc20TokenMetadata =
        coroutineScope {
            // These four calls run one after another despite the coroutineScope. A failure in
            // name, symbol or totalSupply propagates, while decimals never fails.
            val name = name(tokenAddress)
            val symbol = symbol(tokenAddress)
            val decimals = decimals(tokenAddress)
            Erc20TokenMetadata(tokenAddress, name, symbol, decimals, totalSupply(tokenAddress))
        }

    /**
     * Decodes the return data as an ABI dynamic string. A failure in the call or the decode is not
     * caught and reaches the caller.
     */
    suspend fun name(tokenAddress: String): String = withContext(Dispatchers.IO) {
        val data = Erc20Abi.encodeName()
        val result = rpcClient.call(tokenAddress, data)
        Erc20Abi.decodeString(result)
    }

    suspend fun symbol(tokenAddress: String): String = withContext(Dispatchers.IO) {
        val data = Erc20Abi.encodeSymbol()
        val result = rpcClient.call(tokenAddress, data)
        Erc20Abi.decodeString(result)
    }

    /**
     * Unlike the other readers, this one swallows every exception, so an unreachable node or a
     * contract without decimals() reports 18.
     */
    suspend fun decimals(tokenAddress: String): Int = withContext(Dispatchers.IO) {
        try {
            val data = Erc20Abi.encodeDecimals()
            val result = rpcClient.call(tokenAddress, data)
            Erc20Abi.decodeUint8(result)
        } catch (e: Exception) {
            18
        }
    }

    /**
     * The supply comes back in raw base units, not scaled by decimals.
     */
    suspend fun totalSupply(tokenAddress: String): BigInteger = withContext(Dispatchers.IO) {
        val data = Erc20Abi.encodeTotalSupply()
        val result = rpcClient.call(tokenAddress, data)
        Erc20Abi.decodeUint256(result)
    }

    /**
     * The balance comes back in raw base units. For a token with 6 decimals, 2.5 tokens read as
     * 2500000.
     */
    suspend fun balanceOf(tokenAddress: String, holderAddress: String): BigInteger = withContext(Dispatchers.IO) {
        val data = Erc20Abi.encodeBalanceOf(holderAddress)
        val result = rpcClient.call(tokenAddress, data)
        Erc20Abi.decodeUint256(result)
    }

    suspend fun getBalance(tokenAddress: String, holderAddress: String): Erc20Balance =
        coroutineScope {
            // Each balance costs five RPC calls: name, symbol, decimals, totalSupply and balanceOf.
            // Metadata is not cached between calls.
            val metadata = getTokenMetadata(tokenAddress)
            // Runs only after all four metadata calls have finished, not alongside them.
            val balance = balanceOf(tokenAddress, holderAddress)
            Erc20Balance(tokenAddress, balance, metadata.decimals, metadata.symbol, metadata.name)
        }

    suspend fun getMultipleBalances(
        holderAddress: String,
        tokenAddresses: List<String>
    ): List<Erc20Balance> = coroutineScope {
        // One async per token in the caller's scope, so the tokens are queried concurrently.
        // awaitAll keeps the order of tokenAddresses and throws on the first failure, which
        // cancels the rest. An empty list gives an empty result.
        tokenAddresses.map { tokenAddress ->
            async { getBalance(tokenAddress, holderAddress) }
        }.awaitAll()
    }

    /**
     * Only builds hex calldata. The caller must put it in a transaction sent to the token
     * contract, not to the recipient.
     */
    fun getTransferData(to: String, amount: BigInteger): String {
        return Erc20Abi.encodeTransfer(to, amount)
    }

    fun getTransferFromData(from: String, to: String, amount: BigInteger): String {
        return Erc20Abi.encodeTransferFrom(from, to, amount)
    }

    fun getApproveData(spender: String, amount: BigInteger): String {
        return Erc20Abi.encodeApprove(spender, amount)
    }

    /**
     * Reads how much spenderAddress may still move from ownerAddress, in raw base units.
     */
    suspend fun allowance(
        tokenAddress: String,
        ownerAddress: String,
        spenderAddress: String
    ): BigInteger = withContext(Dispatchers.IO) {
        val data = Erc20Abi.encodeAllowance(ownerAddress, spenderAddress)
        val result = rpcClient.call(tokenAddress, data)
        Erc20Abi.decodeUint256(result)
    }

    /**
     * The sender is derived from privateKey, and the nonce is its pending count, so the
     * transaction queues after any that are still pending.
     */
    suspend fun transfer(
        tokenAddress: String,
        to: String,
        amount: BigInteger,
        privateKey: ByteArray,
        chainId: Long = 1L,
        useEip1559: Boolean = true
    ): String = withContext(Dispatchers.IO) {
        val from = getAddressFromPrivateKey(privateKey)
        val nonce = rpcClient.getPendingNonce(from)
        val data = Erc20Abi.encodeTransfer(to, amount)
        val dataBytes = data.hexToByteArray()

        // Headroom uses integer division. An estimate of 52000 becomes 52000 + 10400 = 62400, and
        // 33333 becomes 33333 + 6666 = 39999.
        val gasLimit = try {
            val estimate = rpcClient.estimateGas(from, tokenAddress, BigInteger.ZERO, data)
            // 20% headroom over the node's estimate
            estimate + (estimate * 20 / 100)
        } catch (e: Exception) {
            // Any estimation failure, including a revert the node predicts, lands here, and the
            // transaction is still signed and sent with the fixed limit.
            TRANSFER_GAS_LIMIT
        }

        val signedTx = if (useEip1559) {
            val feeData = rpcClient.getEip1559GasEstimation()
            // Both fee fields are force-unwrapped. A missing value throws NullPointerException,
            // and there is no switch to the legacy path.
            val maxPriorityFee = feeData.maxPriorityFeePerGas!!
            val maxFee = feeData.maxFeePerGas!!

            // The transaction goes to the token contract; the recipient and amount travel only
            // inside the calldata.
            val tx = Eip1559Transaction.contractCall(
                chainId = chainId,
                nonce = nonce,
                maxPriorityFeePerGas = maxPriorityFee,
                maxFeePerGas = maxFee,
                gasLimit = gasLimit,
                to = EthereumAddress.parseAddress(tokenAddress),
                data = dataBytes
            )
            signer.signEip1559(tx, privateKey)
        } else {
            // The legacy path prices gas with a single gasPrice from the node, with no priority or
            // max fee split.
            val gasPrice = rpcClient.gasPrice()
            val tx = LegacyTransaction.contractCall(
                nonce = nonce,
                gasPrice = gasPrice,
                gasLimit = gasLimit,
                to = EthereumAddress.parseAddress(tokenAddress),
                data = dataBytes,
                chainId = chainId
            )
            signer.signLegacy(tx, privateKey)
        }

        // The String the node call returns is passed back unchanged.
        rpcClient.sendTransaction(signedTx)
    }

    /**
     * The key signs as the spender. Tokens move from fromAddress to toAddress, which under ERC-20
     * needs an allowance from fromAddress to the derived sender of at least amount.
     */
    suspend fun transferFrom(
        tokenAddress: String,
        fromAddress: String,
        toAddress: String,
        amount: BigInteger,
        privateKey: ByteArray,
        chainId: Long = 1L,
        useEip1559: Boolean = true
    ): String = withContext(Dispatchers.IO) {
        val from = getAddressFromPrivateKey(privateKey)
        val nonce = rpcClient.getPendingNonce(from)
        val data = Erc20Abi.encodeTransferFrom(fromAddress, toAddress, amount)
        val dataBytes = data.hexToByteArray()

        val gasLimit = try {
            val estimate = rpcClient.estimateGas(from, tokenAddress, BigInteger.ZERO, data)
            // Same 20% integer headroom as in transfer, and it falls back to the transfer limit.
            estimate + (estimate * 20 / 100)
        } catch (e: Exception) {
            TRANSFER_GAS_LIMIT
        }

        val signedTx = if (useEip1559) {
            val feeData = rpcClient.getEip1559GasEstimation()
            val maxPriorityFee = feeData.maxPriorityFeePerGas!!
            val maxFee = feeData.maxFeePerGas!!

            val tx = Eip1559Transaction.contractCall(
                chainId = chainId,
                nonce = nonce,
                maxPriorityFeePerGas = maxPriorityFee,
                maxFeePerGas = maxFee,
                gasLimit = gasLimit,
                to = EthereumAddress.parseAddress(tokenAddress),
                data = dataBytes
            )
            signer.signEip1559(tx, privateKey)
        } else {
            val gasPrice = rpcClient.gasPrice()
            val tx = LegacyTransaction.contractCall(
                nonce = nonce,
                gasPrice = gasPrice,
                gasLimit = gasLimit,
                to = EthereumAddress.parseAddress(tokenAddress),
                data = dataBytes,
                chainId = chainId
            )
            signer.signLegacy(tx, privateKey)
        }

        rpcClient.sendTransaction(signedTx)
    }

    /**
     * Under ERC-20 approve sets the allowance to amount and does not add to it. The flow matches
     * transfer, with a lower fallback gas limit.
     */
    suspend fun approve(
        tokenAddress: String,
        spender: String,
        amount: BigInteger,
        privateKey: ByteArray,
        chainId: Long = 1L,
        useEip1559: Boolean = true
    ): String = withContext(Dispatchers.IO) {
        val from = getAddressFromPrivateKey(privateKey)
        val nonce = rpcClient.getPendingNonce(from)
        val data = Erc20Abi.encodeApprove(spender, amount)
        val dataBytes = data.hexToByteArray()

        val gasLimit = try {
            val estimate = rpcClient.estimateGas(from, tokenAddress, BigInteger.ZERO, data)
            estimate + (estimate * 20 / 100)
        } catch (e: Exception) {
            APPROVE_GAS_LIMIT
        }

        val signedTx = if (useEip1559) {
            val feeData = rpcClient.getEip1559GasEstimation()
            val maxPriorityFee = feeData.maxPriorityFeePerGas!!
            val maxFee = feeData.maxFeePerGas!!

            val tx = Eip1559Transaction.contractCall(
                chainId = chainId,
                nonce = nonce,
                maxPriorityFeePerGas = maxPriorityFee,
                maxFeePerGas = maxFee,
                gasLimit = gasLimit,
                to = EthereumAddress.parseAddress(tokenAddress),
                data = dataBytes
            )
            signer.signEip1559(tx, privateKey)
        } else {
            val gasPrice = rpcClient.gasPrice()
            val tx = LegacyTransaction.contractCall(
                nonce = nonce,
                gasPrice = gasPrice,
                gasLimit = gasLimit,
                to = EthereumAddress.parseAddress(tokenAddress),
                data = dataBytes,
                chainId = chainId
            )
            signer.signLegacy(tx, privateKey)
        }

        rpcClient.sendTransaction(signedTx)
    }

    /**
     * Sets the largest possible allowance. useEip1559 stays at its default, so this always signs
     * an EIP-1559 transaction.
     */
    suspend fun approveUnlimited(
        tokenAddress: String,
        spender: String,
        privateKey: ByteArray,
        chainId: Long = 1L
    ): String = approve(tokenAddress, spender, MAX_UINT256, privateKey, chainId)

    /**
     * Sets the allowance to zero through approve, also always as EIP-1559.
     */
    suspend fun revokeApproval(
        tokenAddress: String,
        spender: String,
        privateKey: ByteArray,
        chainId: Long = 1L
    ): String = approve(tokenAddress, spender, BigInteger.ZERO, privateKey, chainId)

    /**
     * from is taken as given, since there is no key here. The result is unsigned, and its nonce is
     * only valid if it is signed and sent before another transaction from from.
     */
    suspend fun createTransferTransaction(
        tokenAddress: String,
        from: String,
        to: String,
        amount: BigInteger,
        chainId: Long,
        useEip1559: Boolean = true
    ): EthereumTransaction = withContext(Dispatchers.IO) {
        val nonce = rpcClient.getPendingNonce(from)
        val data = Erc20Abi.encodeTransfer(to, amount)
        val dataBytes = data.hexToByteArray()

        val gasLimit = try {
            val estimate = rpcClient.estimateGas(from, tokenAddress, BigInteger.ZERO, data)
            estimate + (estimate * 20 / 100)
        } catch (e: Exception) {
            TRANSFER_GAS_LIMIT
        }

        // Unsigned transaction, to be signed elsewhere
        if (useEip1559) {
            val feeData = rpcClient.getEip1559GasEstimation()
            val maxPriorityFee = feeData.maxPriorityFeePerGas!!
            val maxFee = feeData.maxFeePerGas!!

            Eip1559Transaction.contractCall(
                chainId = chainId,
                nonce = nonce,
                maxPriorityFeePerGas = maxPriorityFee,
                maxFeePerGas = maxFee,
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
     * Approval counterpart of createTransferTransaction. It uses from's pending nonce and falls
     * back to 50000 gas.
     */
    suspend fun createApprovalTransaction(
        tokenAddress: String,
        from: String,
        spender: String,
        amount: BigInteger,
        chainId: Long,
        useEip1559: Boolean = true
    ): EthereumTransaction = withContext(Dispatchers.IO) {
        val nonce = rpcClient.getPendingNonce(from)
        val data = Erc20Abi.encodeApprove(spender, amount)
        val dataBytes = data.hexToByteArray()

        val gasLimit = try {
            val estimate = rpcClient.estimateGas(from, tokenAddress, BigInteger.ZERO, data)
            estimate + (estimate * 20 / 100)
        } catch (e: Exception) {
            APPROVE_GAS_LIMIT
        }

        // Unsigned transaction, to be signed elsewhere
        if (useEip1559) {
            val feeData = rpcClient.getEip1559GasEstimation()
            val maxPriorityFee = feeData.maxPriorityFeePerGas!!
            val maxFee = feeData.maxFeePerGas!!

            Eip1559Transaction.contractCall(
                chainId = chainId,
                nonce = nonce,
                maxPriorityFeePerGas = maxPriorityFee,
                maxFeePerGas = maxFee,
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
     * Topics are positional: event hash, then from, then to, with null as a wildcard in
     * eth_getLogs. With both block bounds at "latest", only the newest block is searched.
     */
    suspend fun getTransferEvents(
        tokenAddress: String,
        fromBlock: String = "latest",
        toBlock: String = "latest",
        fromAddress: String? = null,
        toAddress: String? = null
    ): List<Erc20TransferEvent> = withContext(Dispatchers.IO) {
        val topics = mutableListOf<String?>()
        // Topic 0 is the Keccak-256 hash of the Transfer signature, encoded as 0x-prefixed hex.
        topics.add(Keccak256.eventTopic("Transfer(address,address,uint256)").toHexStringWithPrefix())

        if (fromAddress != null) {
            topics.add(padAddressToTopic(fromAddress))
        } else {
            topics.add(null)
        }

        if (toAddress != null) {
            topics.add(padAddressToTopic(toAddress))
        } else {
            topics.add(null)
        }

        val logs = rpcClient.getLogs(
            fromBlock = fromBlock,
            toBlock = toBlock,
            address = tokenAddress,
            topics = topics
        )

        // Logs with fewer than three topics are dropped silently instead of failing the query.
        logs.mapNotNull { log -> parseTransferEvent(log, tokenAddress) }
    }

    /**
     * Same filter layout as getTransferEvents, with owner and spender in topics 1 and 2.
     */
    suspend fun getApprovalEvents(
        tokenAddress: String,
        fromBlock: String = "latest",
        toBlock: String = "latest",
        ownerAddress: String? = null,
        spenderAddress: String? = null
    ): List<Erc20ApprovalEvent> = withContext(Dispatchers.IO) {
        val topics = mutableListOf<String?>()
        topics.add(Keccak256.eventTopic("Approval(address,address,uint256)").toHexStringWithPrefix())

        if (ownerAddress != null) {
            topics.add(padAddressToTopic(ownerAddress))
        } else {
            topics.add(null)
        }

        if (spenderAddress != null) {
            topics.add(padAddressToTopic(spenderAddress))
        } else {
            topics.add(null)
        }

        val logs = rpcClient.getLogs(
            fromBlock = fromBlock,
            toBlock = toBlock,
            address = tokenAddress,
            topics = topics
        )

        logs.mapNotNull { log -> parseApprovalEvent(log, tokenAddress) }
    }

    /**
     * Searches from "earliest" by default. The output is grouped in token order and is not sorted
     * by block.
     */
    suspend fun getAllTransfersForAddress(
        address: String,
        tokenAddresses: List<String>,
        fromBlock: String = "earliest",
        toBlock: String = "latest"
    ): List<Erc20TransferEvent> = coroutineScope {
        tokenAddresses.map { tokenAddress ->
            async {
                // The sent and received queries run one after another inside each token's
                // coroutine.
                val sent = getTransferEvents(tokenAddress, fromBlock, toBlock, fromAddress = address)
                val received = getTransferEvents(tokenAddress, fromBlock, toBlock, toAddress = address)
                // A transfer from the address to itself matches both queries, so it appears twice.
                sent + received
            }
        }.awaitAll().flatten()
    }

    /**
     * Parses a decimal string into base units. For "1.5" with 6 decimals, whole = 1 × 10^6 =
     * 1000000 and fraction "5" pads to "500000", giving 1500000.
     */
    fun parseAmount(amount: String, decimals: Int): BigInteger {
        val parts = amount.split(".")
        // A leading dot such as ".5" leaves an empty whole part, which is read as 0. Non-numeric
        // text throws NumberFormatException.
        val whole = BigInteger(parts.getOrElse(0) { "0" }.ifEmpty { "0" }).multiply(BigInteger.TEN.pow(decimals))
        val fraction = if (parts.size > 1) {
            // Digits past decimals are cut off, not rounded: "0.1234567" with 6 decimals keeps
            // 123456. With decimals 0, a fractional part becomes an empty string, which BigInteger
            // rejects.
            BigInteger(parts[1].padEnd(decimals, '0').take(decimals))
        } else {
            BigInteger.ZERO
        }

        return whole.add(fraction)
    }

    /**
     * Converts base units to a display string. 1234567890 with 6 decimals becomes 1234.567890,
     * truncates to 1234.5678 and prints as "1234.5678".
     */
    fun formatAmount(amount: BigInteger, decimals: Int, displayDecimals: Int = 4): String {
        val divisor = BigDecimal.TEN.pow(decimals)
        // RoundingMode.DOWN truncates, so 1999999 at 6 decimals shows "1.9999" rather than "2".
        val bd = BigDecimal(amount).divide(divisor, displayDecimals, RoundingMode.DOWN)
        // Trailing zeros are removed, so 1500000 at 6 decimals shows "1.5". toPlainString keeps
        // large values out of exponent notation.
        return bd.stripTrailingZeros().toPlainString()
    }

    suspend fun transferFormatted(
        tokenAddress: String,
        to: String,
        amount: String,
        privateKey: ByteArray,
        chainId: Long = 1L
    ): String {
        // Decimals are read once per call, and a failed read propagates instead of falling back to
        // 18. useEip1559 is left at its default, so this always builds an EIP-1559 transaction.
        val decimals = withContext(Dispatchers.IO) {
            // Reads decimals() directly instead of through decimals(), so there is no fallback to
            // 18 here.
            Erc20Abi.decodeUint8(rpcClient.call(tokenAddress, Erc20Abi.encodeDecimals()))
        }
        val rawAmount = parseAmount(amount, decimals)
        return transfer(tokenAddress, to, rawAmount, privateKey, chainId)
    }

    suspend fun isValidErc20(tokenAddress: String): Boolean = withContext(Dispatchers.IO) {
        try {
            // The result is not decoded. A call counts as valid when it returns at least one
            // 32-byte word.
            val data = Erc20Abi.encodeBalanceOf("0x0000000000000000000000000000000000000000")
            val result = rpcClient.call(tokenAddress, data)
            // 64 hex characters equal one 32-byte ABI word. An exception in the call or the check
            // yields false.
            result.removePrefix("0x").length >= 64
        } catch (e: Exception) {
            false
        }
    }

    suspend fun hasSufficientBalance(
        tokenAddress: String,
        holderAddress: String,
        requiredAmount: BigInteger
    ): Boolean {
        // Both sides are raw base units, so requiredAmount must already be scaled by the token's
        // decimals.
        val balance = balanceOf(tokenAddress, holderAddress)
        return balance >= requiredAmount
    }

    suspend fun hasSufficientAllowance(
        tokenAddress: String,
        ownerAddress: String,
        spenderAddress: String,
        requiredAmount: BigInteger
    ): Boolean {
        // The comparison is inclusive: an allowance equal to requiredAmount counts as sufficient.
        val allowance = allowance(tokenAddress, ownerAddress, spenderAddress)
        return allowance >= requiredAmount
    }

    private fun getAddressFromPrivateKey(privateKey: ByteArray): String {
        // Derives the secp256k1 public key, then the Ethereum address. A new Keccak256 and
        // EthereumAddress are built on each call.
        val publicKey = com.welbetra.wallet.core.crypto.Secp256k1.publicKeyFromPrivate(privateKey)
        val ethereumAddress = com.welbetra.wallet.blockchain.ethereum.EthereumAddress(com.welbetra.wallet.core.crypto.Keccak256())
        return ethereumAddress.addressFromPublicKey(publicKey)
    }

    // Left-pads a 20-byte address to a 32-byte log topic
    internal fun padAddressToTopic(address: String): String {
        // The 0x prefix is stripped and the hex is lowercased. The length is not checked, so only
        // a 40-character address gives a 64-character topic.
        val clean = address.removePrefix("0x").lowercase()
        return "0x" + "0".repeat(24) + clean
    }

    /**
     * Topics 1 and 2 each hold a 20-byte address in their last 40 hex characters, and the log data
     * holds the amount as one uint256.
     */
    internal fun parseTransferEvent(log: TransactionLog, tokenAddress: String): Erc20TransferEvent? {
        if (log.topics.size < 3) return null

        // Keeps the right-aligned address bytes, so the 24 leading padding zeros are discarded.
        val from = "0x" + log.topics[1].takeLast(40)
        val to = "0x" + log.topics[2].takeLast(40)
        val value = Erc20Abi.decodeUint256(log.data)

        return Erc20TransferEvent(
            contractAddress = tokenAddress,
            from = from,
            to = to,
            amount = value,
            blockNumber = log.blockNumber,
            transactionHash = log.transactionHash,
            logIndex = log.logIndex
        )
    }

    /**
     * Mirrors parseTransferEvent, with topic 1 as owner and topic 2 as spender.
     */
    internal fun parseApprovalEvent(log: TransactionLog, tokenAddress: String): Erc20ApprovalEvent? {
        if (log.topics.size < 3) return null

        val owner = "0x" + log.topics[1].takeLast(40)
        val spender = "0x" + log.topics[2].takeLast(40)
        // The data word is the new allowance, which is the maximum uint256 for approvals made
        // through approveUnlimited.
        val value = Erc20Abi.decodeUint256(log.data)

        return Erc20ApprovalEvent(
            contractAddress = tokenAddress,
            owner = owner,
            spender = spender,
            amount = value,
            blockNumber = log.blockNumber,
            transactionHash = log.transactionHash,
            logIndex = log.logIndex
        )
    }
}
