package com.welbetra.wallet.blockchain.ethereum

import com.welbetra.wallet.domain.model.Account
import java.io.IOException
import java.math.BigInteger
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Ethereum JSON-RPC API client.
 *
 * Provides methods to communicate with Ethereum nodes via JSON-RPC protocol.
 * Supports Alchemy and custom RPC endpoints.
 */
@Singleton
class EthRpcClient @Inject constructor() {

    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    private val requestId = AtomicLong(1)
    /**
     * The URL is read on every call, so setRpcUrl affects all later requests from this singleton.
     */
    private var rpcUrl: String = "https://eth-mainnet.g.alchemy.com/v2/demo"

    fun setRpcUrl(url: String) {
        rpcUrl = url
    }

    fun getRpcUrl(): String = rpcUrl

    // =====================================================
    // JSON-RPC Core Methods
    // =====================================================

    private fun call(method: String, params: List<Any>): JSONObject {
        val requestBody = JSONObject().apply {
            put("jsonrpc", "2.0")
            put("method", method)
            put("params", JSONArray(params))
            // Ids come from one atomic counter per client, starting at 1, so concurrent calls
            // never share an id.
            put("id", requestId.getAndIncrement())
        }

        val request = Request.Builder()
            .url(rpcUrl)
            .post(requestBody.toString().toRequestBody(JSON_MEDIA_TYPE))
            .header("Content-Type", "application/json")
            .build()

        // execute blocks the calling thread for up to the 30 s timeouts. The use block closes the
        // response on every path, including the return inside it.
        httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                // A non-2xx HTTP status fails here before the body is read. JSON-RPC errors that
                // arrive with a success status are handled below as RpcException.
                throw IOException("RPC request failed: ${response.code} ${response.message}")
            }

            val body = response.body?.string() ?: throw IOException("Empty response body")
            val json = JSONObject(body)

            // An "error" member wins over any "result". The code defaults to -1 and the message to
            // "Unknown error" when the node omits them.
            if (json.has("error")) {
                val error = json.getJSONObject("error")
                val code = error.optInt("code", -1)
                val message = error.optString("message", "Unknown error")
                throw RpcException(code, message)
            }

            return json
        }
    }

    // =====================================================
    // Convenience Methods
    // =====================================================

    /**
     * Get balance of an address in wei.
     */
    fun getBalance(address: String, blockTag: String = "latest"): BigInteger {
        val hexBalance = call("eth_getBalance", listOf(address, blockTag))
            .getString("result")
        return parseQuantity(hexBalance)
    }

    fun getBalance(account: Account): BigInteger = getBalance(account.address)

    /**
     * Get the ERC-20 balance of an account (balanceOf via eth_call), in the token's smallest units.
     */
    fun getTokenBalance(account: Account, contractAddress: String): BigInteger =
        Erc20Abi.decodeUint256(call(contractAddress, Erc20Abi.encodeBalanceOf(account.address)))

    /**
     * JSON-RPC has no token index, so the well-known mainnet tokens are asked one by one; those
     * with a non-zero balance are returned with their metadata.
     */
    fun getTokenBalances(address: String): List<Erc20Balance> = WELL_KNOWN_TOKENS.mapNotNull { contract ->
        val balance = Erc20Abi.decodeUint256(call(contract, Erc20Abi.encodeBalanceOf(address)))
        if (balance.signum() == 0) return@mapNotNull null
        Erc20Balance(
            contractAddress = contract,
            balance = balance,
            decimals = Erc20Abi.decodeUint8(call(contract, Erc20Abi.encodeDecimals())),
            symbol = Erc20Abi.decodeString(call(contract, Erc20Abi.encodeSymbol())),
            name = Erc20Abi.decodeString(call(contract, Erc20Abi.encodeName()))
        )
    }

    /**
     * Get transaction count (nonce) for an address.
     */
    fun getTransactionCount(address: String, blockTag: String = "latest"): Long {
        val hexCount = call("eth_getTransactionCount", listOf(address, blockTag))
            .getString("result")
        // BigInteger.toLong keeps only the low 64 bits of the parsed quantity.
        return parseQuantity(hexCount).toLong()
    }

    /**
     * Get the current pending nonce (includes pending transactions).
     */
    fun getPendingNonce(address: String): Long {
        // The "pending" tag also counts transactions the node holds but has not mined, so this
        // gives the next nonce to use after unconfirmed sends.
        return getTransactionCount(address, "pending")
    }

    /**
     * Get current gas price in wei.
     */
    fun gasPrice(): BigInteger {
        val hexGasPrice = call("eth_gasPrice", emptyList<Any>())
            .getString("result")
        return parseQuantity(hexGasPrice)
    }

    /**
     * Get current block number.
     */
    fun blockNumber(): Long {
        val hexBlockNumber = call("eth_blockNumber", emptyList<Any>())
            .getString("result")
        return parseQuantity(hexBlockNumber).toLong()
    }

    /**
     * Get chain ID.
     */
    fun chainId(): Long {
        val hexChainId = call("eth_chainId", emptyList<Any>())
            .getString("result")
        return parseQuantity(hexChainId).toLong()
    }

    /**
     * Send a raw signed transaction.
     *
     * @param signedTransaction RLP-encoded signed transaction (0x prefixed)
     * @return Transaction hash
     */
    fun sendRawTransaction(signedTransaction: String): String {
        return call("eth_sendRawTransaction", listOf(signedTransaction))
            .getString("result")
    }

    /**
     * Send a signed transaction object.
     */
    fun sendTransaction(signedTx: SignedTransaction): String {
        return sendRawTransaction(signedTx.rawTransactionHex())
    }

    /**
     * Get transaction receipt.
     */
    fun getTransactionReceipt(txHash: String): TransactionReceipt? {
        val response = call("eth_getTransactionReceipt", listOf(txHash))

        // A null result means the node has no receipt yet, so callers get null rather than an
        // exception.
        if (response.isNull("result")) {
            return null
        }

        return parseTransactionReceipt(response.getJSONObject("result"))
    }

    /**
     * Wait for transaction receipt with timeout.
     */
    fun waitForReceipt(
        txHash: String,
        timeoutMs: Long = 120_000,
        pollIntervalMs: Long = 2_000
    ): TransactionReceipt {
        val startTime = System.currentTimeMillis()

        // Elapsed time is checked only before each poll, so the call can run past timeoutMs by one
        // pollIntervalMs plus one request. With the defaults that is at most about 60 polls, and
        // there is no final poll after the last sleep.
        while (System.currentTimeMillis() - startTime < timeoutMs) {
            val receipt = getTransactionReceipt(txHash)
            if (receipt != null) {
                return receipt
            }
            // An interrupt during the sleep throws InterruptedException out of this method instead
            // of the timeout IOException.
            Thread.sleep(pollIntervalMs)
        }

        throw IOException("Timeout waiting for transaction receipt: $txHash")
    }

    /**
     * Get transaction by hash.
     */
    fun getTransactionByHash(txHash: String): JSONObject? {
        val response = call("eth_getTransactionByHash", listOf(txHash))

        if (response.isNull("result")) {
            return null
        }

        return response.getJSONObject("result")
    }

    /**
     * Call a contract (eth_call).
     *
     * @param to Contract address
     * @param data Encoded function call data
     * @return Hex-encoded return data
     */
    fun call(to: String, data: String, from: String? = null, blockTag: String = "latest"): String {
        val callObject = JSONObject().apply {
            put("to", to)
            put("data", data)
            from?.let { put("from", it) }
        }

        return call("eth_call", listOf(callObject, blockTag))
            .getString("result")
    }

    /**
     * Estimate gas for a transaction.
     */
    fun estimateGas(
        from: String,
        to: String? = null,
        value: BigInteger? = null,
        data: String? = null
    ): Long {
        val txObject = JSONObject().apply {
            put("from", from)
            to?.let { put("to", it) }
            // Zero or null value is left out of the call object. Other values become an unpadded
            // hex quantity, e.g. 1 ETH = 10^18 wei becomes "0xde0b6b3a7640000".
            value?.let { if (it > BigInteger.ZERO) put("value", "0x${it.toString(16)}") }
            // Empty data and a bare "0x" are both treated as no calldata and are left out.
            data?.let { if (it.isNotEmpty() && it != "0x") put("data", it) }
        }

        val hexGas = call("eth_estimateGas", listOf(txObject))
            .getString("result")
        return parseQuantity(hexGas).toLong()
    }

    /**
     * Get EIP-1559 base fee per gas.
     * Used to calculate maxFeePerGas for EIP-1559 transactions.
     *
     * @return Base fee in wei
     */
    fun getBaseFee(): BigInteger {
        // The false parameter asks for transaction hashes only. getJSONObject throws if the node
        // returns a null block.
        val block = call("eth_getBlockByNumber", listOf("latest", false))
            .getJSONObject("result")

        // When a block has no baseFeePerGas field, the base fee is zero, so maxFeePerGas in the
        // EIP-1559 estimate equals the priority fee alone.
        return if (block.has("baseFeePerGas")) {
            parseQuantity(block.getString("baseFeePerGas"))
        } else {
            BigInteger.ZERO
        }
    }

    /**
     * Get suggested max priority fee per gas (tip).
     */
    fun maxPriorityFeePerGas(): BigInteger {
        return call("eth_maxPriorityFeePerGas", emptyList<Any>())
            .getString("result")
            .let { parseQuantity(it) }
    }

    /**
     * Get EIP-1559 gas fee estimation.
     * Returns GasEstimation with maxFeePerGas and maxPriorityFeePerGas.
     *
     * @return GasEstimation with EIP-1559 parameters
     */
    fun getEip1559GasEstimation(): GasEstimation {
        // Worked example: a 30 gwei base fee and a 1.5 gwei tip give maxFeePerGas = 2 * 30 + 1.5 =
        // 61.5 gwei.
        val baseFee = getBaseFee()
        // Any failure here, whether HTTP, RPC error or parse error, falls back to the fixed tip
        // instead of failing the estimate. Failures in getBaseFee still propagate.
        val priorityFee = try {
            maxPriorityFeePerGas()
        } catch (e: Exception) {
            // Default priority fee of 1.5 gwei
            BigInteger.valueOf(1_500_000_000)
        }
        // maxFeePerGas = 2 * baseFee + priorityFee
        val maxFeePerGas = baseFee.multiply(BigInteger.TWO).add(priorityFee)
        // The gas limit is fixed at 21000, the cost of a plain value transfer, and is not taken
        // from estimateGas.
        return GasEstimation(
            gasLimit = 21000L,
            maxFeePerGas = maxFeePerGas,
            maxPriorityFeePerGas = priorityFee
        )
    }

    /**
     * Get event logs.
     *
     * @param fromBlock Starting block number (hex or tag)
     * @param toBlock Ending block number (hex or tag)
     * @param address Contract address to filter
     * @param topics Log topics to filter
     */
    fun getLogs(
        fromBlock: String = "latest",
        toBlock: String = "latest",
        address: String? = null,
        topics: List<String?>? = null
    ): List<TransactionLog> {
        val filter = JSONObject().apply {
            put("fromBlock", fromBlock)
            put("toBlock", toBlock)
            address?.let { put("address", it) }
            topics?.let { topicsList ->
                put("topics", JSONArray(topicsList))
            }
        }

        val response = call("eth_getLogs", listOf(filter))
        val result = response.getJSONArray("result")

        return (0 until result.length()).map { i ->
            parseTransactionLog(result.getJSONObject(i))
        }
    }

    /**
     * Get code at address (for checking if contract).
     */
    fun getCode(address: String, blockTag: String = "latest"): String {
        return call("eth_getCode", listOf(address, blockTag))
            .getString("result")
    }

    /**
     * Check if address is a contract.
     */
    fun isContract(address: String): Boolean {
        val code = getCode(address)
        // "0x" means no code is deployed at the address. The length check also treats an empty
        // string as no code.
        return code != "0x" && code.length > 2
    }

    // =====================================================
    // Internal Parsing Helpers
    // =====================================================

    /**
     * Parse hex quantity to BigInteger.
     * Handles "0x"/"0X" prefixed and unprefixed hex strings.
     */
    private fun parseQuantity(hex: String): BigInteger {
        val cleanHex = when {
            hex.startsWith("0x") -> hex.substring(2)
            hex.startsWith("0X") -> hex.substring(2)
            else -> hex
        }

        // An empty digit string, such as "0x", parses as zero. Non-hex input throws
        // NumberFormatException from BigInteger.
        if (cleanHex.isEmpty()) return BigInteger.ZERO

        return BigInteger(cleanHex, 16)
    }

    private fun parseTransactionReceipt(json: JSONObject): TransactionReceipt {
        // Receipts must carry a "logs" array; if it is missing, getJSONArray throws JSONException.
        val logs = json.getJSONArray("logs").let { logsArray ->
            (0 until logsArray.length()).map { i ->
                parseTransactionLog(logsArray.getJSONObject(i))
            }
        }

        return TransactionReceipt(
            transactionHash = json.getString("transactionHash"),
            transactionIndex = parseQuantity(json.getString("transactionIndex")).toLong(),
            blockHash = json.getString("blockHash"),
            blockNumber = parseQuantity(json.getString("blockNumber")).toLong(),
            from = json.getString("from"),
            to = if (json.isNull("to")) null else json.getString("to"),
            cumulativeGasUsed = parseQuantity(json.getString("cumulativeGasUsed")).toLong(),
            gasUsed = parseQuantity(json.getString("gasUsed")).toLong(),
            contractAddress = if (json.isNull("contractAddress")) null else json.getString("contractAddress"),
            logs = logs,
            logsBloom = json.getString("logsBloom"),
            status = parseQuantity(json.getString("status")).toInt(),
            effectiveGasPrice = if (json.has("effectiveGasPrice")) {
                parseQuantity(json.getString("effectiveGasPrice"))
            } else null
        )
    }

    /**
     * A missing "removed" field is read as false. True marks a log dropped by a chain
     * reorganisation.
     */
    private fun parseTransactionLog(json: JSONObject): TransactionLog {
        val topics = json.getJSONArray("topics").let { topicsArray ->
            (0 until topicsArray.length()).map { i ->
                topicsArray.getString(i)
            }
        }

        return TransactionLog(
            address = json.getString("address"),
            topics = topics,
            data = json.getString("data"),
            blockNumber = parseQuantity(json.getString("blockNumber")).toLong(),
            transactionHash = json.getString("transactionHash"),
            transactionIndex = parseQuantity(json.getString("transactionIndex")).toLong(),
            blockHash = json.getString("blockHash"),
            logIndex = parseQuantity(json.getString("logIndex")).toLong(),
            removed = json.optBoolean("removed", false)
        )
    }

    companion object {
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()

        private val WELL_KNOWN_TOKENS = with(WellKnownTokens) {
            listOf(USDT, USDC, WETH, DAI, WBTC, LINK, UNI, AAVE, MATIC, SHIB)
        }

        // Common chain IDs
        const val MAINNET_CHAIN_ID = 1L
        const val GOERLI_CHAIN_ID = 5L
        const val SEPOLIA_CHAIN_ID = 11155111L
        const val POLYGON_CHAIN_ID = 137L
        const val BSC_CHAIN_ID = 56L
        const val ARBITRUM_CHAIN_ID = 42161L
        const val OPTIMISM_CHAIN_ID = 10L
    }
}
