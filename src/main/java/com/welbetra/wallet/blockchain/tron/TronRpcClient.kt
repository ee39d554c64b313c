/*
 * Wraps the TronGrid HTTP JSON API for reading TRON account, block and transaction data, building
 * unsigned transactions and broadcasting signed ones. Most public methods build a JSON body, often
 * through TronTransaction's builders, and send it through the private post helper. post targets
 * either the per-call network URL or the shared baseUrl. Most transaction builders reject a
 * response carrying an "Error" field and hand the rest to TronTransaction.parseTransaction or a
 * model's fromJson. baseUrl and apiKey are volatile state set by the configuration methods and
 * read on every request. getAccountWithTrc20 issues its own GET with the same error wrapping as
 * post.
 */
package com.welbetra.wallet.blockchain.tron

import com.welbetra.wallet.core.crypto.hexToByteArray
import com.welbetra.wallet.core.crypto.toHexString
import com.welbetra.wallet.domain.model.Account
import com.welbetra.wallet.domain.model.Network
import java.io.IOException
import java.math.BigInteger
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * TronRpcClient — TronGrid HTTP API wrapper.
 *
 * Supports:
 * - TRX transfers and DelegateResource
 * - TRC-20 token balance (via TronGrid v1 API)
 * - Account info and chain parameters
 */
@Singleton
class TronRpcClient @Inject constructor(
    private val tronAddress: TronAddress,
    private val tronTransaction: TronTransaction
) {
    /**
     * Network base URLs, node endpoint paths and the JSON media type shared by every request built
     * below.
     */
    companion object {
        /**
         * Applied separately to connect, read and write, so a slow call can take longer than this
         * in total.
         */
        private const val DEFAULT_TIMEOUT_SECONDS = 30L

        // Mainnet
        const val MAINNET_URL = "https://api.trongrid.io"
        // Shasta testnet
        const val SHASTA_URL = "https://api.shasta.trongrid.io"
        // Nile testnet
        const val NILE_URL = "https://nile.trongrid.io"

        // RPC paths
        private const val PATH_GET_NOW_BLOCK = "/wallet/getnowblock"
        private const val PATH_GET_ACCOUNT = "/wallet/getaccount"
        private const val PATH_GET_ACCOUNT_RESOURCE = "/wallet/getaccountresource"
        private const val PATH_GET_CHAIN_PARAMETERS = "/wallet/getchainparameters"
        private const val PATH_TRANSFER_ASSET = "/wallet/transferasset"
        private const val PATH_DELEGATE_RESOURCE = "/wallet/delegateresource"
        private const val PATH_UNDELEGATE_RESOURCE = "/wallet/undelegateresource"
        private const val PATH_FREEZE_BALANCE_V2 = "/wallet/freezebalancev2"
        private const val PATH_UNFREEZE_BALANCE_V2 = "/wallet/unfreezebalancev2"
        private const val PATH_TRIGGER_SMART_CONTRACT = "/wallet/triggersmartcontract"
        private const val PATH_TRIGGER_CONSTANT_CONTRACT = "/wallet/triggerconstantcontract"
        private const val PATH_CREATE_TRANSACTION = "/wallet/createtransaction"
        private const val PATH_BROADCAST_TRANSACTION = "/wallet/broadcasttransaction"
        private const val PATH_GET_TRANSACTION_INFO_BY_ID = "/wallet/gettransactioninfobyid"
        private const val PATH_GET_TRANSACTION_BY_ID = "/wallet/gettransactionbyid"

        // Content type
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    }

    /**
     * Volatile so a URL switched on one thread is seen by requests issued on another; a networkUrl
     * passed to a single call overrides it for that call only.
     */
    @Volatile
    var baseUrl: String = MAINNET_URL
        /**
         * Only the configuration methods below change the base URL.
         */
        private set

    /**
     * While null, no TRON-PRO-API-KEY header is added to requests.
     */
    @Volatile
    private var apiKey: String? = null

    /**
     * A single client serves every request this singleton makes, so its connection pool and
     * timeouts are shared.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .writeTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .build()

    // ═════════════════════════════════════════════════════════════════
    // Block & validation
    // ═════════════════════════════════════════════════════════════════

    /**
     * Get current block information.
     */
    fun getNowBlock(): TronBlock {
        // Sent with an empty JSON object as body; the response goes straight to TronBlock.fromJson
        // without an "Error" check.
        val response = post(PATH_GET_NOW_BLOCK, JSONObject())
        return TronBlock.fromJson(response)
    }

    /**
     * Get chain parameters (prices, energy params, etc.).
     */
    fun getChainParameters(): TronChainParameters {
        // Like getNowBlock, no "Error" check is made before parsing.
        val response = post(PATH_GET_CHAIN_PARAMETERS, JSONObject())
        return TronChainParameters.fromJson(response)
    }

    // ═════════════════════════════════════════════════════════════════
    // Account info
    // ═════════════════════════════════════════════════════════════════

    /**
     * Get account info by Base58Check address.
     */
    fun getAccount(address: String, networkUrl: String? = null): TronAccountInfo {
        // Fails with IllegalArgumentException before any network traffic if the address is not
        // valid.
        require(tronAddress.isValid(address)) { "Invalid TRON address" }

        // With visible set to false, the node reads the address in hex form, so the Base58Check
        // input is converted first.
        val hexAddress = tronAddress.toHex(address)
        val body = JSONObject().apply {
            put("address", hexAddress)
            put("visible", false)
        }

        // A null networkUrl falls back to the current baseUrl.
        val response = post(PATH_GET_ACCOUNT, body, networkUrl)
        // The node can answer with HTTP success and an "Error" field; that case is turned into a
        // TronRpcException here.
        if (response.has("Error")) {
            throw TronRpcException(response.getString("Error"))
        }

        // The original Base58Check string, not the hex form, is handed to the parsed result.
        return TronAccountInfo.fromJson(response, address)
    }

    /**
     * TRX balance in SUN (an inactive account has none).
     */
    fun getTrxBalance(address: String, networkUrl: String? = null): BigInteger =
        BigInteger.valueOf(getAccount(address, networkUrl).balanceSun)

    /**
     * TRX balance in SUN of an account, on the account's own network.
     */
    fun getBalance(account: Account): BigInteger =
        getTrxBalance(account.address, getUrlForNetwork(account.network))

    /**
     * TRC-20 balanceOf(account) in the token's smallest units, on the account's own network.
     */
    fun getTokenBalance(account: Account, contractAddress: String): BigInteger {
        // ABI-encodes the address argument by left-padding the hex of its raw bytes with zeros to
        // 64 characters, one 32-byte word; a longer hex string is left unpadded.
        val parameter = tronAddress.toRawBytes(account.address).toHexString().padStart(64, '0')
        // The account is both caller and queried holder; a result that cannot be read as a number
        // is reported as zero, not as an error.
        return triggerConstantContract(
            account.address, contractAddress, "balanceOf(address)", parameter, getUrlForNetwork(account.network)
        ).getResultAsBigInteger() ?: BigInteger.ZERO
    }

    /**
     * Get account resource info (bandwidth, energy).
     */
    fun getAccountResource(address: String): TronAccountResource {
        // Same validation and hex body as getAccount, but this call always goes to baseUrl.
        require(tronAddress.isValid(address)) { "Invalid TRON address" }

        val hexAddress = tronAddress.toHex(address)
        val body = JSONObject().apply {
            put("address", hexAddress)
            put("visible", false)
        }

        // No "Error" check here, so an error reply is parsed by TronAccountResource.fromJson as
        // is.
        val response = post(PATH_GET_ACCOUNT_RESOURCE, body)
        return TronAccountResource.fromJson(response)
    }

    /**
     * Get TRC-20 token balances.
     * Uses TronGrid v1 API: /v1/accounts/{address}
     */
    fun getAccountWithTrc20(address: String, networkUrl: String? = null): TronAccountWithTrc20 {
        require(tronAddress.isValid(address)) { "Invalid TRON address" }

        // The v1 endpoint takes the Base58Check address directly in the path, with no hex
        // conversion.
        val url = "${networkUrl ?: baseUrl}/v1/accounts/$address"
        val request = Request.Builder()
            .url(url)
            .get()
            .apply {
                addHeader("Accept", "application/json")
                // The API key header is added only when a key has been set.
                apiKey?.let { addHeader("TRON-PRO-API-KEY", it) }
            }
            .build()

        // Mirrors post's error handling, so callers see TronRpcException for every failure mode.
        try {
            // use closes the response, and with it the connection, on every exit path including
            // the early returns.
            httpClient.newCall(request).execute().use { response ->
                val body = response.body?.string() ?: throw TronRpcException("Empty response body")

                // Non-2xx replies throw with the raw body included for diagnosis.
                if (!response.isSuccessful) {
                    throw TronRpcException("HTTP ${response.code}: $body")
                }

                val json = JSONObject(body)
                // A missing "success" flag is treated as failure, not success.
                if (!json.optBoolean("success", false)) {
                    throw TronRpcException("API error: ${json.optString("error", "Unknown error")}")
                }

                val data = json.optJSONArray("data")
                // No data entries yields a zero TRX balance and an empty token map rather than an
                // error.
                if (data == null || data.length() == 0) {
                    return TronAccountWithTrc20(address, 0, emptyMap())
                }

                // Only the first entry in data is read; any further entries are ignored.
                val accountData = data.getJSONObject(0)
                // A missing balance field reads as 0.
                val trxBalance = accountData.optLong("balance", 0)

                val trc20Balances = mutableMapOf<String, String>()
                val trc20Array = accountData.optJSONArray("trc20")
                if (trc20Array != null) {
                    // Each array element is an object whose keys are contract addresses mapped to
                    // balance strings; a contract seen twice keeps the later value.
                    for (i in 0 until trc20Array.length()) {
                        val tokenObj = trc20Array.getJSONObject(i)
                        val keys = tokenObj.keys()
                        while (keys.hasNext()) {
                            val contractAddress = keys.next()
                            // Balances stay as strings, so large token amounts are not truncated
                            // by a numeric type here.
                            val balance = tokenObj.getString(contractAddress)
                            trc20Balances[contractAddress] = balance
                        }
                    }
                }

                return TronAccountWithTrc20(address, trxBalance, trc20Balances)
            }
        } catch (e: IOException) {
            // Transport failures such as timeouts are wrapped with the original as cause.
            throw TronRpcException("Network error: ${e.message}", e)
        } catch (e: TronRpcException) {
            // Rethrown unchanged so the generic catch below does not wrap it a second time.
            throw e
        } catch (e: Exception) {
            // Anything else, such as a JSONException from malformed JSON, is wrapped as a request
            // failure.
            throw TronRpcException("Request failed: ${e.message}", e)
        }
    }

    // ═════════════════════════════════════════════════════════════════
    // Transaction creation (unsigned)
    // ═════════════════════════════════════════════════════════════════

    /**
     * Create an unsigned TRX transfer transaction (off-chain).
     * @param ownerAddress Base58Check sender address
     * @param toAddress Base58Check receiver address
     * @param amountSun Amount in SUN
     */
    fun createTransaction(
        ownerAddress: String,
        toAddress: String,
        amountSun: Long,
        networkUrl: String? = null
    ): TronTransaction.RawTransaction {
        // The parameter object comes from TronTransaction; this client only posts it and checks
        // the reply.
        val params = tronTransaction.buildTransferParams(ownerAddress, toAddress, amountSun)
        // Honors a per-call network URL, unlike the TRC-10, freeze and delegate builders, which
        // always use baseUrl.
        val response = post(PATH_CREATE_TRANSACTION, params, networkUrl)

        // An "Error" field means the node refused to build the transaction.
        if (response.has("Error")) {
            throw TronRpcException(response.getString("Error"))
        }

        // The whole response is the transaction JSON for this endpoint.
        return tronTransaction.parseTransaction(response)
    }

    /**
     * Create an unsigned TRC-10 asset transfer transaction (off-chain).
     * @param ownerAddress Base58Check sender address
     * @param toAddress Base58Check receiver address
     * @param assetName TRC-10 token ID
     * @param amount Amount in smallest units
     */
    fun createAssetTransfer(
        ownerAddress: String,
        toAddress: String,
        assetName: String,
        amount: Long
    ): TronTransaction.RawTransaction {
        // Always posted to baseUrl; there is no network override parameter.
        val params = tronTransaction.buildTrc10TransferParams(ownerAddress, toAddress, assetName, amount)
        val response = post(PATH_TRANSFER_ASSET, params)

        if (response.has("Error")) {
            throw TronRpcException(response.getString("Error"))
        }

        return tronTransaction.parseTransaction(response)
    }

    /**
     * Create an unsigned smart contract transaction (off-chain).
     * Uses the transaction data returned by triggerSmartContract.
     */
    fun triggerSmartContract(
        ownerAddress: String,
        contractAddress: String,
        functionSelector: String,
        parameter: String = "",
        callValue: Long = 0,
        feeLimit: Long = 100_000_000, // 100 TRX
        networkUrl: String? = null
    ): TronTransaction.RawTransaction {
        // feeLimit is in SUN, so the default 100_000_000 caps fees at 100 TRX as the inline note
        // says.
        val params = tronTransaction.buildTriggerContractParams(
            ownerAddress, contractAddress, functionSelector, parameter, callValue, feeLimit
        )
        // A null networkUrl uses baseUrl.
        val response = post(PATH_TRIGGER_SMART_CONTRACT, params, networkUrl)

        if (response.has("Error")) {
            throw TronRpcException(response.getString("Error"))
        }

        val result = response.optJSONObject("result")
        // A missing "result" object, or one with neither a "result" flag nor a "code", counts as
        // success. Otherwise anything but an explicit true raises, with the message decoded from
        // hex when it looks like hex.
        if (result != null && !result.optBoolean("result", !result.has("code"))) {
            // Example: {"code":"SOME_CODE","message":"…"} has no "result" key but has "code", so
            // the default is false and this throws; {"result":true} passes.
            val msg = result.optString("message", "Unknown error")
            // The node may send the message hex-encoded, so it is decoded when it looks like hex.
            throw TronRpcException(decodeHexMessage(msg))
        }

        // A response without "transaction" is reported as TronRpcException.
        val transactionJson = response.optJSONObject("transaction")
            ?: throw TronRpcException("No transaction in response")
        // Unlike the other builders, only the nested "transaction" object is parsed, not the whole
        // response.
        return tronTransaction.parseTransaction(transactionJson)
    }

    /**
     * Create a FreezeBalanceV2 transaction (off-chain).
     * @param ownerAddress Base58Check address
     * @param amountSun Amount to freeze in SUN
     * @param resource "BANDWIDTH" or "ENERGY"
     */
    fun freezeBalanceV2(
        ownerAddress: String,
        amountSun: Long,
        resource: String
    ): TronTransaction.RawTransaction {
        // resource is passed through unchecked; the node decides whether the value is accepted.
        val params = tronTransaction.buildFreezeBalanceV2Params(ownerAddress, amountSun, resource)
        val response = post(PATH_FREEZE_BALANCE_V2, params)

        if (response.has("Error")) {
            throw TronRpcException(response.getString("Error"))
        }

        return tronTransaction.parseTransaction(response)
    }

    /**
     * Create an UnfreezeBalanceV2 transaction (off-chain).
     * @param ownerAddress Base58Check address
     * @param amountSun Amount to unfreeze in SUN
     * @param resource "BANDWIDTH" or "ENERGY"
     */
    fun unfreezeBalanceV2(
        ownerAddress: String,
        amountSun: Long,
        resource: String
    ): TronTransaction.RawTransaction {
        // Same flow as freezeBalanceV2 against the unfreeze endpoint, always on baseUrl.
        val params = tronTransaction.buildUnfreezeBalanceV2Params(ownerAddress, amountSun, resource)
        val response = post(PATH_UNFREEZE_BALANCE_V2, params)

        if (response.has("Error")) {
            throw TronRpcException(response.getString("Error"))
        }

        return tronTransaction.parseTransaction(response)
    }

    /**
     * Create a DelegateResource transaction (off-chain).
     */
    fun delegateResource(
        ownerAddress: String,
        receiverAddress: String,
        amountSun: Long,
        resource: String,
        lock: Boolean = false,
        lockPeriod: Long = 0
    ): TronTransaction.RawTransaction {
        // lock and lockPeriod are forwarded to the builder as given; with the defaults the
        // delegation is not locked.
        val params = tronTransaction.buildDelegateResourceParams(
            ownerAddress, receiverAddress, amountSun, resource, lock, lockPeriod
        )
        // Always posted to baseUrl.
        val response = post(PATH_DELEGATE_RESOURCE, params)

        if (response.has("Error")) {
            throw TronRpcException(response.getString("Error"))
        }

        return tronTransaction.parseTransaction(response)
    }

    // ═════════════════════════════════════════════════════════════════
    // Broadcasting
    // ═════════════════════════════════════════════════════════════════

    /**
     * Broadcast a signed transaction.
     */
    fun broadcastTransaction(
        signedTx: TronTransaction.SignedTransaction,
        networkUrl: String? = null
    ): TronTransactionResult {
        // The signed transaction serializes itself into the broadcast request body.
        val requestJson = signedTx.toJson()
        val response = post(PATH_BROADCAST_TRANSACTION, requestJson, networkUrl)
        // No "Error" check; acceptance or rejection must be read from the returned
        // TronTransactionResult.
        return TronTransactionResult.fromJson(response)
    }

    // ═════════════════════════════════════════════════════════════════
    // Transaction info
    // ═════════════════════════════════════════════════════════════════

    /**
     * Get transaction info by ID.
     */
    fun getTransactionInfoById(txId: String): TronTransactionInfo {
        // Strips a single leading "0x", so "0xab12" is sent as "ab12"; IDs without the prefix pass
        // through unchanged.
        val body = JSONObject().apply {
            put("value", txId.removePrefix("0x"))
        }
        // Always queried on baseUrl.
        val response = post(PATH_GET_TRANSACTION_INFO_BY_ID, body)
        return TronTransactionInfo.fromJson(response)
    }

    /**
     * Get transaction by ID (full details).
     */
    fun getTransactionById(txId: String): JSONObject {
        val body = JSONObject().apply {
            put("value", txId.removePrefix("0x"))
        }
        // Returned as raw JSON with no parsing or error check.
        return post(PATH_GET_TRANSACTION_BY_ID, body)
    }

    // ═════════════════════════════════════════════════════════════════
    // TRC-20 smart contract calls
    // ═════════════════════════════════════════════════════════════════

    /**
     * Call a TRC-20 constant function (view/pure — no fee).
     */
    fun triggerConstantContract(
        ownerAddress: String,
        contractAddress: String,
        functionSelector: String,
        parameter: String = "",
        networkUrl: String? = null
    ): TronContractResult {
        // callValue and feeLimit are both 0 because a constant call only simulates execution and
        // is not broadcast.
        val params = tronTransaction.buildTriggerContractParams(
            ownerAddress, contractAddress, functionSelector, parameter, 0L, 0L
        )
        // A null networkUrl uses baseUrl.
        val response = post(PATH_TRIGGER_CONSTANT_CONTRACT, params, networkUrl)
        return TronContractResult.fromJson(response)
    }

    /**
     * Estimate energy for a state-changing TRC-20 call.
     * Returns the energyUsed reported by a constant-contract call.
     */
    fun estimateEnergy(
        ownerAddress: String,
        contractAddress: String,
        functionSelector: String,
        parameter: String = ""
    ): Long {
        // Runs the call as a constant-contract simulation on baseUrl and reports its energyUsed as
        // the estimate.
        return triggerConstantContract(ownerAddress, contractAddress, functionSelector, parameter).energyUsed
    }

    // ═════════════════════════════════════════════════════════════════
    // HTTP transport
    // ═════════════════════════════════════════════════════════════════

    private fun post(path: String, body: JSONObject, customBaseUrl: String? = null): JSONObject {
        // The path is appended as is; setCustomEndpoint strips trailing slashes so this does not
        // produce "//wallet/…".
        val url = "${customBaseUrl ?: baseUrl}$path"
        val request = Request.Builder()
            .url(url)
            .post(body.toString().toRequestBody(JSON_MEDIA_TYPE))
            .addHeader("Content-Type", "application/json")
            .apply {
                // The API key, when set, goes on every POST.
                apiKey?.let { addHeader("TRON-PRO-API-KEY", it) }
            }
            .build()

        return try {
            // use closes the response whether parsing succeeds or throws.
            httpClient.newCall(request).execute().use { response ->
                val responseBody = response.body?.string() ?: throw TronRpcException("Empty response body")

                // Non-2xx status throws with the response body in the message.
                if (!response.isSuccessful) {
                    throw TronRpcException("HTTP ${response.code}: $responseBody")
                }

                // A body that is not a JSON object throws JSONException here, which the last catch
                // wraps.
                JSONObject(responseBody)
            }
        } catch (e: IOException) {
            // Network I/O failures become TronRpcException with the original as cause.
            throw TronRpcException("Network error: ${e.message}", e)
        } catch (e: TronRpcException) {
            // Exceptions already thrown above pass through unwrapped.
            throw e
        } catch (e: Exception) {
            // Remaining exceptions, such as JSON parse errors, are wrapped.
            throw TronRpcException("Request failed: ${e.message}", e)
        }
    }

    // ═════════════════════════════════════════════════════════════════
    // Network configuration
    // ═════════════════════════════════════════════════════════════════

    fun setCustomEndpoint(url: String) {
        baseUrl = url.trimEnd('/')
    }

    fun useMainnet() {
        // Resets the default used by every call that passes no network URL.
        baseUrl = MAINNET_URL
    }

    fun useShasta() {
        // Later calls without a networkUrl go to the Shasta endpoint.
        baseUrl = SHASTA_URL
    }

    fun useNile() {
        // Later calls without a networkUrl go to the Nile endpoint.
        baseUrl = NILE_URL
    }

    fun setApiKey(key: String) {
        // Applies to every later request; there is no way here to clear the key back to null.
        apiKey = key
    }

    // ═════════════════════════════════════════════════════════════════
    // Helpers
    // ═════════════════════════════════════════════════════════════════

    private fun decodeHexMessage(message: String): String {
        return try {
            // Only non-empty strings made entirely of hex digits are decoded; a plain word of hex
            // letters such as "cafe" is decoded too.
            if (message.matches(Regex("[0-9a-fA-F]+"))) {
                // Bytes that are not valid UTF-8 are decoded with replacement characters rather
                // than throwing.
                String(message.hexToByteArray(), Charsets.UTF_8)
            } else {
                message
            }
        } catch (e: Exception) {
            // Any failure while decoding falls back to the message exactly as received.
            message
        }
    }

    /**
     * Maps the two TRON testnets to their URLs; every other Network value, including non-TRON
     * ones, gets the mainnet URL.
     */
    fun getUrlForNetwork(network: Network): String {
        return when (network) {
            Network.TRON_NILE -> NILE_URL
            Network.TRON_SHASTA -> SHASTA_URL
            else -> MAINNET_URL
        }
    }
}
