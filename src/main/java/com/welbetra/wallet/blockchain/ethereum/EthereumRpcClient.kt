/*
 * Sends Ethereum JSON-RPC 2.0 requests over HTTP with OkHttp and turns hex-encoded results into
 * Kotlin numbers and strings and into block, transaction, receipt, log and fee-history models.
 * Every RPC method except batchCall builds a parameter list and passes it to the private call,
 * which retries and moves across the shared endpoint list; executeCall then posts one request and
 * turns a JSON-RPC error into an RpcException, and the parse helpers map the result. The endpoint
 * list and current index are shared mutable state guarded by the instance lock, and an index
 * advanced after an I/O failure stays in effect for later calls. The blocking methods sleep
 * between attempts, and each Async variant runs its blocking twin on Dispatchers.IO.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.io.IOException
import java.math.BigInteger
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Ethereum JSON-RPC client.
 *
 * Supports Ethereum JSON-RPC methods including:
 * - Account methods (eth_getBalance, eth_getCode, etc.)
 * - Block methods (eth_blockNumber, eth_getBlockByNumber, etc.)
 * - Transaction methods (eth_sendRawTransaction, eth_getTransactionReceipt, etc.)
 * - Filter methods (eth_newFilter, eth_getFilterChanges, etc.)
 * - Fee methods (eth_feeHistory, eth_maxPriorityFeePerGas, etc.)
 */
@Singleton
class EthereumRpcClient @Inject constructor() {

    /**
     * One client serves every request of this singleton. The 30-second limits apply separately to
     * connecting, reading and writing, so one attempt can take longer than 30 seconds in total,
     * and call may make up to three attempts. retryOnConnectionFailure lets OkHttp retry some
     * connection failures itself before call sees an IOException.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    /**
     * Endpoints in order of preference, and call moves through them on I/O failures. Both setters
     * replace the whole list instead of changing it in place.
     */
    private var rpcEndpoints = listOf(
        "https://eth-mainnet.g.alchemy.com/v2/demo",
        "https://cloudflare-eth.com",
        "https://rpc.ankr.com/eth"
    )
    /**
     * Position in rpcEndpoints of the endpoint in use. It is read and changed only under the
     * instance lock, and call advances it modulo the list size, so with three endpoints it cycles
     * 0, 1, 2, 0.
     */
    private var currentEndpointIndex = 0

    /**
     * Supplies ids for single requests from executeCall; getAndIncrement hands out 1, 2, 3 and so
     * on with no duplicates across threads. batchCall uses the ids in its RpcRequest objects
     * instead.
     */
    private val requestId = AtomicLong(1)

    companion object {
        // Block tags
        const val BLOCK_LATEST = "latest"
        // These tags go in the block parameter in place of a hex number. safe and finalized are
        // the post-merge tags for blocks that have passed the safety or finality checkpoints.
        const val BLOCK_EARLIEST = "earliest"
        const val BLOCK_PENDING = "pending"
        const val BLOCK_SAFE = "safe"
        const val BLOCK_FINALIZED = "finalized"

        // Retry configuration
        private const val MAX_RETRIES = 3
        // MAX_RETRIES counts all attempts, not extra ones. The delay doubles after each failed
        // attempt except the last and is capped at MAX_RETRY_DELAY_MS. With three attempts, call
        // sleeps 1000 ms, then 2000 ms, then throws.
        private const val INITIAL_RETRY_DELAY_MS = 1000L
        private const val MAX_RETRY_DELAY_MS = 10000L

        // The same media type is used for single and batch request bodies.
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    }

    // ============ Configuration ============

    @Synchronized
    fun setRpcEndpoints(urls: List<String>) {
        // The list is stored as given. With an empty list, getRpcUrl throws NoSuchElementException
        // from first().
        rpcEndpoints = urls
        // Resetting to zero makes the next call start at the first entry and keeps the index
        // inside the new list.
        currentEndpointIndex = 0
    }

    /**
     * Moves url to the front, drops any duplicate of it further down and keeps the other endpoints
     * as fallbacks in their old order. Example: with [A, B, C], setRpcUrl(B) gives [B, A, C] and
     * index 0.
     */
    @Synchronized
    fun setRpcUrl(url: String) {
        rpcEndpoints = listOf(url) + rpcEndpoints.filter { it != url }
        currentEndpointIndex = 0
    }

    @Synchronized
    fun getRpcUrl(): String {
        // The range check falls back to the first entry when the index is out of range, so a stale
        // index never causes an IndexOutOfBoundsException.
        return if (currentEndpointIndex in rpcEndpoints.indices) {
            rpcEndpoints[currentEndpointIndex]
        } else {
            rpcEndpoints.first()
        }
    }

    // ============ Core Methods ============

    /**
     * Call any JSON-RPC method with automatic retries
     */
    private fun call(method: String, params: List<Any>): JSONObject {
        // Holds the most recent failure so the final throw can report it. An RpcException is
        // stored here too, so RpcException is a subtype of IOException.
        var lastException: IOException? = null
        var retryDelay = INITIAL_RETRY_DELAY_MS

        // Each pass makes one attempt against whatever endpoint getRpcUrl returns at that moment.
        // The return inside repeat leaves call on the first success.
        repeat(MAX_RETRIES) { attempt ->
            try {
                // The RpcException branch has to come before the IOException one, or RpcExceptions
                // would be handled as network failures and rotate the endpoint. The four codes
                // rethrown at once are the JSON-RPC 2.0 codes for invalid request, method not
                // found, invalid params and internal error. Any other RpcException, including a
                // missing code read as -1, is retried on the same endpoint after the delay.
                return executeCall(method, params, getRpcUrl())
            } catch (e: RpcException) {
                // Don't retry on RPC errors (invalid method, parameters, etc.)
                when (e.code) {
                    -32600, -32601, -32602, -32603 -> throw e
                    else -> lastException = e
                }
            } catch (e: IOException) {
                // Try next endpoint on I/O errors
                if (attempt < MAX_RETRIES - 1) {
                    // The endpoint is not rotated after the last attempt, because no further
                    // attempt would use it. The lock stops this read-modify-write from racing
                    // other calls or the setters.
                    synchronized(this) {
                        currentEndpointIndex = (currentEndpointIndex + 1) % rpcEndpoints.size
                    }
                }
                lastException = e
            }

            // No sleep follows the final attempt, so the failure is thrown at once. Thread.sleep
            // blocks the calling thread for the whole delay.
            if (attempt < MAX_RETRIES - 1) {
                Thread.sleep(retryDelay)
                retryDelay = minOf(retryDelay * 2, MAX_RETRY_DELAY_MS)
            }
        }

        // Rethrows the last failure unchanged, so callers see the final attempt's error, not the
        // first one.
        throw lastException ?: IOException("RPC call failed after $MAX_RETRIES attempts")
    }

    /**
     * Makes one HTTP POST and never retries; all retrying and endpoint choice belong to call.
     */
    private fun executeCall(method: String, params: List<Any>, rpcUrl: String): JSONObject {
        val jsonRequest = JSONObject().apply {
            put("jsonrpc", "2.0")
            put("method", method)
            // JSONArray wraps the list element by element. JSONObject entries, such as the
            // eth_call transaction, and JSONArray entries, such as the feeHistory percentiles, are
            // nested as JSON, while strings and booleans become JSON scalars.
            put("params", JSONArray(params))
            put("id", requestId.getAndIncrement())
        }

        val request = Request.Builder()
            .url(rpcUrl)
            .post(jsonRequest.toString().toRequestBody(JSON_MEDIA_TYPE))
            .header("Content-Type", "application/json")
            .build()

        // use closes the response and its body on every exit path, including the throws below.
        httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                // A non-2xx status becomes a plain IOException, which call treats as a reason to
                // move to the next endpoint.
                throw IOException("RPC request failed: ${response.code} ${response.message}")
            }

            val responseBody = response.body?.string() ?: throw IOException("Empty response body")
            // A body that is not a JSON object throws JSONException, which is not an IOException,
            // so call passes it on without retrying or rotating.
            val jsonResponse = JSONObject(responseBody)

            // An error member takes precedence over any result. A missing code becomes -1 and a
            // missing message a fixed text.
            if (jsonResponse.has("error")) {
                val error = jsonResponse.getJSONObject("error")
                val code = error.optInt("code", -1)
                val message = error.optString("message", "Unknown error")
                throw RpcException(code, message)
            }

            // The whole envelope is returned, and callers read result themselves. This lets them
            // check isNull for methods that can answer null.
            return jsonResponse
        }
    }

    // ============ Account Methods ============

    /**
     * Get ETH balance in wei
     */
    fun getBalance(address: String, blockTag: String = BLOCK_LATEST): BigInteger {
        // The address is lowercased before sending, so mixed-case checksummed input goes out in
        // plain hex. The result is wei in hex, for example 0x0 gives zero.
        val params = listOf(address.lowercase(), blockTag)
        val response = call("eth_getBalance", params)
        return parseQuantity(response.getString("result"))
    }

    /**
     * Runs the blocking call, including the sleeps between retries, on the IO dispatcher so the
     * calling coroutine's thread is not blocked. The other Async methods work the same way.
     */
    suspend fun getBalanceAsync(address: String, blockTag: String = BLOCK_LATEST): BigInteger = withContext(Dispatchers.IO) {
        getBalance(address, blockTag)
    }

    /**
     * Get transaction count (nonce)
     */
    fun getTransactionCount(address: String, blockTag: String = BLOCK_LATEST): Long {
        val params = listOf(address.lowercase(), blockTag)
        val response = call("eth_getTransactionCount", params)
        // toLong keeps only the low 64 bits of the BigInteger, so a value above Long.MAX_VALUE
        // would wrap.
        return parseQuantity(response.getString("result")).toLong()
    }

    suspend fun getTransactionCountAsync(address: String, blockTag: String = BLOCK_LATEST): Long = withContext(Dispatchers.IO) {
        getTransactionCount(address, blockTag)
    }

    /**
     * Get contract code at address
     */
    fun getCode(address: String, blockTag: String = BLOCK_LATEST): String {
        val params = listOf(address.lowercase(), blockTag)
        val response = call("eth_getCode", params)
        // Returns the hex byte string as the node sends it. An address with no code gives 0x,
        // which isContract relies on.
        return response.getString("result")
    }

    /**
     * Get storage at address position
     */
    fun getStorageAt(address: String, position: String, blockTag: String = BLOCK_LATEST): String {
        // position is sent exactly as given, so the caller must supply it in hex form.
        val params = listOf(address.lowercase(), position, blockTag)
        val response = call("eth_getStorageAt", params)
        return response.getString("result")
    }

    // ============ Block Methods ============

    /**
     * Get current block number
     */
    fun blockNumber(): Long {
        val response = call("eth_blockNumber", emptyList())
        return parseQuantity(response.getString("result")).toLong()
    }

    suspend fun blockNumberAsync(): Long = withContext(Dispatchers.IO) {
        blockNumber()
    }

    /**
     * Get block by number
     */
    fun getBlockByNumber(blockNumber: String, fullTransactions: Boolean = false): RpcBlock? {
        // blockNumber is sent as given, so it must already be a tag such as BLOCK_LATEST or a
        // 0x-prefixed hex number. fullTransactions decides whether the node returns transaction
        // objects or hashes, and parseRpcBlock reads the array the same way.
        val params = listOf(blockNumber, fullTransactions)
        val response = call("eth_getBlockByNumber", params)
        // isNull is true both for JSON null and for a missing result, so an unknown block gives
        // null, not a JSONException.
        return if (response.isNull("result")) null else parseRpcBlock(response.getJSONObject("result"), fullTransactions)
    }

    suspend fun getBlockByNumberAsync(blockNumber: String, fullTransactions: Boolean = false): RpcBlock? = withContext(Dispatchers.IO) {
        getBlockByNumber(blockNumber, fullTransactions)
    }

    /**
     * Get block by hash
     */
    fun getBlockByHash(blockHash: String, fullTransactions: Boolean = false): RpcBlock? {
        val params = listOf(blockHash, fullTransactions)
        val response = call("eth_getBlockByHash", params)
        return if (response.isNull("result")) null else parseRpcBlock(response.getJSONObject("result"), fullTransactions)
    }

    /**
     * Get transaction count in a block
     */
    fun getBlockTransactionCountByNumber(blockNumber: String): Int {
        val response = call("eth_getBlockTransactionCountByNumber", listOf(blockNumber))
        // toInt keeps only the low 32 bits of the parsed count.
        return parseQuantity(response.getString("result")).toInt()
    }

    fun getBlockTransactionCountByHash(blockHash: String): Int {
        val response = call("eth_getBlockTransactionCountByHash", listOf(blockHash))
        return parseQuantity(response.getString("result")).toInt()
    }

    /**
     * Get uncle count in a block
     */
    fun getUncleCountByBlockNumber(blockNumber: String): Int {
        val response = call("eth_getUncleCountByBlockNumber", listOf(blockNumber))
        return parseQuantity(response.getString("result")).toInt()
    }

    // ============ Transaction Methods ============

    /**
     * Send raw signed transaction
     */
    fun sendRawTransaction(signedTransaction: String): String {
        // Returns the transaction hash the node reports. Node errors arrive as RpcException, and
        // those outside the four codes that call rethrows are retried by resending the same signed
        // bytes.
        val response = call("eth_sendRawTransaction", listOf(signedTransaction))
        return response.getString("result")
    }

    suspend fun sendRawTransactionAsync(signedTransaction: String): String = withContext(Dispatchers.IO) {
        sendRawTransaction(signedTransaction)
    }

    /**
     * Execute a read-only message call (eth_call)
     */
    fun call(
        to: String,
        data: String,
        from: String? = null,
        value: BigInteger? = null,
        blockTag: String = BLOCK_LATEST
    ): String {
        // This overload's second parameter is a String. Calls with a List as the second argument
        // therefore resolve to the private JSON-RPC call, as the line building the request below
        // does.
        val tx = JSONObject().apply {
            put("to", to.lowercase())
            put("data", data)
            if (from != null) put("from", from.lowercase())
            // value is added only when positive and is written as 0x-prefixed hex, so 255 becomes
            // 0xff. A null or zero value leaves the field out.
            if (value != null && value > BigInteger.ZERO) put("value", "0x${value.toString(16)}")
        }
        val response = call("eth_call", listOf(tx, blockTag))
        return response.getString("result")
    }

    suspend fun callAsync(
        to: String,
        data: String,
        from: String? = null,
        value: BigInteger? = null,
        blockTag: String = BLOCK_LATEST
    ): String = withContext(Dispatchers.IO) {
        call(to, data, from, value, blockTag)
    }

    /**
     * ERC-20 reads (balanceOf, decimals, symbol) through eth_call.
     */
    fun getTokenBalance(address: String, contractAddress: String): BigInteger =
        Erc20Abi.decodeUint256(call(contractAddress, Erc20Abi.encodeBalanceOf(address)))

    /**
     * Like getTokenBalance, this uses the two-argument form of the public call, which leaves from
     * and value unset and reads at the latest block.
     */
    fun getTokenDecimals(contractAddress: String): Int =
        Erc20Abi.decodeUint8(call(contractAddress, Erc20Abi.encodeDecimals()))

    fun getTokenSymbol(contractAddress: String): String =
        Erc20Abi.decodeString(call(contractAddress, Erc20Abi.encodeSymbol()))

    /**
     * Estimate gas for transaction
     */
    fun estimateGas(
        from: String,
        to: String? = null,
        value: BigInteger? = null,
        data: String? = null,
        gasPrice: BigInteger? = null
    ): Long {
        // from is always included. to is omitted when null, which is the form a contract
        // deployment takes.
        val tx = JSONObject().apply {
            put("from", from.lowercase())
            if (to != null) put("to", to.lowercase())
            if (value != null && value > BigInteger.ZERO) put("value", "0x${value.toString(16)}")
            // data is left out when it is null, empty or only the 0x prefix, so a plain transfer
            // sends no data field.
            if (!data.isNullOrEmpty() && data != "0x") put("data", data)
            if (gasPrice != null) put("gasPrice", "0x${gasPrice.toString(16)}")
        }
        val response = call("eth_estimateGas", listOf(tx))
        return parseQuantity(response.getString("result")).toLong()
    }

    suspend fun estimateGasAsync(
        from: String,
        to: String? = null,
        value: BigInteger? = null,
        data: String? = null,
        gasPrice: BigInteger? = null
    ): Long = withContext(Dispatchers.IO) {
        estimateGas(from, to, value, data, gasPrice)
    }

    /**
     * Get transaction by hash
     */
    fun getTransactionByHash(txHash: String): RpcTransaction? {
        val response = call("eth_getTransactionByHash", listOf(txHash))
        // null when the node does not know the hash.
        return if (response.isNull("result")) null else parseRpcTransaction(response.getJSONObject("result"))
    }

    suspend fun getTransactionByHashAsync(txHash: String): RpcTransaction? = withContext(Dispatchers.IO) {
        getTransactionByHash(txHash)
    }

    /**
     * Get transaction receipt
     */
    fun getTransactionReceipt(txHash: String): TransactionReceipt? {
        val response = call("eth_getTransactionReceipt", listOf(txHash))
        // The node answers null while the transaction is pending or unknown, and waitForReceipt
        // polls on exactly that null.
        return if (response.isNull("result")) null else parseTransactionReceipt(response.getJSONObject("result"))
    }

    suspend fun getTransactionReceiptAsync(txHash: String): TransactionReceipt? = withContext(Dispatchers.IO) {
        getTransactionReceipt(txHash)
    }

    /**
     * Get transaction by block hash and index
     */
    fun getTransactionByBlockHashAndIndex(blockHash: String, index: Int): RpcTransaction? {
        // The index is sent as hex, so 10 becomes 0xa.
        val response = call("eth_getTransactionByBlockHashAndIndex", listOf(blockHash, "0x${index.toString(16)}"))
        return if (response.isNull("result")) null else parseRpcTransaction(response.getJSONObject("result"))
    }

    /**
     * Get transaction by block number and index
     */
    fun getTransactionByBlockNumberAndIndex(blockNumber: String, index: Int): RpcTransaction? {
        val response = call("eth_getTransactionByBlockNumberAndIndex", listOf(blockNumber, "0x${index.toString(16)}"))
        return if (response.isNull("result")) null else parseRpcTransaction(response.getJSONObject("result"))
    }

    /**
     * Wait for transaction receipt with automatic polling
     */
    fun waitForReceipt(txHash: String, timeoutMs: Long = 120_000, pollIntervalMs: Long = 2_000): TransactionReceipt {
        val startTime = System.currentTimeMillis()
        // The deadline is checked only before each poll. With the defaults, that allows up to 60
        // polls when requests return at once, and the total time can exceed timeoutMs by one
        // request plus one interval. A timeoutMs of zero or less throws without polling.
        while (System.currentTimeMillis() - startTime < timeoutMs) {
            // Each poll goes through call, so a failing endpoint can add retries and sleeps within
            // one poll. An RpcException or exhausted retries ends the wait with that exception.
            val receipt = getTransactionReceipt(txHash)
            if (receipt != null) return receipt
            Thread.sleep(pollIntervalMs)
        }
        throw IOException("Timeout waiting for transaction receipt: $txHash")
    }

    suspend fun waitForReceiptAsync(txHash: String, timeoutMs: Long = 120_000, pollIntervalMs: Long = 2_000): TransactionReceipt = withContext(Dispatchers.IO) {
        waitForReceipt(txHash, timeoutMs, pollIntervalMs)
    }

    // ============ Gas / Fee Methods ============

    /**
     * Get gas price (legacy)
     */
    fun gasPrice(): BigInteger {
        val response = call("eth_gasPrice", emptyList())
        // Returns the legacy gas price in wei.
        return parseQuantity(response.getString("result"))
    }

    suspend fun gasPriceAsync(): BigInteger = withContext(Dispatchers.IO) {
        gasPrice()
    }

    /**
     * Get max priority fee per gas (EIP-1559)
     */
    fun maxPriorityFeePerGas(): BigInteger {
        val response = call("eth_maxPriorityFeePerGas", emptyList())
        return parseQuantity(response.getString("result"))
    }

    suspend fun maxPriorityFeePerGasAsync(): BigInteger = withContext(Dispatchers.IO) {
        maxPriorityFeePerGas()
    }

    /**
     * Get fee history (EIP-1559)
     */
    fun feeHistory(
        blockCount: Int,
        newestBlock: String = BLOCK_LATEST,
        rewardPercentiles: List<Double> = listOf(25.0, 50.0, 75.0)
    ): FeeHistory {
        // blockCount is hex-encoded, so 10 becomes 0xa. The percentiles are sent as a nested JSON
        // array, and the node returns one reward per percentile for each block.
        val params = listOf("0x${blockCount.toString(16)}", newestBlock, JSONArray(rewardPercentiles))
        val response = call("eth_feeHistory", params)
        return parseFeeHistory(response.getJSONObject("result"))
    }

    suspend fun feeHistoryAsync(
        blockCount: Int,
        newestBlock: String = BLOCK_LATEST,
        rewardPercentiles: List<Double> = listOf(25.0, 50.0, 75.0)
    ): FeeHistory = withContext(Dispatchers.IO) {
        feeHistory(blockCount, newestBlock, rewardPercentiles)
    }

    /**
     * Get EIP-1559 gas estimation
     */
    fun getEip1559GasEstimation(speedMultiplier: Double = 1.0): GasEstimation {
        // getBaseFee is not guarded, so its failure ends the estimate. Any exception from
        // maxPriorityFeePerGas, such as a node that lacks the method, falls back to 1.5 gwei,
        // which is 1,500,000,000 wei.
        val baseFee = getBaseFee()
        val priorityFee = try {
            maxPriorityFeePerGas()
        } catch (e: Exception) {
            BigInteger.valueOf(1_500_000_000L)
        }

        // Scale by the multiplier in percent steps
        val adjustedPriority = if (speedMultiplier != 1.0) {
            (priorityFee * BigInteger.valueOf((100 * speedMultiplier).toLong())) / 100.toBigInteger()
        } else priorityFee
        // The unscaled priority is added here and the sum is scaled once below. Example: base fee
        // 10 gwei, priority 2 gwei and multiplier 1.5 give a priority of 3 gwei and a max fee of
        // (20 + 2) × 1.5 = 33 gwei.
        val maxFee = baseFee * 2.toBigInteger() + priorityFee
        // As with the priority fee, the factor is 100 × multiplier truncated to a whole percent,
        // so 1.257 scales by 125/100. The BigInteger division then drops any fraction of a wei.
        val adjustedMaxFee = if (speedMultiplier != 1.0) {
            (maxFee * BigInteger.valueOf((100 * speedMultiplier).toLong())) / 100.toBigInteger()
        } else maxFee

        // The gas limit is the fixed 21000 of a plain value transfer. Contract calls need their own
        // estimate.
        return GasEstimation(
            gasLimit = 21_000,
            gasPrice = null,
            maxFeePerGas = adjustedMaxFee,
            maxPriorityFeePerGas = adjustedPriority
        )
    }

    fun getBaseFee(): BigInteger {
        // Reads the raw latest block without full transactions instead of going through
        // getBlockByNumber, so only baseFeePerGas is parsed. A null result throws JSONException
        // from getJSONObject.
        val block = call("eth_getBlockByNumber", listOf("latest", false))
        val blockResult = block.getJSONObject("result")
        return if (blockResult.has("baseFeePerGas")) {
            parseQuantity(blockResult.getString("baseFeePerGas"))
        } else {
            // Blocks without the field, such as those from before the London fork, give zero. In
            // that case getEip1559GasEstimation's max fee equals its priority fee before scaling.
            BigInteger.ZERO
        }
    }

    // ============ Filter Methods ============

    /**
     * Create a new filter for logs
     */
    fun newFilter(
        fromBlock: String = BLOCK_LATEST,
        toBlock: String = BLOCK_LATEST,
        address: String? = null,
        topics: List<String?>? = null
    ): String {
        // Returns the filter id the node assigns. That id is what getFilterChanges, getFilterLogs
        // and uninstallFilter take.
        val filter = JSONObject().apply {
            put("fromBlock", fromBlock)
            put("toBlock", toBlock)
            if (address != null) put("address", address.lowercase())
            if (topics != null) {
                val topicsArray = JSONArray()
                // A null topic is sent as JSON null, which matches any value in that position. For
                // example, [t0, null, t2] fixes only the first and third topics.
                topics.forEach { topic ->
                    topicsArray.put(topic ?: JSONObject.NULL)
                }
                put("topics", topicsArray)
            }
        }
        val response = call("eth_newFilter", listOf(filter))
        return response.getString("result")
    }

    /**
     * Create a new block filter
     */
    fun newBlockFilter(): String {
        val response = call("eth_newBlockFilter", emptyList())
        return response.getString("result")
    }

    /**
     * Create a new pending transaction filter
     */
    fun newPendingTransactionFilter(): String {
        val response = call("eth_newPendingTransactionFilter", emptyList())
        return response.getString("result")
    }

    /**
     * Uninstall a filter
     */
    fun uninstallFilter(filterId: String): Boolean {
        val response = call("eth_uninstallFilter", listOf(filterId))
        // true when the node had the filter and removed it.
        return response.getBoolean("result")
    }

    /**
     * Get filter changes
     */
    fun getFilterChanges(filterId: String): List<Any> {
        // Each call returns what changed since the previous poll of the same filter. Items are
        // parsed by shape: log filters give objects, parsed as TransactionLog, while block and
        // pending-transaction filters give hash strings. Anything else is kept in its string form.
        val response = call("eth_getFilterChanges", listOf(filterId))
        val array = response.getJSONArray("result")
        return (0 until array.length()).map { i ->
            when (val item = array.get(i)) {
                is JSONObject -> parseTransactionLog(item)
                is String -> item
                else -> item.toString()
            }
        }
    }

    /**
     * Get filter logs
     */
    fun getFilterLogs(filterId: String): List<TransactionLog> {
        val response = call("eth_getFilterLogs", listOf(filterId))
        val array = response.getJSONArray("result")
        // Every item must be a log object, so this suits only filters made by newFilter.
        return (0 until array.length()).map { parseTransactionLog(array.getJSONObject(it)) }
    }

    /**
     * Get logs with filter
     */
    fun getLogs(
        fromBlock: String = BLOCK_LATEST,
        toBlock: String = BLOCK_LATEST,
        address: String? = null,
        addresses: List<String>? = null,
        topics: List<String?>? = null,
        blockHash: String? = null
    ): List<TransactionLog> {
        val filter = JSONObject().apply {
            // A blockHash replaces the fromBlock and toBlock range, because the two ways of
            // selecting blocks exclude each other.
            if (blockHash != null) {
                put("blockHash", blockHash)
            } else {
                put("fromBlock", fromBlock)
                put("toBlock", toBlock)
            }

            // A non-empty addresses list wins over address. An empty list falls back to address,
            // and when neither is given no address filter is sent.
            if (addresses != null && addresses.isNotEmpty()) {
                put("address", JSONArray(addresses.map { it.lowercase() }))
            } else if (address != null) {
                put("address", address.lowercase())
            }

            if (topics != null) {
                val topicsArray = JSONArray()
                topics.forEach { topic ->
                    topicsArray.put(topic ?: JSONObject.NULL)
                }
                put("topics", topicsArray)
            }
        }

        val response = call("eth_getLogs", listOf(filter))
        val array = response.getJSONArray("result")
        return (0 until array.length()).map { parseTransactionLog(array.getJSONObject(it)) }
    }

    suspend fun getLogsAsync(
        fromBlock: String = BLOCK_LATEST,
        toBlock: String = BLOCK_LATEST,
        address: String? = null,
        addresses: List<String>? = null,
        topics: List<String?>? = null,
        blockHash: String? = null
    ): List<TransactionLog> = withContext(Dispatchers.IO) {
        getLogs(fromBlock, toBlock, address, addresses, topics, blockHash)
    }

    // ============ Network Methods ============

    fun chainId(): Long {
        val response = call("eth_chainId", emptyList())
        return parseQuantity(response.getString("result")).toLong()
    }

    suspend fun chainIdAsync(): Long = withContext(Dispatchers.IO) {
        chainId()
    }

    fun netVersion(): String {
        val response = call("net_version", emptyList())
        return response.getString("result")
    }

    fun syncing(): SyncStatus? {
        val response = call("eth_syncing", emptyList())
        // eth_syncing answers false when the node is not syncing and an object of hex block
        // numbers while it is. Any result that is not an object, including false, maps to null,
        // while a missing result throws from get.
        val result = response.get("result")
        return when (result) {
            is JSONObject -> SyncStatus(
                startingBlock = parseQuantity(result.getString("startingBlock")).toLong(),
                currentBlock = parseQuantity(result.getString("currentBlock")).toLong(),
                highestBlock = parseQuantity(result.getString("highestBlock")).toLong()
            )
            else -> null
        }
    }

    fun clientVersion(): String {
        val response = call("web3_clientVersion", emptyList())
        return response.getString("result")
    }

    // ============ Utility Methods ============

    fun isContract(address: String): Boolean {
        val code = getCode(address)
        // An account with no code returns 0x. The length test also treats an empty string as
        // having no code.
        return code != "0x" && code.length > 2
    }

    fun getPendingNonce(address: String): Long {
        // The pending tag counts transactions still waiting in the node's pool, so the result is
        // the next free nonce after them.
        return getTransactionCount(address, "pending")
    }

    suspend fun getPendingNonceAsync(address: String): Long = withContext(Dispatchers.IO) {
        getPendingNonce(address)
    }

    /**
     * Send an already signed transaction
     */
    fun sendTransaction(signedTx: SignedTransaction): String {
        // Sends the hex from rawTransactionHex through sendRawTransaction, with its retry rules,
        // and returns the resulting hash.
        return sendRawTransaction(signedTx.rawTransactionHex())
    }

    suspend fun sendTransactionAsync(signedTx: SignedTransaction): String = withContext(Dispatchers.IO) {
        sendTransaction(signedTx)
    }

    /**
     * Batch JSON-RPC calls
     */
    fun batchCall(requests: List<RpcRequest>): List<JSONObject> {
        // Sends all requests in one POST to the current endpoint, without call's retries, endpoint
        // rotation or error conversion. Each id comes from its RpcRequest, so the caller must keep
        // the ids distinct to match up the answers.
        val jsonRequests = JSONArray().apply {
            requests.forEach { request ->
                val json = JSONObject().apply {
                    put("jsonrpc", "2.0")
                    put("method", request.method)
                    put("params", JSONArray(request.params))
                    put("id", request.id)
                }
                put(json)
            }
        }

        val httpRequest = Request.Builder()
            .url(getRpcUrl())
            .post(jsonRequests.toString().toRequestBody(JSON_MEDIA_TYPE))
            .header("Content-Type", "application/json")
            .build()

        httpClient.newCall(httpRequest).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("Batch RPC request failed: ${response.code} ${response.message}")
            }

            val responseBody = response.body?.string() ?: throw IOException("Empty response body")
            val jsonArray = JSONArray(responseBody)

            // Returns the response objects in the order the server sends them, which JSON-RPC 2.0
            // does not tie to request order. Any per-request error member is left in place, and a
            // body that is not an array, such as a single error object, throws JSONException.
            return (0 until jsonArray.length()).map { jsonArray.getJSONObject(it) }
        }
    }

    suspend fun batchCallAsync(requests: List<RpcRequest>): List<JSONObject> = withContext(Dispatchers.IO) {
        batchCall(requests)
    }

    // ============ Private Parsing Methods ============

    private fun parseQuantity(hex: String): BigInteger {
        // Accepts hex with or without a 0x or 0X prefix, so 0x1a gives 26 and a bare 0x gives
        // zero. Non-hex digits throw NumberFormatException.
        val clean = if (hex.startsWith("0x") || hex.startsWith("0X")) hex.substring(2) else hex
        return if (clean.isEmpty()) BigInteger.ZERO else BigInteger(clean, 16)
    }

    private fun parseRpcBlock(json: JSONObject, fullTransactions: Boolean): RpcBlock {
        // The array holds objects when fullTransactions is set and hash strings otherwise, so one
        // of the two lists below is always empty. A flag that does not match the node's answer
        // makes getJSONObject or getString throw.
        val transactionsArray = json.getJSONArray("transactions")

        val transactions = if (fullTransactions) {
            (0 until transactionsArray.length()).map {
                parseRpcTransaction(transactionsArray.getJSONObject(it))
            }
        } else emptyList()

        val hashes = if (!fullTransactions) {
            (0 until transactionsArray.length()).map {
                transactionsArray.getString(it)
            }
        } else emptyList()

        // difficulty and totalDifficulty default to zero when absent, and a missing baseFeePerGas
        // gives null. Fields read with getString throw JSONException if missing.
        return RpcBlock(
            number = parseQuantity(json.getString("number")).toLong(),
            hash = json.getString("hash"),
            parentHash = json.getString("parentHash"),
            nonce = if (json.isNull("nonce")) null else json.getString("nonce"),
            sha3Uncles = json.getString("sha3Uncles"),
            logsBloom = json.getString("logsBloom"),
            transactionsRoot = json.getString("transactionsRoot"),
            stateRoot = json.getString("stateRoot"),
            receiptsRoot = json.getString("receiptsRoot"),
            miner = json.getString("miner"),
            difficulty = parseQuantity(json.optString("difficulty", "0x0")),
            totalDifficulty = parseQuantity(json.optString("totalDifficulty", "0x0")),
            extraData = json.getString("extraData"),
            size = parseQuantity(json.getString("size")).toLong(),
            gasLimit = parseQuantity(json.getString("gasLimit")).toLong(),
            gasUsed = parseQuantity(json.getString("gasUsed")).toLong(),
            timestamp = parseQuantity(json.getString("timestamp")).toLong(),
            transactions = transactions,
            transactionHashes = hashes,
            uncles = (0 until json.getJSONArray("uncles").length()).map {
                json.getJSONArray("uncles").getString(it)
            },
            baseFeePerGas = if (json.has("baseFeePerGas")) parseQuantity(json.getString("baseFeePerGas")) else null
        )
    }

    private fun parseRpcTransaction(json: JSONObject): RpcTransaction {
        // blockHash, blockNumber and transactionIndex map to null for a pending transaction, and
        // to maps to null for a contract creation. Fee, signature and chain fields missing from
        // the JSON map to null, and a missing type maps to 0, the legacy type.
        return RpcTransaction(
            hash = json.getString("hash"),
            nonce = parseQuantity(json.getString("nonce")).toLong(),
            blockHash = if (json.isNull("blockHash")) null else json.getString("blockHash"),
            blockNumber = if (json.isNull("blockNumber")) null else parseQuantity(json.getString("blockNumber")).toLong(),
            transactionIndex = if (json.isNull("transactionIndex")) null else parseQuantity(json.getString("transactionIndex")).toLong(),
            from = json.getString("from"),
            to = if (json.isNull("to")) null else json.getString("to"),
            value = parseQuantity(json.getString("value")),
            gasPrice = if (json.has("gasPrice")) parseQuantity(json.getString("gasPrice")) else null,
            gas = parseQuantity(json.getString("gas")).toLong(),
            input = json.getString("input"),
            v = if (json.has("v")) parseQuantity(json.getString("v")).toLong() else null,
            r = if (json.has("r")) json.getString("r") else null,
            s = if (json.has("s")) json.getString("s") else null,
            type = if (json.has("type")) parseQuantity(json.getString("type")).toInt() else 0,
            maxFeePerGas = if (json.has("maxFeePerGas")) parseQuantity(json.getString("maxFeePerGas")) else null,
            maxPriorityFeePerGas = if (json.has("maxPriorityFeePerGas")) parseQuantity(json.getString("maxPriorityFeePerGas")) else null,
            chainId = if (json.has("chainId")) parseQuantity(json.getString("chainId")).toLong() else null
        )
    }

    private fun parseTransactionReceipt(json: JSONObject): TransactionReceipt {
        // status is read as an integer, 1 for success and 0 for failure in the receipt format.
        // contractAddress is set only for a deployment, and effectiveGasPrice is null when the
        // node leaves it out.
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
            logs = (0 until json.getJSONArray("logs").length()).map {
                parseTransactionLog(json.getJSONArray("logs").getJSONObject(it))
            },
            logsBloom = json.getString("logsBloom"),
            status = parseQuantity(json.getString("status")).toInt(),
            effectiveGasPrice = if (json.has("effectiveGasPrice")) parseQuantity(json.getString("effectiveGasPrice")) else null
        )
    }

    private fun parseTransactionLog(json: JSONObject): TransactionLog {
        val topicsArray = json.getJSONArray("topics")
        val topics = (0 until topicsArray.length()).map { topicsArray.getString(it) }

        // removed is true when a chain reorganisation has dropped the log and defaults to false
        // when the field is absent.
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

    private fun parseFeeHistory(json: JSONObject): FeeHistory {
        // oldestBlock is the first block of the range. baseFeePerGas normally holds one more entry
        // than gasUsedRatio, the extra one being the base fee of the block after the newest.
        val oldestBlock = parseQuantity(json.getString("oldestBlock")).toLong()

        val baseFeePerGasArray = json.getJSONArray("baseFeePerGas")
        val baseFeePerGas = (0 until baseFeePerGasArray.length()).map {
            parseQuantity(baseFeePerGasArray.getString(it))
        }

        val gasUsedRatioArray = json.getJSONArray("gasUsedRatio")
        val gasUsedRatio = (0 until gasUsedRatioArray.length()).map {
            gasUsedRatioArray.getDouble(it)
        }

        // reward holds one inner list per block, with one value per requested percentile in order.
        // It is absent or null when no percentiles are requested, which gives an empty list.
        val reward = if (json.has("reward") && !json.isNull("reward")) {
            val rewardArray = json.getJSONArray("reward")
            (0 until rewardArray.length()).map { i ->
                val innerArray = rewardArray.getJSONArray(i)
                (0 until innerArray.length()).map { j ->
                    parseQuantity(innerArray.getString(j))
                }
            }
        } else emptyList()

        return FeeHistory(
            oldestBlock = oldestBlock,
            baseFeePerGas = baseFeePerGas,
            gasUsedRatio = gasUsedRatio,
            reward = reward
        )
    }
}
