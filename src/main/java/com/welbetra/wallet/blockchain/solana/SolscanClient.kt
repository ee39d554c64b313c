/*
 * Wraps the Solscan v2.0 REST API in suspend functions that return typed models. Each public
 * getter builds a map of query parameters and passes it, with an endpoint path, to apiCall.
 * apiCall runs the GET on the IO dispatcher, checks the HTTP status and the JSON success flag, and
 * unwraps the data field. A matching private parse function then maps the resulting JSONObject
 * into model objects. Every request reads two mutable fields: apiKey, sent as a token header when
 * set, and baseUrl, which starts at the pro host and can be changed with setBaseUrl; neither
 * setter has to be called before a request.
 */
package com.welbetra.wallet.blockchain.solana

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Singleton scope means every injection point shares one apiKey and one baseUrl. The companion's
 * instance is a separate object built with the no-argument constructor, so it holds its own
 * settings.
 */
@Singleton
class SolscanClient @Inject constructor() {

    /**
     * Either constant can be passed to setBaseUrl. Endpoint paths such as /v2.0/token/meta are
     * appended to whichever host is currently set.
     */
    companion object {
        const val PUBLIC_API_BASE_URL = "https://public-api.solscan.io"
        const val PRO_API_BASE_URL = "https://pro-api.solscan.io"
        /**
         * Created when the companion is first used; calling setApiKey or setBaseUrl on it leaves
         * injected instances unchanged, and vice versa.
         */
        val instance: SolscanClient = SolscanClient()
    }

    /**
     * While non-null, this is sent as the token header on each request; null means requests go out
     * without that header.
     */
    private var apiKey: String? = null

    /**
     * One client serves every call, so OkHttp can pool connections across requests. Each of the
     * connect, read and write phases may take up to 30 seconds before OkHttp fails the call with
     * an IOException, which apiCall passes on to the caller.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    /**
     * Reads the items array that apiCall builds when data is an array; with no items key the
     * result is an empty list. txHash is required, so an entry without it makes getString throw
     * JSONException and no list is returned at all. The balance fields are kept as text with no
     * numeric parsing and fall back to "0" when missing.
     */
    private fun parseBalanceChanges(json: JSONObject): List<BalanceChange> {
        val items = json.optJSONArray("items") ?: JSONArray()
        val result = mutableListOf<BalanceChange>()
        var i = 0
        while (i < items.length()) {
            val item = items.getJSONObject(i)
            result.add(
                BalanceChange(
                    txHash = item.getString("txHash"),
                    blockTime = item.optLong("blockTime", 0L),
                    preBalance = item.optString("preBalance", "0"),
                    postBalance = item.optString("postBalance", "0"),
                    changeAmount = item.optString("changeAmount", "0")
                )
            )
            i++
        }
        return result
    }

    /**
     * Only address is required. price, priceChange24h and volume24h default to 0.0 and rank
     * defaults to 0 when missing, so an absent value looks the same as a real zero.
     */
    private fun parseTrendingTokens(json: JSONObject): List<TrendingToken> {
        val items = json.optJSONArray("items") ?: JSONArray()
        val result = mutableListOf<TrendingToken>()
        var i = 0
        while (i < items.length()) {
            val item = items.getJSONObject(i)
            result.add(
                TrendingToken(
                    address = item.getString("address"),
                    name = item.optString("name", null),
                    symbol = item.optString("symbol", null),
                    icon = item.optString("icon", null),
                    price = item.optDouble("price", 0.0),
                    priceChange24h = item.optDouble("priceChange24h", 0.0),
                    volume24h = item.optDouble("volume24h", 0.0),
                    rank = item.optInt("rank", 0)
                )
            )
            i++
        }
        return result
    }

    /**
     * Shared request path for every public getter: it builds the URL, sends a GET and returns the
     * JSON the parsers expect. The whole body runs on Dispatchers.IO, so the blocking body read
     * and JSON parsing stay off the caller's thread. Failures surface as SolscanException for HTTP
     * or API errors, IOException from OkHttp for network errors, JSONException for a body that is
     * not a JSON object, and IllegalArgumentException from toHttpUrl if the joined URL is invalid.
     */
    private suspend fun apiCall(endpoint: String, params: Map<String, String> = emptyMap()): JSONObject {
        return withContext(Dispatchers.IO) {
            // Reads the field once, so a concurrent setBaseUrl cannot switch hosts partway through
            // building this URL.
            val baseUrl = baseUrl
            val httpUrl = baseUrl + endpoint
            val urlBuilder = httpUrl.toHttpUrl().newBuilder()
            // addQueryParameter percent-encodes each key and value, so keywords containing spaces
            // or symbols are sent intact. The map's iteration order becomes the order of the query
            // parameters.
            for ((key, value) in params) {
                urlBuilder.addQueryParameter(key, value)
            }
            val url = urlBuilder.build()
            val requestBuilder = Request.Builder().url(url).get()
            apiKey?.let { requestBuilder.addHeader("token", it) }
            val request = requestBuilder.build()
            // Bridges OkHttp's callback API to a suspend point: enqueue runs the call on OkHttp's
            // own threads, and the coroutine resumes from whichever callback fires first.
            val response = suspendCancellableCoroutine<Response> { cont ->
                val call = client.newCall(request)
                // If the waiting coroutine is cancelled, the HTTP call is cancelled too, which
                // releases its connection. OkHttp then reports that cancellation through
                // onFailure.
                cont.invokeOnCancellation(
                    object : Function1<Throwable?, Unit> {
                        override fun invoke(cause: Throwable?) {
                            call.cancel()
                        }
                    }
                )
                call.enqueue(
                    object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            // After cancellation the continuation is already finished, so the
                            // IOException caused by call.cancel() is dropped here. Resuming a
                            // finished continuation a second time would throw.
                            if (!cont.isCancelled && !cont.isCompleted) {
                                cont.resumeWithException(e)
                            }
                        }

                        override fun onResponse(call: Call, response: Response) {
                            // The same check as in onFailure keeps a late response from resuming a
                            // continuation that has already ended.
                            if (!cont.isCancelled && !cont.isCompleted) {
                                // Closed if the caller is cancelled before it can take the response.
                                cont.resume(response) { _, _, _ -> response.close() }
                            } else {
                                // A response that arrives after cancellation has no reader, so its
                                // body is closed here to release the connection.
                                response.close()
                            }
                        }
                    }
                )
            }
            // use closes the response on every path, including the exceptions thrown inside, after
            // the body has been read once.
            val result = response.use { resp ->
                if (!resp.isSuccessful) {
                    // The error body is read only to include it in the exception text; it may be
                    // null, which shows up as "null" in the message.
                    val errorBody = resp.body?.string()
                    throw SolscanException("HTTP error: ${resp.code} ${resp.message} - $errorBody")
                }
                // A null body becomes SolscanException. A body that is not a JSON object makes the
                // JSONObject constructor throw JSONException instead.
                val bodyStr = resp.body?.string() ?: throw SolscanException("Empty response body")
                var json = JSONObject(bodyStr)
                // A missing success key counts as success because of the true default. Only an
                // explicit false, for example {"success":false,"message":"x"}, throws, here with
                // the message "API error: x". Without a message key the text is "API error:
                // Unknown error".
                if (!json.optBoolean("success", true)) {
                    val msg = json.optString("message", "Unknown error")
                    throw SolscanException("API error: $msg")
                }
                // Unwraps the envelope. An object under data becomes the result, and an array is
                // wrapped as {"items": [...]} so every list parser can read items. Any other data
                // value, or no data key at all, leaves the whole top-level object as the result,
                // and the parsers then read their fields from the envelope itself.
                if (json.has("data")) {
                    val data = json.opt("data")
                    if (data is JSONObject) {
                        json = data
                    } else if (data is JSONArray) {
                        json = JSONObject().put("items", data)
                    }
                }
                json
            }
            result
        }
    }

    /**
     * The address comes from the account key. Every field uses an opt accessor with an empty,
     * zero, "unknown" or false fallback, so a missing key never throws here.
     */
    private fun parseAccountDetail(json: JSONObject): AccountDetail {
        return AccountDetail(
            address = json.optString("account", ""),
            lamports = json.optLong("lamports", 0L),
            ownerProgram = json.optString("ownerProgram", null),
            type = json.optString("type", "unknown"),
            rentEpoch = json.optLong("rentEpoch", 0L),
            executable = json.optBoolean("executable", false)
        )
    }

    /**
     * Native SOL figures come from the nested nativeBalance object; if that object is absent, the
     * balance is "0" and its value is 0.0. Each token entry needs tokenAddress, otherwise
     * getString throws JSONException and the whole portfolio fails. The top-level totalUsd
     * defaults to 0.0.
     */
    private fun parseAccountPortfolio(json: JSONObject): AccountPortfolio {
        val nativeBalanceObj = json.optJSONObject("nativeBalance")
        val tokensArr = json.optJSONArray("tokens") ?: JSONArray()
        val tokens = mutableListOf<PortfolioToken>()
        var i = 0
        while (i < tokensArr.length()) {
            val item = tokensArr.getJSONObject(i)
            tokens.add(
                PortfolioToken(
                    tokenAddress = item.getString("tokenAddress"),
                    tokenName = item.optString("tokenName", null),
                    tokenSymbol = item.optString("tokenSymbol", null),
                    tokenIcon = item.optString("tokenIcon", null),
                    balance = item.optString("balance", "0"),
                    decimals = item.optInt("decimals", 0),
                    priceUsdt = item.optDouble("priceUsdt", 0.0),
                    valueUsdt = item.optDouble("valueUsdt", 0.0)
                )
            )
            i++
        }
        return AccountPortfolio(
            totalUsd = json.optDouble("totalUsd", 0.0),
            solBalance = nativeBalanceObj?.optString("balance", "0") ?: "0",
            solBalanceUsd = nativeBalanceObj?.optDouble("valueUsdt", 0.0) ?: 0.0,
            tokens = tokens
        )
    }

    /**
     * Maps items the same way as parseTransactionSummaries and adds the hasNext flag, which
     * defaults to false when absent. An entry without txHash throws JSONException and aborts the
     * whole page.
     */
    private fun parseAccountTransactionsResponse(json: JSONObject): AccountTransactionsResponse {
        val items = json.optJSONArray("items") ?: JSONArray()
        val result = mutableListOf<SolscanTransactionSummary>()
        var i = 0
        while (i < items.length()) {
            val item = items.getJSONObject(i)
            val txHash = item.getString("txHash")
            val blockTime = item.optLong("blockTime", 0L)
            val slot = item.optLong("slot", 0L)
            val status = item.optString("status", "unknown")
            val fee = item.optLong("fee", 0L)
            val signerArr = item.optJSONArray("signer")
            // A missing signer key gives an empty list rather than null, so callers can iterate
            // without a null check.
            val signers = if (signerArr != null) {
                val list = mutableListOf<String>()
                var j = 0
                while (j < signerArr.length()) {
                    list.add(signerArr.getString(j))
                    j++
                }
                list
            } else {
                emptyList()
            }
            result.add(
                SolscanTransactionSummary(
                    txHash = txHash,
                    blockTime = blockTime,
                    slot = slot,
                    status = status,
                    fee = fee,
                    signer = signers
                )
            )
            i++
        }
        return AccountTransactionsResponse(
            transactions = result,
            hasNext = json.optBoolean("hasNext", false)
        )
    }

    /**
     * slot is required and read with getLong, so a body without it throws JSONException. blockhash
     * and leader fall back to null, and the counters and reward fall back to 0.
     */
    private fun parseBlockDetail(json: JSONObject): BlockDetail {
        return BlockDetail(
            slot = json.getLong("slot"),
            blockhash = json.optString("blockhash", null),
            parentSlot = json.optLong("parentSlot", 0L),
            blockTime = json.optLong("blockTime", 0L),
            txCount = json.optInt("txCount", 0),
            leader = json.optString("leader", null),
            reward = json.optLong("reward", 0L)
        )
    }

    /**
     * Each entry needs slot, read with getLong; an entry without it aborts the whole list with
     * JSONException. A missing leader is null.
     */
    private fun parseBlockSummaries(json: JSONObject): List<BlockSummary> {
        val items = json.optJSONArray("items") ?: JSONArray()
        val result = mutableListOf<BlockSummary>()
        var i = 0
        while (i < items.length()) {
            val item = items.getJSONObject(i)
            result.add(
                BlockSummary(
                    slot = item.getLong("slot"),
                    blockTime = item.optLong("blockTime", 0L),
                    txCount = item.optInt("txCount", 0),
                    leader = item.optString("leader", null)
                )
            )
            i++
        }
        return result
    }

    /**
     * isNull is true both for a missing key and for an explicit JSON null, so floorPrice and
     * volume24h become null in either case rather than 0.0. The counts default to 0 and
     * collectionId defaults to an empty string.
     */
    private fun parseNftCollection(json: JSONObject): NFTCollection {
        val obj = json
        return NFTCollection(
            collectionId = obj.optString("collectionId", ""),
            name = obj.optString("name", null),
            symbol = obj.optString("symbol", null),
            description = obj.optString("description", null),
            image = obj.optString("image", null),
            floorPrice = if (obj.isNull("floorPrice")) null else obj.optDouble("floorPrice", 0.0),
            volume24h = if (obj.isNull("volume24h")) null else obj.optDouble("volume24h", 0.0),
            totalItems = obj.optInt("totalItems", 0),
            holders = obj.optInt("holders", 0)
        )
    }

    /**
     * Used directly by getNftItem and once per entry by parseNftItemsResponse. attributes stays
     * null when the key is missing, unlike the signer lists elsewhere, which default to empty.
     * Each trait value is turned into text with toString, so a numeric trait such as 5 becomes
     * "5".
     */
    private fun parseNftItem(json: JSONObject): NFTItem {
        val obj = json
        val attributesArr = obj.optJSONArray("attributes")
        val attributes = if (attributesArr != null) {
            val list = mutableListOf<NFTAttribute>()
            var i = 0
            while (i < attributesArr.length()) {
                val attr = attributesArr.getJSONObject(i)
                list.add(
                    NFTAttribute(
                        traitType = attr.optString("trait_type", ""),
                        value = attr.opt("value")?.toString() ?: ""
                    )
                )
                i++
            }
            list
        } else {
            null
        }
        return NFTItem(
            address = obj.optString("address", ""),
            name = obj.optString("name", null),
            symbol = obj.optString("symbol", null),
            image = obj.optString("image", null),
            collectionId = obj.optString("collectionId", null),
            owner = obj.optString("owner", null),
            attributes = attributes
        )
    }

    /**
     * total falls back to the number of parsed items; for example, 20 items and no total key give
     * total = 20.
     */
    private fun parseNftItemsResponse(json: JSONObject): NFTItemsResponse {
        val items = json.optJSONArray("items") ?: JSONArray()
        val result = mutableListOf<NFTItem>()
        var i = 0
        while (i < items.length()) {
            val item = items.getJSONObject(i)
            result.add(parseNftItem(item))
            i++
        }
        return NFTItemsResponse(
            items = result,
            total = json.optInt("total", result.size)
        )
    }

    /**
     * The parsedInstruction array is parsed first. An instruction without programId, or a
     * transaction without txHash or slot, throws JSONException and no transaction is returned.
     * Each instruction's data is kept as the raw JSON value returned by opt, unparsed, and is null
     * when missing.
     */
    private fun parseSolscanTransaction(json: JSONObject): SolscanTransaction {
        val instructions = json.optJSONArray("parsedInstruction") ?: JSONArray()
        val parsedInstructions = mutableListOf<ParsedInstruction>()
        var i = 0
        while (i < instructions.length()) {
            val inst = instructions.getJSONObject(i)
            parsedInstructions.add(
                ParsedInstruction(
                    programId = inst.getString("programId"),
                    type = inst.optString("type", "unknown"),
                    program = inst.optString("program", null),
                    data = inst.opt("data")
                )
            )
            i++
        }
        val txHash = json.getString("txHash")
        val slot = json.getLong("slot")
        val blockTime = json.optLong("blockTime", 0L)
        val status = json.optString("status", "unknown")
        val fee = json.optLong("fee", 0L)
        val signerArr = json.optJSONArray("signer")
        // A missing signer array becomes an empty list, matching the summary parsers.
        val signers = if (signerArr != null) {
            val list = mutableListOf<String>()
            var j = 0
            while (j < signerArr.length()) {
                list.add(signerArr.getString(j))
                j++
            }
            list
        } else {
            emptyList()
        }
        return SolscanTransaction(
            txHash = txHash,
            slot = slot,
            blockTime = blockTime,
            status = status,
            fee = fee,
            signer = signers,
            parsedInstructions = parsedInstructions,
            recentBlockhash = json.optString("recentBlockhash", null)
        )
    }

    /**
     * stakeAccount is required. deactivationEpoch is null when missing or JSON null, while stake
     * and activationEpoch default to 0. total falls back to the number of accounts parsed.
     */
    private fun parseStakeAccountsResponse(json: JSONObject): StakeAccountsResponse {
        val items = json.optJSONArray("items") ?: JSONArray()
        val result = mutableListOf<SolscanStakeAccount>()
        var i = 0
        while (i < items.length()) {
            val item = items.getJSONObject(i)
            result.add(
                SolscanStakeAccount(
                    stakeAccount = item.getString("stakeAccount"),
                    voter = item.optString("voter", null),
                    stake = item.optLong("stake", 0L),
                    activationEpoch = item.optLong("activationEpoch", 0L),
                    deactivationEpoch = if (item.isNull("deactivationEpoch")) null else item.optLong("deactivationEpoch", 0L),
                    state = item.optString("state", "unknown")
                )
            )
            i++
        }
        return StakeAccountsResponse(
            accounts = result,
            total = json.optInt("total", result.size)
        )
    }

    /**
     * Both tokenAddress and tokenAccount are required, so an entry missing either aborts the page.
     * priceUsdt is null when absent or null rather than 0.0, and balance stays text with "0" as
     * its fallback.
     */
    private fun parseTokenAccountsResponse(json: JSONObject): TokenAccountsResponse {
        val items = json.optJSONArray("items") ?: JSONArray()
        val result = mutableListOf<SolscanTokenAccount>()
        var i = 0
        while (i < items.length()) {
            val item = items.getJSONObject(i)
            result.add(
                SolscanTokenAccount(
                    tokenAddress = item.getString("tokenAddress"),
                    tokenAccount = item.getString("tokenAccount"),
                    tokenName = item.optString("tokenName", null),
                    tokenSymbol = item.optString("tokenSymbol", null),
                    tokenIcon = item.optString("tokenIcon", null),
                    balance = item.optString("balance", "0"),
                    decimals = item.optInt("decimals", 0),
                    priceUsdt = if (item.isNull("priceUsdt")) null else item.optDouble("priceUsdt", 0.0)
                )
            )
            i++
        }
        return TokenAccountsResponse(
            accounts = result,
            total = json.optInt("total", result.size)
        )
    }

    /**
     * address is required; amount stays text with "0" as its fallback, and percentage defaults to
     * 0.0. total falls back to the number of holders parsed.
     */
    private fun parseTokenHoldersResponse(json: JSONObject): TokenHoldersResponse {
        val items = json.optJSONArray("items") ?: JSONArray()
        val result = mutableListOf<TokenHolder>()
        var i = 0
        while (i < items.length()) {
            val item = items.getJSONObject(i)
            result.add(
                TokenHolder(
                    address = item.getString("address"),
                    owner = item.optString("owner", null),
                    amount = item.optString("amount", "0"),
                    rank = item.optInt("rank", 0),
                    percentage = item.optDouble("percentage", 0.0)
                )
            )
            i++
        }
        return TokenHoldersResponse(
            holders = result,
            total = json.optInt("total", result.size)
        )
    }

    /**
     * Delegates each entry to parseTokenMeta, so the same required address and nullable market
     * fields apply to every listed token.
     */
    private fun parseTokenListResponse(json: JSONObject): TokenListResponse {
        val items = json.optJSONArray("items") ?: JSONArray()
        val result = mutableListOf<TokenMeta>()
        var i = 0
        while (i < items.length()) {
            val item = items.getJSONObject(i)
            result.add(parseTokenMeta(item))
            i++
        }
        return TokenListResponse(
            tokens = result,
            total = json.optInt("total", result.size)
        )
    }

    /**
     * Every field uses an opt accessor here, so a missing key inside an entry never throws. A
     * missing price, volume or liquidity reads as 0.0.
     */
    private fun parseTokenMarkets(json: JSONObject): List<TokenMarket> {
        val items = json.optJSONArray("items") ?: JSONArray()
        val result = mutableListOf<TokenMarket>()
        var i = 0
        while (i < items.length()) {
            val item = items.getJSONObject(i)
            result.add(
                TokenMarket(
                    ammId = item.optString("ammId", null),
                    source = item.optString("source", null),
                    baseToken = item.optString("baseToken", null),
                    quoteToken = item.optString("quoteToken", null),
                    price = item.optDouble("price", 0.0),
                    volume24h = item.optDouble("volume24h", 0.0),
                    liquidity = item.optDouble("liquidity", 0.0)
                )
            )
            i++
        }
        return result
    }

    /**
     * Shared by getTokenMeta and parseTokenListResponse. tag is null when absent. The four market
     * numbers use isNull, so an unknown value stays null instead of showing as 0.0, whereas holder
     * and decimals default to 0.
     */
    private fun parseTokenMeta(json: JSONObject): TokenMeta {
        val tagArr = json.optJSONArray("tag")
        val tags = if (tagArr != null) {
            val list = mutableListOf<String>()
            var i = 0
            while (i < tagArr.length()) {
                list.add(tagArr.getString(i))
                i++
            }
            list
        } else {
            null
        }
        return TokenMeta(
            address = json.getString("address"),
            name = json.optString("name", null),
            symbol = json.optString("symbol", null),
            icon = json.optString("icon", null),
            decimals = json.optInt("decimals", 0),
            supply = json.optString("supply", null),
            holder = json.optLong("holder", 0L),
            creator = json.optString("creator", null),
            website = json.optString("website", null),
            twitter = json.optString("twitter", null),
            tag = tags,
            coingeckoId = json.optString("coingeckoId", null),
            marketCap = if (json.isNull("marketCap")) null else json.optDouble("marketCap", 0.0),
            price = if (json.isNull("price")) null else json.optDouble("price", 0.0),
            priceChange24h = if (json.isNull("priceChange24h")) null else json.optDouble("priceChange24h", 0.0),
            volume24h = if (json.isNull("volume24h")) null else json.optDouble("volume24h", 0.0)
        )
    }

    /**
     * Unlike parseTokenMeta, every number here defaults to 0.0 or 0, so an absent price cannot be
     * told apart from a zero price. updateTime is taken as a long, unconverted.
     */
    private fun parseTokenPrice(json: JSONObject): TokenPrice {
        return TokenPrice(
            address = json.optString("address", ""),
            price = json.optDouble("price", 0.0),
            priceChange24h = json.optDouble("priceChange24h", 0.0),
            volume24h = json.optDouble("volume24h", 0.0),
            marketCap = json.optDouble("marketCap", 0.0),
            updateTime = json.optLong("updateTime", 0L)
        )
    }

    /**
     * txHash is required per entry. amount stays text with "0" as its fallback, and decimals
     * defaults to 0, so the caller does any scaling of amount. total falls back to the number of
     * transfers parsed.
     */
    private fun parseTokenTransfersResponse(json: JSONObject): TokenTransfersResponse {
        val items = json.optJSONArray("items") ?: JSONArray()
        val result = mutableListOf<TokenTransfer>()
        var i = 0
        while (i < items.length()) {
            val item = items.getJSONObject(i)
            result.add(
                TokenTransfer(
                    txHash = item.getString("txHash"),
                    blockTime = item.optLong("blockTime", 0L),
                    from = item.optString("from", null),
                    to = item.optString("to", null),
                    amount = item.optString("amount", "0"),
                    decimals = item.optInt("decimals", 0)
                )
            )
            i++
        }
        return TokenTransfersResponse(
            transfers = result,
            total = json.optInt("total", result.size)
        )
    }

    /**
     * type defaults to "unknown". amount is nullable here, rather than defaulted to "0" as in the
     * transfer and balance parsers.
     */
    private fun parseTransactionActions(json: JSONObject): List<TransactionAction> {
        val items = json.optJSONArray("items") ?: JSONArray()
        val result = mutableListOf<TransactionAction>()
        var i = 0
        while (i < items.length()) {
            val item = items.getJSONObject(i)
            result.add(
                TransactionAction(
                    type = item.optString("type", "unknown"),
                    sourceOwner = item.optString("sourceOwner", null),
                    destinationOwner = item.optString("destinationOwner", null),
                    tokenAddress = item.optString("tokenAddress", null),
                    amount = item.optString("amount", null),
                    decimals = item.optInt("decimals", 0)
                )
            )
            i++
        }
        return result
    }

    /**
     * Used by getLastTransactions. It returns a bare list with no hasNext flag, unlike
     * parseAccountTransactionsResponse.
     */
    private fun parseTransactionSummaries(json: JSONObject): List<SolscanTransactionSummary> {
        val items = json.optJSONArray("items") ?: JSONArray()
        val result = mutableListOf<SolscanTransactionSummary>()
        var i = 0
        while (i < items.length()) {
            val item = items.getJSONObject(i)
            val txHash = item.getString("txHash")
            val blockTime = item.optLong("blockTime", 0L)
            val slot = item.optLong("slot", 0L)
            val status = item.optString("status", "unknown")
            val fee = item.optLong("fee", 0L)
            val signerArr = item.optJSONArray("signer")
            val signers = if (signerArr != null) {
                val list = mutableListOf<String>()
                var j = 0
                while (j < signerArr.length()) {
                    list.add(signerArr.getString(j))
                    j++
                }
                list
            } else {
                emptyList()
            }
            result.add(
                SolscanTransactionSummary(
                    txHash = txHash,
                    blockTime = blockTime,
                    slot = slot,
                    status = status,
                    fee = fee,
                    signer = signers
                )
            )
            i++
        }
        return result
    }

    /**
     * Sends the address as the only parameter; the unwrapped data object is mapped by
     * parseAccountDetail.
     */
    suspend fun getAccountDetail(address: String): AccountDetail {
        val params = mapOf("address" to address)
        val json = apiCall("/v2.0/account/detail", params)
        return parseAccountDetail(json)
    }

    suspend fun getAccountPortfolio(address: String): AccountPortfolio {
        val params = mapOf("address" to address)
        val json = apiCall("/v2.0/account/portfolio", params)
        return parseAccountPortfolio(json)
    }

    /**
     * limit is clamped to 1..40 before sending; for example, 100 becomes "40" and 0 becomes "1".
     * before and filter are added only when non-null, so otherwise the request carries neither
     * parameter.
     */
    suspend fun getAccountTransactions(address: String, before: String? = null, limit: Int = 20, filter: TransactionFilter? = null): AccountTransactionsResponse {
        val params = mutableMapOf(
            "address" to address,
            "limit" to limit.coerceIn(1, 40).toString()
        )
        if (before != null) {
            params["before"] = before
        }
        if (filter != null) {
            params["filter"] = filter.value
        }
        val json = apiCall("/v2.0/account/transactions", params)
        return parseAccountTransactionsResponse(json)
    }

    /**
     * offset and limit are sent unclamped, unlike the limit in getAccountTransactions. The token
     * filter is sent under the key token_address.
     */
    suspend fun getBalanceHistory(address: String, tokenAddress: String? = null, offset: Int = 0, limit: Int = 20): List<BalanceChange> {
        val params = mutableMapOf(
            "address" to address,
            "offset" to offset.toString(),
            "limit" to limit.toString()
        )
        if (tokenAddress != null) {
            params["token_address"] = tokenAddress
        }
        val json = apiCall("/v2.0/account/balance_change", params)
        return parseBalanceChanges(json)
    }

    /**
     * The slot number is sent under the key block as its decimal text.
     */
    suspend fun getBlockDetail(slot: Long): BlockDetail {
        val params = mapOf("block" to slot.toString())
        val json = apiCall("/v2.0/block/detail", params)
        return parseBlockDetail(json)
    }

    /**
     * limit is clamped to 1..50; for example, 75 sends "50" and -3 sends "1".
     */
    suspend fun getLastBlocks(limit: Int = 10): List<BlockSummary> {
        val params = mapOf("limit" to limit.coerceIn(1, 50).toString())
        val json = apiCall("/v2.0/block/last", params)
        return parseBlockSummaries(json)
    }

    /**
     * Uses the same 1..50 clamp as getLastBlocks, and parseTransactionSummaries maps the items.
     */
    suspend fun getLastTransactions(limit: Int = 10): List<SolscanTransactionSummary> {
        val params = mapOf("limit" to limit.coerceIn(1, 50).toString())
        val json = apiCall("/v2.0/transaction/last", params)
        return parseTransactionSummaries(json)
    }

    /**
     * The collection id is sent under the key collection, and the unwrapped object is mapped by
     * parseNftCollection.
     */
    suspend fun getNftCollection(collectionId: String): NFTCollection {
        val params = mapOf("collection" to collectionId)
        val json = apiCall("/v2.0/nft/collection", params)
        return parseNftCollection(json)
    }

    /**
     * page and page_size are sent as given, with no clamping.
     */
    suspend fun getNftCollectionItems(collectionId: String, page: Int = 1, pageSize: Int = 20): NFTItemsResponse {
        val params = mapOf(
            "collection" to collectionId,
            "page" to page.toString(),
            "page_size" to pageSize.toString()
        )
        val json = apiCall("/v2.0/nft/collection/items", params)
        return parseNftItemsResponse(json)
    }

    /**
     * The token address is sent under address, and the result is a single parsed item whose
     * attributes may be null.
     */
    suspend fun getNftItem(tokenAddress: String): NFTItem {
        val params = mapOf("address" to tokenAddress)
        val json = apiCall("/v2.0/nft/token", params)
        return parseNftItem(json)
    }

    /**
     * page and page_size are sent unclamped. The result carries a total that falls back to the
     * number of accounts returned.
     */
    suspend fun getStakeAccounts(address: String, page: Int = 1, pageSize: Int = 20): StakeAccountsResponse {
        val params = mapOf(
            "address" to address,
            "page" to page.toString(),
            "page_size" to pageSize.toString()
        )
        val json = apiCall("/v2.0/account/stake", params)
        return parseStakeAccountsResponse(json)
    }

    /**
     * Only pageSize is clamped, to 1..100; for example, 500 sends "100". type is sent through its
     * value property, with ALL as the default.
     */
    suspend fun getTokenAccounts(address: String, type: TokenAccountType = TokenAccountType.ALL, page: Int = 1, pageSize: Int = 20): TokenAccountsResponse {
        val params = mapOf(
            "address" to address,
            "type" to type.value,
            "page" to page.toString(),
            "page_size" to pageSize.coerceIn(1, 100).toString()
        )
        val json = apiCall("/v2.0/account/token-accounts", params)
        return parseTokenAccountsResponse(json)
    }

    /**
     * Sends page and page_size unclamped; each holder's amount is returned as text.
     */
    suspend fun getTokenHolders(address: String, page: Int = 1, pageSize: Int = 20): TokenHoldersResponse {
        val params = mapOf(
            "address" to address,
            "page" to page.toString(),
            "page_size" to pageSize.toString()
        )
        val json = apiCall("/v2.0/token/holders", params)
        return parseTokenHoldersResponse(json)
    }

    /**
     * Returns every market entry in the unwrapped items array, in response order.
     */
    suspend fun getTokenMarkets(address: String): List<TokenMarket> {
        val params = mapOf("address" to address)
        val json = apiCall("/v2.0/token/markets", params)
        return parseTokenMarkets(json)
    }

    /**
     * Requires address in the response; a body without it throws JSONException from
     * parseTokenMeta.
     */
    suspend fun getTokenMeta(address: String): TokenMeta {
        val params = mapOf("address" to address)
        val json = apiCall("/v2.0/token/meta", params)
        return parseTokenMeta(json)
    }

    /**
     * Every field of the result falls back to zero, so a price of 0.0 may also mean the API sent
     * no price.
     */
    suspend fun getTokenPrice(address: String): TokenPrice {
        val params = mapOf("address" to address)
        val json = apiCall("/v2.0/token/price", params)
        return parseTokenPrice(json)
    }

    /**
     * page and page_size are sent as given. Each transfer keeps its amount as text together with
     * its decimals.
     */
    suspend fun getTokenTransfers(address: String, page: Int = 1, pageSize: Int = 20): TokenTransfersResponse {
        val params = mapOf(
            "address" to address,
            "page" to page.toString(),
            "page_size" to pageSize.toString()
        )
        val json = apiCall("/v2.0/token/transfer", params)
        return parseTokenTransfersResponse(json)
    }

    /**
     * The transaction hash is sent under the key tx, as in getTransactionDetail.
     */
    suspend fun getTransactionActions(txHash: String): List<TransactionAction> {
        val params = mapOf("tx" to txHash)
        val json = apiCall("/v2.0/transaction/actions", params)
        return parseTransactionActions(json)
    }

    /**
     * Throws JSONException if the unwrapped object lacks txHash or slot.
     */
    suspend fun getTransactionDetail(txHash: String): SolscanTransaction {
        val params = mapOf("tx" to txHash)
        val json = apiCall("/v2.0/transaction/detail", params)
        return parseSolscanTransaction(json)
    }

    /**
     * limit is clamped to 1..50, the same clamp as getLastBlocks.
     */
    suspend fun getTrendingTokens(limit: Int = 10): List<TrendingToken> {
        val params = mapOf("limit" to limit.coerceIn(1, 50).toString())
        val json = apiCall("/v2.0/market/trending", params)
        return parseTrendingTokens(json)
    }

    /**
     * Reads the field once into a local, so the null check and the empty check see the same value.
     * An empty string counts as no key.
     */
    fun hasApiKey(): Boolean {
        val key = apiKey
        return !key.isNullOrEmpty()
    }

    /**
     * sort_by and sort_order are always sent, by default market cap in descending order. keyword
     * is added only when non-null, and page and page_size are sent unclamped.
     */
    suspend fun searchTokens(keyword: String? = null, sortBy: TokenSortField = TokenSortField.MARKET_CAP, sortOrder: SortOrder = SortOrder.DESC, page: Int = 1, pageSize: Int = 20): TokenListResponse {
        val params = mutableMapOf(
            "sort_by" to sortBy.value,
            "sort_order" to sortOrder.value,
            "page" to page.toString(),
            "page_size" to pageSize.toString()
        )
        if (keyword != null) {
            params["keyword"] = keyword
        }
        val json = apiCall("/v2.0/token/list", params)
        return parseTokenListResponse(json)
    }

    /**
     * Takes effect on the next request, because apiCall reads apiKey each time. The key is stored
     * as given, with no validation.
     */
    fun setApiKey(key: String) {
        apiKey = key
    }

    // ========== Configuration ==========

    private var baseUrl: String = PRO_API_BASE_URL

    fun setBaseUrl(url: String) {
        baseUrl = url.trimEnd('/')
    }
}
