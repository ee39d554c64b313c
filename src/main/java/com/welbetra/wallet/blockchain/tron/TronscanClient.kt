/*
 * Builds Tronscan REST query URLs, sends them as blocking GET requests and hands each parsed JSON
 * body to a response type's fromJson. Every public query method takes the same path: it switches
 * to Dispatchers.IO, appends a fixed path to the current baseUrl, adds query parameters, and calls
 * get, which adds headers, runs the request on one shared OkHttpClient and turns failures into
 * TronscanException. The base URL and optional API key are mutable fields of this singleton, so a
 * call to a configuration method changes every later request from any caller. The configuration
 * methods send no request themselves.
 */
package com.welbetra.wallet.blockchain.tron

import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * HTTP client for TRON blockchain queries via Tronscan API.
 */
@Singleton
@Suppress("TooManyFunctions")
class TronscanClient @Inject constructor() {

    /**
     * These network URLs are the bases used by useMainnet, useNile and useShasta; the PATH_
     * constants are appended to whichever base is current.
     */
    companion object {
        const val MAINNET_API_URL = "https://apilist.tronscanapi.com"
        const val NILE_API_URL = "https://nileapi.tronscan.org"
        const val SHASTA_API_URL = "https://shastapi.tronscan.org"

        /**
         * Applied separately to connect, read and write, so one request can take longer than 30
         * seconds in total.
         */
        private const val DEFAULT_TIMEOUT_SECONDS = 30L

        // Account endpoints
        private const val PATH_ACCOUNT = "/api/account"
        private const val PATH_ACCOUNT_TOKENS = "/api/account/tokens"
        private const val PATH_ACCOUNT_TRC20_TOKENS = "/api/account/token_asset_overview"

        // Transaction endpoints
        private const val PATH_TRANSACTION = "/api/transaction"
        private const val PATH_TRANSACTION_INFO = "/api/transaction-info"
        private const val PATH_TRANSFER_TRC20 = "/api/token_trc20/transfers"

        // Asset / Token endpoints
        private const val PATH_ASSET = "/api/asset/transfer"
        private const val PATH_TOKEN_TRC20 = "/api/token_trc20"
        private const val PATH_TOKEN_LIST = "/api/tokens/overview"

        // Contract endpoints
        private const val PATH_CONTRACT = "/api/contract"

        // Pagination defaults
        const val DEFAULT_PAGE_SIZE = 20
        /**
         * Upper bound applied through coerceAtMost by the transaction, transfer and token-list
         * queries; a limit of 100 is sent as 50, while values at or below 50, including zero or
         * negatives, pass unchanged.
         */
        const val MAX_PAGE_SIZE = 50
    }

    /**
     * Holds no trailing slash once set through setCustomEndpoint, so each path constant, which
     * starts with a slash, joins it with a single slash.
     */
    private var baseUrl = MAINNET_API_URL
    /**
     * Null until setApiKey is called; while null, get sends no key header.
     */
    private var apiKey: String? = null

    /**
     * Built once and reused for every request, so connections can be pooled across calls.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .writeTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .build()

    // ==================== Account Endpoints ====================

    /**
     * Get account information.
     * [GET] /api/account?address={address}
     */
    suspend fun getAccount(address: String): TronscanAccount = withContext(Dispatchers.IO) {
        // toHttpUrl throws IllegalArgumentException if baseUrl is not a valid http or https URL;
        // this happens before get runs, so it reaches the caller unwrapped rather than as
        // TronscanException.
        val url = "$baseUrl$PATH_ACCOUNT".toHttpUrl().newBuilder()
            .addQueryParameter("address", address)
            .build()

        // get blocks the thread on network I/O, which is why the body runs inside
        // withContext(Dispatchers.IO).
        val json = get(url.toString())
        TronscanAccount.fromJson(json)
    }

    /**
     * Get account token holdings.
     * [GET] /api/account/tokens?address={address}
     */
    suspend fun getAccountTokens(address: String): TronscanTokenHoldings =
        withContext(Dispatchers.IO) {
            val url = "$baseUrl$PATH_ACCOUNT_TOKENS".toHttpUrl().newBuilder()
                .addQueryParameter("address", address)
                .build()

            val json = get(url.toString())
            TronscanTokenHoldings.fromJson(json)
        }

    /**
     * Get account TRC20 token holdings.
     * [GET] /api/account/token_asset_overview?address={address}
     */
    suspend fun getAccountTrc20Tokens(
        address: String,
        start: Int = 0,
        limit: Int = DEFAULT_PAGE_SIZE,
    ): TronscanTrc20Holdings = withContext(Dispatchers.IO) {
        // Unlike the transaction, transfer and token-list queries, this passes limit through
        // without capping it at MAX_PAGE_SIZE.
        val url = "$baseUrl$PATH_ACCOUNT_TRC20_TOKENS".toHttpUrl().newBuilder()
            .addQueryParameter("address", address)
            .addQueryParameter("start", start.toString())
            .addQueryParameter("limit", limit.toString())
            .build()

        val json = get(url.toString())
        TronscanTrc20Holdings.fromJson(json)
    }

    /**
     * Get account TRC20 balances, fields as the API names them.
     * [GET] /api/account/token_asset_overview?address={address}
     */
    suspend fun getTrc20Balances(address: String): TronscanTrc20Balances = withContext(Dispatchers.IO) {
        // Same endpoint as getAccountTrc20Tokens but sends no start or limit, leaving paging to
        // the server's defaults, and parses into a different response type.
        val url = "$baseUrl$PATH_ACCOUNT_TRC20_TOKENS".toHttpUrl().newBuilder()
            .addQueryParameter("address", address)
            .build()

        val json = get(url.toString())
        TronscanTrc20Balances.fromJson(json)
    }

    // ==================== Transaction Endpoints ====================

    /**
     * Get detailed transaction information from Tronscan.
     * [GET] /api/transaction-info?hash={txHash}
     */
    suspend fun getTransactionInfo(txId: String): TronscanTransactionDetail =
        withContext(Dispatchers.IO) {
            // The transaction id is sent under the query name hash.
            val url = "$baseUrl$PATH_TRANSACTION_INFO".toHttpUrl().newBuilder()
                .addQueryParameter("hash", txId)
                .build()

            val json = get(url.toString())
            TronscanTransactionDetail.fromJson(json)
        }

    /**
     * Get account transaction history.
     * [GET] /api/transaction?address={address}&start={start}&limit={limit}&sort={sort}
     */
    suspend fun getTransactions(
        address: String,
        start: Int = 0,
        limit: Int = DEFAULT_PAGE_SIZE,
        sort: String = "timestamp,desc",
    ): TronscanTransactionList = withContext(Dispatchers.IO) {
        // addQueryParameter percent-encodes each value, so callers pass raw addresses and sort
        // strings.
        val url = "$baseUrl$PATH_TRANSACTION".toHttpUrl().newBuilder()
            .addQueryParameter("address", address)
            .addQueryParameter("start", start.toString())
            .addQueryParameter("limit", limit.coerceAtMost(MAX_PAGE_SIZE).toString())
            .addQueryParameter("sort", sort)
            .build()

        val json = get(url.toString())
        TronscanTransactionList.fromJson(json)
    }

    /**
     * Get TRC20 token transfers, optionally filtered by contract.
     * [GET] /api/token_trc20/transfers?relatedAddress={address}&start={start}&limit={limit}
     */
    suspend fun getTrc20Transfers(
        address: String,
        contractAddress: String? = null,
        start: Int = 0,
        limit: Int = DEFAULT_PAGE_SIZE,
    ): TronscanTrc20TransferList = withContext(Dispatchers.IO) {
        // Sort is fixed to newest first via -timestamp; only the optional contract filter varies
        // the query.
        val urlBuilder = "$baseUrl$PATH_TRANSFER_TRC20".toHttpUrl().newBuilder()
            .addQueryParameter("relatedAddress", address)
            .addQueryParameter("start", start.toString())
            .addQueryParameter("limit", limit.coerceAtMost(MAX_PAGE_SIZE).toString())
            .addQueryParameter("sort", "-timestamp")

        // A null contract address leaves the contract_address parameter out entirely; an empty
        // string is not null and would still be sent.
        if (contractAddress != null) {
            urlBuilder.addQueryParameter("contract_address", contractAddress)
        }

        val json = get(urlBuilder.build().toString())
        TronscanTrc20TransferList.fromJson(json)
    }

    /**
     * Get asset transfer history for an account.
     * [GET] /api/asset/transfer?address={address}&asset_name={name}
     */
    suspend fun getAssetTransfers(
        address: String,
        assetName: String? = null,
        start: Int = 0,
        limit: Int = DEFAULT_PAGE_SIZE,
    ): TronscanAssetTransferList = withContext(Dispatchers.IO) {
        val urlBuilder = "$baseUrl$PATH_ASSET".toHttpUrl().newBuilder()
            .addQueryParameter("address", address)
            .addQueryParameter("start", start.toString())
            .addQueryParameter("limit", limit.coerceAtMost(MAX_PAGE_SIZE).toString())
            .addQueryParameter("sort", "-timestamp")

        // As with the contract filter above, only null omits asset_name.
        if (assetName != null) {
            urlBuilder.addQueryParameter("asset_name", assetName)
        }

        val json = get(urlBuilder.build().toString())
        TronscanAssetTransferList.fromJson(json)
    }

    // ==================== Token Endpoints ====================

    /**
     * Get list of tokens.
     * [GET] /api/tokens/overview?start={start}&limit={limit}
     */
    suspend fun getTokenList(
        start: Int = 0,
        limit: Int = DEFAULT_PAGE_SIZE,
        filter: String? = null,
    ): TronscanTokenList = withContext(Dispatchers.IO) {
        val urlBuilder = "$baseUrl$PATH_TOKEN_LIST".toHttpUrl().newBuilder()
            .addQueryParameter("start", start.toString())
            .addQueryParameter("limit", limit.coerceAtMost(MAX_PAGE_SIZE).toString())

        // Only a null filter leaves the parameter out; an empty string is still sent.
        if (filter != null) {
            urlBuilder.addQueryParameter("filter", filter)
        }

        val json = get(urlBuilder.build().toString())
        TronscanTokenList.fromJson(json)
    }

    /**
     * Get TRC20 token details by contract address.
     * [GET] /api/token_trc20?contract={contractAddress}
     */
    suspend fun getTrc20TokenInfo(
        contractAddress: String,
    ): TronscanTrc20Token = withContext(Dispatchers.IO) {
        val url = "$baseUrl$PATH_TOKEN_TRC20".toHttpUrl().newBuilder()
            .addQueryParameter("contract", contractAddress)
            .build()

        val json = get(url.toString())
        // The token is unwrapped from whichever shape arrives: the first element of trc20_tokens,
        // else the first element of data, else the whole object. An empty array yields an empty
        // JSONObject, so {"trc20_tokens":[]} hands fromJson an empty object instead of throwing.
        val tokenJson = if (json.has("trc20_tokens")) {
            // getJSONArray throws JSONException if trc20_tokens is present but not an array; that
            // is outside get, so it reaches the caller unwrapped.
            val tokens = json.getJSONArray("trc20_tokens")
            if (tokens.length() > 0) tokens.getJSONObject(0) else JSONObject()
        } else if (json.has("data")) {
            // optJSONArray returns null when data is present but not an array, which falls through
            // to the empty object rather than throwing.
            val data = json.optJSONArray("data")
            if (data != null && data.length() > 0) data.getJSONObject(0) else JSONObject()
        } else {
            json
        }
        TronscanTrc20Token.fromJson(tokenJson)
    }

    // ==================== Contract Endpoints ====================

    /**
     * Get smart contract detailed information.
     * [GET] /api/contract?contract={address}
     */
    suspend fun getContract(contractAddress: String): TronscanContract =
        withContext(Dispatchers.IO) {
            val url = "$baseUrl$PATH_CONTRACT".toHttpUrl().newBuilder()
                .addQueryParameter("contract", contractAddress)
                .build()

            val json = get(url.toString())
            TronscanContract.fromJson(json)
        }

    // ==================== Configuration ====================

    /**
     * Sets the custom Tronscan API endpoint.
     */
    fun setCustomEndpoint(url: String) {
        baseUrl = url.trimEnd('/')
    }

    /**
     * Sets the API key for Tronscan requests.
     */
    fun setApiKey(key: String) {
        // Stored as given and attached as the TRON-PRO-API-KEY header to every later request.
        apiKey = key
    }

    /**
     * Switches to TRON mainnet API.
     */
    fun useMainnet() {
        // Overwrites any custom endpoint; the API key stays as it was set.
        baseUrl = MAINNET_API_URL
    }

    /**
     * Switches to TRON Nile testnet API.
     */
    fun useNile() {
        baseUrl = NILE_API_URL
    }

    /**
     * Switches to TRON Shasta testnet API.
     */
    fun useShasta() {
        baseUrl = SHASTA_API_URL
    }

    // ==================== Internal ====================

    @Suppress("TooGenericExceptionCaught")
    private fun get(url: String): JSONObject {
        val requestBuilder = Request.Builder()
            .url(url)
            .get()
            .addHeader("Accept", "application/json")

        // The key header is added only when a key has been set.
        apiKey?.let { requestBuilder.addHeader("TRON-PRO-API-KEY", it) }

        val request = requestBuilder.build()

        return try {
            // use closes the response whether parsing succeeds or throws, releasing the connection
            // back to the client.
            httpClient.newCall(request).execute().use { response ->
                val body = response.body?.string()
                    ?: throw TronscanException("Empty response body")

                // The body is read before the status check so the error message for a non-2xx
                // status carries the server's text, for example HTTP 429 followed by the response
                // body.
                if (!response.isSuccessful) {
                    throw TronscanException("HTTP ${response.code}: $body")
                }

                // JSONObject throws JSONException for a body that is not a JSON object, such as an
                // array or an HTML page; the generic catch below wraps it.
                JSONObject(body)
            }
        } catch (e: IOException) {
            // IOException covers timeouts, failed connections and dropped connections raised by
            // execute or while reading the body.
            throw TronscanException("Network error: ${e.message}", e)
        } catch (e: Exception) {
            // Exceptions already raised above for empty bodies and HTTP errors are rethrown
            // unchanged, so their messages are not wrapped a second time.
            if (e is TronscanException) throw e
            throw TronscanException("Request failed: ${e.message}", e)
        }
    }
}
