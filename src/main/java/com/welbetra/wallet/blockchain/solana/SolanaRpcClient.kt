/*
 * Wraps the Solana JSON-RPC API in suspend functions that build positional parameters, send them
 * through one private helper and map each reply into typed results. Every public method fills a
 * JSONArray of arguments, often ending in a config object carrying commitment or encoding, and
 * passes it to rpcCall. rpcCall posts a JSON-RPC 2.0 envelope over OkHttp on the IO dispatcher and
 * returns the raw "result" value; rpcCallAsObject narrows that to a JSONObject for replies whose
 * data sits under a "value" field. Higher-level helpers chain these calls: confirmTransaction
 * polls getSignatureStatus, getBalances reads getMultipleAccounts, and estimateTransactionFee
 * combines getRecentPrioritizationFees with the transaction's own compute-budget instructions. The
 * state shared across calls is the endpoint in rpcUrl, read when each request is built, and an
 * atomic counter that numbers requests.
 */
package com.welbetra.wallet.blockchain.solana

import com.welbetra.wallet.core.crypto.Base58
import java.io.IOException
import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Base64
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

/**
 * Solana Blockchain Service
 *
 * Client for the Solana JSON-RPC API.
 *
 * Supports:
 * - Account information and balances
 * - Transaction submission and confirmation
 * - SPL token operations
 * - Staking information
 * - Network information
 */
@Singleton
class SolanaRpcClient @Inject constructor() {

    /**
     * One HTTP client serves every request from this instance, so its connection pool is reused.
     * The read timeout is twice the connect and write timeouts, which leaves room for slow RPC
     * methods such as getProgramAccounts. retryOnConnectionFailure lets OkHttp retry a request
     * once a connection attempt fails, before rpcCall sees an IOException.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    /**
     * Supplies the JSON-RPC "id" of each request. getAndIncrement makes ids unique per instance
     * even when coroutines call concurrently: the first request gets 1, the next 2, and so on.
     */
    private val requestIdCounter = AtomicLong(1)

    /**
     * Current RPC endpoint URL
     */
    var rpcUrl: String = MAINNET_URL

    /**
     * Default commitment level
     */
    var defaultCommitment: Commitment = Commitment.CONFIRMED

    // ===== Account Information =====

    /**
     * Get SOL balance in lamports
     *
     * @param address The Solana address
     * @return Balance in lamports
     */
    suspend fun getBalance(address: SolanaAddress): Long {
        // The node expects the base58 address as the only positional argument. No config object is
        // sent, so the node applies its own default commitment.
        val params = JSONArray().apply {
            put(address.toBase58())
        }

        // The reply has the shape {context, value}, and "value" holds the balance in lamports as a
        // plain number.
        val result = rpcCallAsObject("getBalance", params)
        return result.getLong("value")
    }

    /**
     * Get SOL balance
     */
    suspend fun getBalance(address: String): Long = getBalance(SolanaAddress.fromBase58(address))

    /**
     * Get fee for message
     */
    suspend fun getFeeForMessage(
        message: String,
        commitment: Commitment = Commitment.CONFIRMED
    ): Long? {
        // The message must already be a base64-encoded serialized message; the overload below
        // produces one from a SolanaTransaction. The commitment travels as the second, config
        // argument.
        val params = JSONArray().apply {
            put(message)
            put(JSONObject().put("commitment", commitment.value))
        }

        val result = rpcCallAsObject("getFeeForMessage", params)
        // A JSON null "value" means the node could not price the message, for example when its
        // blockhash is unknown. That case is returned as null so callers can tell it apart from a
        // fee of zero.
        return if (result.isNull("value")) null else result.getLong("value")
    }

    /**
     * Get fee for transaction
     */
    suspend fun getFeeForMessage(
        transaction: SolanaTransaction,
        commitment: Commitment = Commitment.CONFIRMED
    ): Long? {
        // Only the message bytes returned by getMessageToSign are encoded, not the signatures,
        // because the RPC method prices a message, not a signed transaction.
        val encodedMessage = Base64.getEncoder().encodeToString(transaction.getMessageToSign())
        return getFeeForMessage(encodedMessage, commitment)
    }

    /**
     * Get signatures for an address
     */
    suspend fun getSignaturesForAddress(
        address: SolanaAddress,
        limit: Int = 1000,
        before: String? = null,
        until: String? = null,
        commitment: Commitment = Commitment.CONFIRMED
    ): List<SignatureInfo> {
        // Checked before any network call, so a limit of 0 or 1001 fails with
        // IllegalArgumentException and nothing is sent.
        require(limit in 1..1000) { "Limit must be between 1 and 1000" }

        // before and until are signatures that bound the page. Passing the last signature of one
        // page as before fetches the next older page. Null bounds are left out of the config
        // rather than sent as JSON null.
        val configParams = JSONObject().apply {
            put("limit", limit)
            put("commitment", commitment.value)
            before?.let { put("before", it) }
            until?.let { put("until", it) }
        }

        val params = JSONArray().apply {
            put(address.toBase58())
            put(configParams)
        }

        // This method replies with a bare array rather than a {context, value} object, so rpcCall
        // is used directly and the result is cast to JSONArray.
        val result = rpcCall("getSignaturesForAddress", params)
        val array = result as JSONArray

        val signatures = mutableListOf<SignatureInfo>()
        for (i in 0 until array.length()) {
            val obj = array.getJSONObject(i)
            // err keeps the node's error JSON as text and is null for a successful transaction.
            // blockTime and memo turn JSON null into Kotlin null; otherwise optLong would yield 0
            // for blockTime.
            signatures.add(SignatureInfo(
                signature = obj.getString("signature"),
                slot = obj.getLong("slot"),
                blockTime = if (obj.isNull("blockTime")) null else obj.optLong("blockTime", 0),
                err = obj.opt("err")?.takeIf { it != JSONObject.NULL }?.toString(),
                memo = if (obj.isNull("memo")) null else obj.optString("memo", null),
                confirmationStatus = obj.optString("confirmationStatus", null)
            ))
        }
        // Entries keep the node's order, which runs from newest to oldest signature.
        return signatures
    }

    /**
     * Get signatures for an address
     */
    suspend fun getSignaturesForAddress(
        address: String,
        limit: Int = 1000,
        before: String? = null,
        until: String? = null,
        commitment: Commitment = Commitment.CONFIRMED
    ): List<SignatureInfo> {
        // Parses the string address first, so a malformed address fails here, before any request
        // is built.
        return getSignaturesForAddress(
            SolanaAddress.fromBase58(address),
            limit,
            before,
            until,
            commitment
        )
    }

    /**
     * Wait for transaction confirmation
     *
     * @param signature The transaction signature
     * @param commitment The desired commitment level
     * @param timeoutMs Maximum time to wait in milliseconds
     * @return true if confirmed, false if timeout
     */
    suspend fun confirmTransaction(
        signature: String,
        commitment: Commitment = Commitment.CONFIRMED,
        timeoutMs: Long = 30000
    ): Boolean {
        // The timeout is measured against wall-clock time from the first poll. Each RPC round trip
        // adds to the elapsed time, so the call can run past timeoutMs by up to one request plus
        // one delay.
        val startTime = System.currentTimeMillis()

        // Each pass asks for one status and then sleeps. With the default 30,000 ms timeout and
        // 500 ms delay, that is at most about 60 polls, fewer when requests are slow.
        while (System.currentTimeMillis() - startTime < timeoutMs) {
            // A null status means the node does not yet know the signature, so the loop waits and
            // polls again instead of failing.
            val status = getSignatureStatus(signature)

            if (status != null) {
                // Check for errors
                if (status.err != null) {
                    // A transaction that landed with an error will never become successful, so
                    // polling stops at once with an exception instead of returning false after the
                    // timeout.
                    throw SolanaRpcException("Transaction failed: ${status.err}")
                }

                // Check confirmation status
                val confirmed = when (commitment) {
                    // Any non-null status means the signature has at least been processed, so
                    // PROCESSED succeeds on the first status seen.
                    Commitment.PROCESSED -> true // Any status means processed
                    // "finalized" counts as confirmed too, because finalization comes after
                    // confirmation. A status reported as "processed" keeps the loop running.
                    Commitment.CONFIRMED -> status.confirmationStatus in listOf("confirmed", "finalized")
                    Commitment.FINALIZED -> status.confirmationStatus == "finalized"
                }

                // Network and RPC errors thrown by getSignatureStatus are not caught here, so they
                // end the wait at once rather than being retried.
                if (confirmed) return true
            }

            delay(500) // Poll every 500ms
        }

        // Timing out returns false rather than throwing. A later call can still find the
        // transaction confirmed.
        return false
    }

    /**
     * Get estimated transaction fee
     */
    suspend fun estimateTransactionFee(transaction: SolanaTransaction, includeBaseFee: Boolean = true): Long {
        // Base fee is 5000 lamports per signature
        val signatureCount = transaction.getMessage().header.numRequiredSignatures
        // The base fee scales with the signatures the message header requires. For example, two
        // required signatures give 10,000 lamports. With includeBaseFee false, only the priority
        // part below is returned.
        val baseFee = if (includeBaseFee) signatureCount * 5000L else 0L

        // Median of the recent prioritization fees for the transaction's accounts
        val accountsInTx = transaction.getMessage().accountKeys
        // Passing the transaction's account keys asks the node for fees paid in recent slots by
        // transactions that lock those accounts.
        val priorityFees = getRecentPrioritizationFees(accountsInTx)

        val priorityFee = if (priorityFees.isNotEmpty()) {
            // Takes the element at index size / 2 of the sorted fees, which for an even count is
            // the upper of the two middle values. For example, fees [0, 30, 10, 20] sort to [0,
            // 10, 20, 30], and index 2 gives 20.
            priorityFees.map { it.prioritizationFee }.sorted()[priorityFees.size / 2]
        } else 0L

        // That fee is a price in micro-lamports per compute unit, paid on the unit limit: the one
        // the transaction's SetComputeUnitLimit instruction sets, else 200,000 units for each other
        // instruction, at most 1,400,000.
        val message = transaction.getMessage()
        // Splits instructions by program: those whose program id, looked up through programIdIndex
        // in accountKeys, is the compute-budget program, and all the others. The count of the
        // others drives the default limit.
        val (budget, others) = message.instructions.partition {
            message.accountKeys[it.programIdIndex.toInt()] == SolanaAddress.COMPUTE_BUDGET_PROGRAM
        }
        // Within the compute-budget instructions, the first whose data starts with discriminator
        // byte 2 is the unit-limit instruction; all others are ignored.
        val limitData = budget.firstOrNull { it.data.firstOrNull() == 2.toByte() }?.data
        // Reads the four bytes after the discriminator as a little-endian unsigned 32-bit unit
        // count. Data shorter than five bytes makes ByteBuffer.wrap throw
        // IndexOutOfBoundsException. When no such instruction exists, the cap applies: three
        // ordinary instructions give 600,000 units, and ten give 1,400,000 rather than 2,000,000.
        // A transaction with no other instructions gets a limit of 0 and so no priority fee.
        val unitLimit = limitData?.let { ByteBuffer.wrap(it, 1, 4).order(ByteOrder.LITTLE_ENDIAN).int.toLong() }
            ?: minOf(SolanaConstants.MAX_COMPUTE_UNITS.toLong(), SolanaConstants.DEFAULT_COMPUTE_UNITS.toLong() * others.size)

        // Adding 999,999 before dividing by 1,000,000 turns micro-lamports into lamports, rounding
        // up. For example, a fee of 1 micro-lamport per unit on 200,000 units is 200,000
        // micro-lamports, which charges 1 lamport instead of 0. A fee of 1,500 per unit on 300,000
        // units gives exactly 450 lamports.
        return baseFee + (priorityFee * unitLimit + 999_999) / 1_000_000
    }

    /**
     * Get account information
     *
     * @param address The account address
     * @param encoding The requested data encoding; only "base64" and "base58" data is decoded
     */
    suspend fun getAccountInfo(
        address: SolanaAddress,
        encoding: String = "base64"
    ): AccountInfo? {
        // The commitment here is fixed at CONFIRMED and does not follow defaultCommitment.
        val configParams = JSONObject().apply {
            put("encoding", encoding)
            put("commitment", Commitment.CONFIRMED.value)
        }

        val params = JSONArray().apply {
            put(address.toBase58())
            put(configParams)
        }

        val result = rpcCallAsObject("getAccountInfo", params)
        // A JSON null "value" means the account does not exist, and that case is returned as null
        // rather than as an empty AccountInfo.
        if (result.isNull("value")) return null

        // The next step expects "data" to be an array of [payload, encoding name] and decodes only
        // element 0. With "jsonParsed", data is an object, optJSONArray returns null, and data
        // stays null.
        val value = result.getJSONObject("value")

        // The decoder is chosen from the requested encoding, not from the encoding name the node
        // returns in element 1. Any encoding other than base64 or base58 leaves data null.
        val data = if (value.optJSONArray("data")?.length()?.let { it > 0 } == true) {
            when (encoding) {
                "base64" -> Base64.getDecoder().decode(value.optJSONArray("data")!!.getString(0))
                "base58" -> Base58.decode(value.optJSONArray("data")!!.getString(0))
                else -> null
            }
        } else null

        // getLong and getBoolean throw a JSONException if the node leaves out one of these fields.
        // A missing account, by contrast, is already handled above.
        return AccountInfo(
            lamports = value.getLong("lamports"),
            owner = SolanaAddress.fromBase58(value.getString("owner")),
            data = data,
            executable = value.getBoolean("executable"),
            rentEpoch = value.getLong("rentEpoch")
        )
    }

    /**
     * Get account information with parsed data
     */
    suspend fun getAccountInfoParsed(
        address: SolanaAddress,
        commitment: Commitment = Commitment.CONFIRMED
    ): ParsedAccountInfo? {
        // The node parses the account data when it knows the owning program. Otherwise it returns
        // the usual encoded array, so the data field of the result may be either shape.
        val configParams = JSONObject().apply {
            put("encoding", "jsonParsed")
            put("commitment", commitment.value)
        }

        val params = JSONArray().apply {
            put(address.toBase58())
            put(configParams)
        }

        val result = rpcCallAsObject("getAccountInfo", params)
        // A missing account comes back as a JSON null "value" and is returned as null.
        if (result.isNull("value")) return null

        // The data is kept as the raw org.json value, a JSONObject or a JSONArray, so callers pick
        // it apart themselves. space defaults to 0 when the node omits it.
        val value = result.getJSONObject("value")

        return ParsedAccountInfo(
            lamports = value.getLong("lamports"),
            owner = SolanaAddress.fromBase58(value.getString("owner")),
            executable = value.getBoolean("executable"),
            rentEpoch = value.getLong("rentEpoch"),
            data = value.opt("data"),
            space = value.optLong("space", 0)
        )
    }

    /**
     * Get multiple accounts
     */
    suspend fun getMultipleAccounts(
        addresses: List<SolanaAddress>,
        encoding: String = "base64",
        commitment: Commitment = Commitment.CONFIRMED
    ): List<AccountInfo?> {
        // The node accepts at most 100 keys per request. The check runs before anything is sent,
        // so a larger list throws instead of being split into batches.
        require(addresses.size <= 100) { "Maximum 100 accounts per request" }

        // Keys go in the caller's order, and the reply array follows the same order, which is what
        // lets getBalances pair results back to addresses by position.
        val addressesArray = JSONArray().apply {
            addresses.forEach { put(it.toBase58()) }
        }

        val configParams = JSONObject().apply {
            put("encoding", encoding)
            put("commitment", commitment.value)
        }

        val params = JSONArray().apply {
            put(addressesArray)
            put(configParams)
        }

        val result = rpcCallAsObject("getMultipleAccounts", params)
        // One slot per requested address: null for an account that does not exist, otherwise an
        // account object.
        val accounts = result.getJSONArray("value")

        val accountInfos = mutableListOf<AccountInfo?>()
        for (i in 0 until accounts.length()) {
            // Adding null keeps the indices aligned with the input list, so the result always has
            // exactly one entry per address.
            if (accounts.isNull(i)) {
                accountInfos.add(null)
            } else {
                val value = accounts.getJSONObject(i)
                // Data is decoded the same way as in getAccountInfo: element 0 of the data array,
                // decoded only for base64 and base58.
                val data = if (value.optJSONArray("data")?.length()?.let { it > 0 } == true) {
                    when (encoding) {
                        "base64" -> Base64.getDecoder().decode(value.optJSONArray("data")!!.getString(0))
                        "base58" -> Base58.decode(value.optJSONArray("data")!!.getString(0))
                        else -> null
                    }
                } else null

                accountInfos.add(AccountInfo(
                    lamports = value.getLong("lamports"),
                    owner = SolanaAddress.fromBase58(value.getString("owner")),
                    data = data,
                    executable = value.getBoolean("executable"),
                    rentEpoch = value.getLong("rentEpoch")
                ))
            }
        }
        // The result has the same length and order as addresses.
        return accountInfos
    }

    /**
     * Get balances for multiple addresses
     */
    suspend fun getBalances(addresses: List<SolanaAddress>): Map<SolanaAddress, Long> {
        // Inherits the 100-address limit of getMultipleAccounts and fetches full account data just
        // to read lamports.
        val accounts = getMultipleAccounts(addresses)
        // zip pairs each address with the account at the same index. An account that does not
        // exist maps to 0 lamports. A duplicate address yields one map entry, because both copies
        // map to the same key.
        return addresses.zip(accounts).associate { (addr, info) ->
            addr to (info?.lamports ?: 0L)
        }
    }

    /**
     * Get accounts owned by a program
     */
    suspend fun getProgramAccounts(
        programId: SolanaAddress,
        filters: List<ProgramAccountFilter>? = null,
        encoding: String = "base64",
        commitment: Commitment = Commitment.CONFIRMED
    ): List<ProgramAccount> {
        // With no filters, or an empty list, the "filters" key is left out and the node returns
        // every account the program owns.
        val configParams = JSONObject().apply {
            put("encoding", encoding)
            put("commitment", commitment.value)
            // The filters are combined by the node with logical AND. A list holding both DataSize
            // and Memcmp therefore matches only accounts that meet both.
            if (!filters.isNullOrEmpty()) {
                val filtersArray = JSONArray()
                for (filter in filters) {
                    // Only DataSize and Memcmp are translated. A filter of any other type adds
                    // nothing to the array.
                    if (filter is ProgramAccountFilter.DataSize) {
                        // dataSize matches accounts whose data is exactly this many bytes long.
                        filtersArray.put(JSONObject().put("dataSize", filter.size))
                    } else if (filter is ProgramAccountFilter.Memcmp) {
                        // memcmp compares the given bytes with the account data starting at
                        // offset. The bytes string is passed through as given, without
                        // re-encoding.
                        filtersArray.put(
                            JSONObject().put(
                                "memcmp",
                                JSONObject().put("offset", filter.offset).put("bytes", filter.bytes)
                            )
                        )
                    }
                }
                // The filters array is added only when there are filters, so a request with none
                // never carries an empty "filters" key.
                put("filters", filtersArray)
            }
        }

        val params = JSONArray().apply {
            put(programId.toBase58())
            put(configParams)
        }

        // Without a withContext option the node replies with a bare array of {pubkey, account}
        // entries, hence the direct cast to JSONArray.
        val result = rpcCall("getProgramAccounts", params) as JSONArray

        val programAccounts = mutableListOf<ProgramAccount>()
        for (i in 0 until result.length()) {
            // Each entry carries the account's key next to its account object, so the key comes
            // from "pubkey" rather than from the account itself.
            val obj = result.getJSONObject(i)
            val pubkey = obj.getString("pubkey")
            val account = obj.getJSONObject("account")
            val dataArray = account.optJSONArray("data")
            // The data array is decoded as in getAccountInfo: element 0, and only for base64 or
            // base58.
            val data = if (dataArray != null && dataArray.length() > 0) {
                when (encoding) {
                    "base64" -> Base64.getDecoder().decode(dataArray.getString(0))
                    "base58" -> Base58.decode(dataArray.getString(0))
                    else -> null
                }
            } else null

            // Fields are passed by position, so the order must match the ProgramAccount
            // constructor: key, lamports, owner, data, executable, rentEpoch.
            programAccounts.add(ProgramAccount(
                SolanaAddress.fromBase58(pubkey),
                account.getLong("lamports"),
                SolanaAddress.fromBase58(account.getString("owner")),
                data,
                account.getBoolean("executable"),
                account.getLong("rentEpoch")
            ))
        }
        // The node returns the accounts in no guaranteed order.
        return programAccounts
    }

    // ===== Block Information =====

    /**
     * Get block information
     *
     * @param slot The slot number
     * @param encoding The encoding format for transactions
     * @param maxSupportedTransactionVersion The maximum supported transaction version
     * @param commitment The commitment level
     */
    suspend fun getBlock(
        slot: Long,
        encoding: String = "jsonParsed",
        maxSupportedTransactionVersion: Int? = 0,
        commitment: Commitment = Commitment.CONFIRMED
    ): BlockInfo? {
        // Asks for full transaction details and rewards, so the reply can be large for busy slots.
        // The class's 60-second read timeout bounds how long the download may take.
        val configParams = JSONObject().apply {
            put("encoding", encoding)
            put("commitment", commitment.value)
            put("transactionDetails", "full")
            put("rewards", true)
            // Leaving maxSupportedTransactionVersion null omits it from the config, in which case
            // the node may refuse blocks that contain versioned transactions.
            maxSupportedTransactionVersion?.let { put("maxSupportedTransactionVersion", it) }
        }

        val params = JSONArray().apply {
            put(slot)
            put(configParams)
        }

        val result = rpcCall("getBlock", params)

        // The RPC returns a null result for a slot with no block. Both the org.json NULL sentinel
        // and its "null" string form are treated as that case.
        if (result == JSONObject.NULL || result.toString() == "null") return null

        val obj = result as JSONObject
        // Only summary fields are kept. transactionCount is the length of the transactions array,
        // or 0 when the array is absent.
        return BlockInfo(
            blockhash = obj.getString("blockhash"),
            previousBlockhash = obj.getString("previousBlockhash"),
            parentSlot = obj.getLong("parentSlot"),
            blockTime = if (obj.isNull("blockTime")) null else obj.optLong("blockTime", 0),
            blockHeight = if (obj.isNull("blockHeight")) null else obj.optLong("blockHeight", 0),
            transactionCount = obj.optJSONArray("transactions")?.length() ?: 0
        )
    }

    /**
     * Get block height
     */
    suspend fun getBlockHeight(commitment: Commitment = Commitment.FINALIZED): Long {
        // getBlockHeight, getSlot and getEpochInfo default to FINALIZED, unlike the CONFIRMED
        // default of most other methods here. That makes them lag a little behind the newest
        // blocks.
        val configParams = JSONObject().apply {
            put("commitment", commitment.value)
        }
        val params = JSONArray().apply { put(configParams) }
        val result = rpcCall("getBlockHeight", params)
        // The result is a bare JSON number, which is converted through its string form to a Long.
        return result.toString().toLong()
    }

    /**
     * Get block time
     */
    suspend fun getBlockTime(slot: Long): Long? {
        // The slot is the only argument, and no commitment is sent.
        val params = JSONArray().apply { put(slot) }
        val result = rpcCall("getBlockTime", params)
        // A null result means the node has no time for that slot. A non-numeric result becomes
        // null through toLongOrNull instead of throwing.
        return if (result == JSONObject.NULL || result.toString() == "null") null
        else result.toString().toLongOrNull()
    }

    /**
     * Get current slot
     */
    suspend fun getSlot(commitment: Commitment = Commitment.FINALIZED): Long {
        // Uses the same single-config-argument form as getBlockHeight.
        val configParams = JSONObject().apply {
            put("commitment", commitment.value)
        }
        val params = JSONArray().apply { put(configParams) }
        val result = rpcCall("getSlot", params)
        // Converted through the string form like getBlockHeight, so a non-numeric result throws
        // NumberFormatException.
        return result.toString().toLong()
    }

    /**
     * Get current epoch information
     */
    suspend fun getEpochInfo(commitment: Commitment = Commitment.FINALIZED): EpochInfo {
        // Only the commitment is sent, so the reply describes the current epoch.
        val configParams = JSONObject().apply {
            put("commitment", commitment.value)
        }
        val params = JSONArray().apply { put(configParams) }
        // This reply is a plain object with no {context, value} wrapper, so fields are read from
        // it directly.
        val result = rpcCallAsObject("getEpochInfo", params)

        // slotIndex counts slots into the epoch, out of slotsInEpoch. blockHeight and
        // transactionCount become null when the node reports JSON null.
        return EpochInfo(
            epoch = result.getLong("epoch"),
            slotIndex = result.getLong("slotIndex"),
            slotsInEpoch = result.getLong("slotsInEpoch"),
            absoluteSlot = result.getLong("absoluteSlot"),
            blockHeight = if (result.isNull("blockHeight")) null else result.optLong("blockHeight", 0),
            transactionCount = if (result.isNull("transactionCount")) null else result.optLong("transactionCount", 0)
        )
    }

    // ===== Transaction Operations =====

    /**
     * Get transaction details
     */
    suspend fun getTransaction(
        signature: String,
        commitment: Commitment = Commitment.CONFIRMED,
        maxSupportedTransactionVersion: Int? = 0,
        encoding: String = "jsonParsed"
    ): TransactionInfo? {
        // The default maxSupportedTransactionVersion of 0 lets the node return both legacy and
        // version-0 transactions.
        val configParams = JSONObject().apply {
            put("encoding", encoding)
            put("commitment", commitment.value)
            maxSupportedTransactionVersion?.let { put("maxSupportedTransactionVersion", it) }
        }

        // The signature is passed as the first positional argument and the config object as the
        // second.
        val params = JSONArray().apply {
            put(signature)
            put(configParams)
        }

        val result = rpcCall("getTransaction", params)
        // A transaction the node cannot find, or has not yet confirmed at this commitment, comes
        // back as a null result and is returned as null.
        if (result == JSONObject.NULL || result.toString() == "null") return null

        // The signature is passed in because the object returned by the node is parsed without
        // reading it back from there.
        return parseTransactionInfo(result as JSONObject, signature)
    }

    /**
     * Get signature statuses for multiple transactions
     */
    suspend fun getSignatureStatuses(
        signatures: List<String>,
        searchTransactionHistory: Boolean = false
    ): List<SignatureStatus?> {
        // Signatures are sent in the caller's order, and the reply array follows that order.
        val signaturesArray = JSONArray().apply {
            signatures.forEach { put(it) }
        }

        val configParams = JSONObject().apply {
            // With false, the node looks only in its recent status cache, so an older signature
            // can come back as null even if it succeeded.
            put("searchTransactionHistory", searchTransactionHistory)
        }

        val params = JSONArray().apply {
            put(signaturesArray)
            put(configParams)
        }

        // The statuses sit under "value" inside a {context, value} reply.
        val result = rpcCallAsObject("getSignatureStatuses", params)
        val statuses = result.getJSONArray("value")

        val signatureStatuses = mutableListOf<SignatureStatus?>()
        for (i in 0 until statuses.length()) {
            // null marks a signature the node does not know. Adding null keeps the results aligned
            // with the input list.
            if (statuses.isNull(i)) {
                signatureStatuses.add(null)
            } else {
                val status = statuses.getJSONObject(i)
                // confirmations becomes null rather than 0 when the node sends JSON null. err is
                // the error JSON as text, or null on success.
                signatureStatuses.add(SignatureStatus(
                    slot = status.getLong("slot"),
                    confirmations = if (status.isNull("confirmations")) null else status.optInt("confirmations", 0),
                    err = status.opt("err")?.takeIf { it != JSONObject.NULL }?.toString(),
                    confirmationStatus = status.optString("confirmationStatus", null)
                ))
            }
        }
        return signatureStatuses
    }

    /**
     * Get signature status
     */
    suspend fun getSignatureStatus(signature: String): SignatureStatus? {
        // Inherits searchTransactionHistory = false, so only recent signatures are found.
        // confirmTransaction and isSignatureConfirmed both depend on this.
        val statuses = getSignatureStatuses(listOf(signature))
        // The reply holds one entry for the one signature sent, so the first element is that
        // signature's status or null.
        return statuses.firstOrNull()
    }

    /**
     * Check if signature is confirmed
     */
    suspend fun isSignatureConfirmed(
        signature: String,
        commitment: Commitment = Commitment.CONFIRMED
    ): Boolean {
        // Unknown signatures count as not confirmed.
        val status = getSignatureStatus(signature) ?: return false
        // A failed transaction returns false here, whereas confirmTransaction throws for the same
        // status.
        if (status.err != null) return false

        // The same mapping as confirmTransaction: PROCESSED accepts any status, CONFIRMED accepts
        // confirmed or finalized, and FINALIZED accepts finalized only.
        return when (commitment) {
            Commitment.PROCESSED -> true
            Commitment.CONFIRMED -> status.confirmationStatus in listOf("confirmed", "finalized")
            Commitment.FINALIZED -> status.confirmationStatus == "finalized"
        }
    }

    /**
     * Send a signed transaction (raw bytes encoded in Base64)
     * NOTE: For better control, use sendTransaction with a SolanaTransaction object
     */
    suspend fun sendRawTransaction(
        encodedTransaction: String,
        skipPreflight: Boolean = false
    ): String {
        // The string must be a base64 serialized transaction. No preflightCommitment is sent, so
        // the node uses its own default, unlike sendTransaction.
        val configParams = JSONObject().apply {
            put("encoding", "base64")
            put("skipPreflight", skipPreflight)
        }

        // The encoded transaction comes first and the config object second.
        val params = JSONArray().apply {
            put(encodedTransaction)
            put(configParams)
        }

        // The result is the transaction's first signature as a base58 string. A failed preflight
        // check comes back as an RPC error, which rpcCall throws.
        val result = rpcCall("sendTransaction", params)
        // trim strips any whitespace around the signature string.
        return result.toString().trim()
    }

    /**
     * Send a signed transaction object
     */
    suspend fun sendTransaction(
        transaction: SolanaTransaction,
        skipPreflight: Boolean = false,
        preflightCommitment: Commitment = Commitment.FINALIZED,
        maxRetries: Int? = null
    ): String {
        // Checked before encoding, so a partly signed transaction throws IllegalArgumentException
        // and is never sent.
        require(transaction.isFullySigned()) { "Transaction is not fully signed" }

        // Encoded to match the "base64" encoding declared in the config below.
        val encodedTransaction = transaction.serializeBase64()

        // preflightCommitment sets the state the node simulates against before forwarding. The
        // default FINALIZED is stricter than the CONFIRMED default used elsewhere. A null
        // maxRetries is left out, so the node's own retry policy applies.
        val configParams = JSONObject().apply {
            put("encoding", "base64")
            put("skipPreflight", skipPreflight)
            // With skipPreflight true, the node does not run the simulation check before
            // forwarding the transaction.
            put("preflightCommitment", preflightCommitment.value)
            maxRetries?.let { put("maxRetries", it) }
        }

        val params = JSONArray().apply {
            put(encodedTransaction)
            put(configParams)
        }

        // Returns the signature the node reports. That only means the node accepted the
        // transaction, not that it landed; use confirmTransaction for that.
        val result = rpcCall("sendTransaction", params)
        // The signature is returned as text with surrounding whitespace removed.
        return result.toString().trim()
    }

    /**
     * Simulate a transaction
     */
    suspend fun simulateTransaction(
        transaction: SolanaTransaction,
        sigVerify: Boolean = false
    ): SimulationResult {
        // No fully-signed check is made here, unlike sendTransaction.
        val encodedTransaction = transaction.serializeBase64()

        val configParams = JSONObject().apply {
            put("encoding", "base64")
            // With sigVerify false, the node does not verify signatures during simulation.
            put("sigVerify", sigVerify)
            // Commitment is fixed at CONFIRMED for the simulated state.
            put("commitment", Commitment.CONFIRMED.value)
        }

        val params = JSONArray().apply {
            put(encodedTransaction)
            put(configParams)
        }

        // The simulation outcome sits under "value" of a {context, value} reply.
        val result = rpcCallAsObject("simulateTransaction", params)
        val value = result.getJSONObject("value")

        // A failed simulation is returned as data in err rather than thrown; only transport and
        // RPC-level errors throw. Logs default to an empty list and unitsConsumed to 0 when the
        // node leaves them out.
        return SimulationResult(
            err = value.opt("err")?.takeIf { it != JSONObject.NULL }?.toString(),
            logs = value.optJSONArray("logs")?.let { arr ->
                (0 until arr.length()).map { arr.getString(it) }
            } ?: emptyList(),
            unitsConsumed = value.optLong("unitsConsumed", 0)
        )
    }

    // ===== Transaction Parsing Helpers =====

    private fun parseTransactionInfo(json: JSONObject, signature: String): TransactionInfo {
        // The transaction body is kept as the raw JSONObject in the encoding that was requested.
        // Only meta is parsed. version is whatever the node sent, a string or a number, turned
        // into text, or null when absent.
        return TransactionInfo(
            signature = signature,
            slot = json.getLong("slot"),
            blockTime = if (json.isNull("blockTime")) null else json.optLong("blockTime", 0),
            meta = json.optJSONObject("meta")?.let { parseTransactionMeta(it) },
            transaction = json.optJSONObject("transaction"),
            version = json.opt("version")?.toString()
        )
    }

    /**
     * Parses the "meta" object of a transaction reply into TransactionMeta.
     */
    private fun parseTransactionMeta(json: JSONObject): TransactionMeta {
        // Every list defaults to empty when its array is missing, so callers can index preBalances
        // and postBalances without null checks. Only fee is required and throws when absent.
        return TransactionMeta(
            err = json.opt("err")?.takeIf { it != JSONObject.NULL }?.toString(),
            fee = json.getLong("fee"),
            preBalances = json.optJSONArray("preBalances")?.let { arr ->
                (0 until arr.length()).map { arr.getLong(it) }
            } ?: emptyList(),
            postBalances = json.optJSONArray("postBalances")?.let { arr ->
                (0 until arr.length()).map { arr.getLong(it) }
            } ?: emptyList(),
            preTokenBalances = json.optJSONArray("preTokenBalances")?.let { arr ->
                (0 until arr.length()).map { parseTokenBalanceInfo(arr.getJSONObject(it)) }
            } ?: emptyList(),
            postTokenBalances = json.optJSONArray("postTokenBalances")?.let { arr ->
                (0 until arr.length()).map { parseTokenBalanceInfo(arr.getJSONObject(it)) }
            } ?: emptyList(),
            logMessages = json.optJSONArray("logMessages")?.let { arr ->
                (0 until arr.length()).map { arr.getString(it) }
            } ?: emptyList(),
            computeUnitsConsumed = if (json.isNull("computeUnitsConsumed")) null
            else json.optLong("computeUnitsConsumed", 0)
        )
    }

    /**
     * Parses one entry of preTokenBalances or postTokenBalances into TokenBalanceInfo.
     */
    private fun parseTokenBalanceInfo(json: JSONObject): TokenBalanceInfo {
        // amount stays a string of raw base units. decimals says where the decimal point goes: an
        // amount of "1500000" with 6 decimals is 1.5 tokens.
        val uiTokenAmount = json.getJSONObject("uiTokenAmount")

        // optString with a null fallback gives null for a missing owner or programId, where the
        // node leaves those fields out.
        return TokenBalanceInfo(
            accountIndex = json.getInt("accountIndex"),
            mint = json.getString("mint"),
            owner = json.optString("owner", null),
            programId = json.optString("programId", null),
            uiTokenAmount = UiTokenAmount(
                amount = uiTokenAmount.getString("amount"),
                decimals = uiTokenAmount.getInt("decimals"),
                uiAmount = if (uiTokenAmount.isNull("uiAmount")) null
                else uiTokenAmount.optDouble("uiAmount", 0.0),
                uiAmountString = uiTokenAmount.optString("uiAmountString", null)
            )
        )
    }

    // ===== SPL Token Operations =====

    /**
     * Get token account balance
     */
    suspend fun getTokenAccountBalance(tokenAccount: SolanaAddress): TokenBalance {
        // Commitment is fixed at CONFIRMED here too.
        val configParams = JSONObject().apply {
            put("commitment", Commitment.CONFIRMED.value)
        }

        val params = JSONArray().apply {
            put(tokenAccount.toBase58())
            put(configParams)
        }

        // Fails with an RPC error, thrown by rpcCall, when the address is not a token account.
        val result = rpcCallAsObject("getTokenAccountBalance", params)
        val value = result.getJSONObject("value")

        // The raw amount is parsed into a BigInteger because token amounts are unsigned 64-bit
        // values and can exceed Long.MAX_VALUE. uiAmount falls back to 0.0 when missing or null.
        return TokenBalance(
            BigInteger(value.getString("amount")),
            value.getInt("decimals"),
            value.optDouble("uiAmount", 0.0)
        )
    }

    /**
     * Get token accounts owned by an address, filtered by mint or else by token program
     */
    suspend fun getTokenAccountsByOwner(
        owner: SolanaAddress,
        mint: SolanaAddress? = null,
        programId: SolanaAddress = SolanaAddress.TOKEN_PROGRAM
    ): List<TokenAccount> {
        // The node accepts one of the two filters. When a mint is given, programId is ignored, so
        // the filter is either by that mint or by the token program.
        val filter = JSONObject().apply {
            if (mint != null) {
                put("mint", mint.toBase58())
            } else {
                put("programId", programId.toBase58())
            }
        }

        val configParams = JSONObject().apply {
            // jsonParsed is required for the parsing below, which walks account.data.parsed.info.
            put("encoding", "jsonParsed")
            put("commitment", Commitment.CONFIRMED.value)
        }

        val params = JSONArray().apply {
            put(owner.toBase58())
            put(filter)
            put(configParams)
        }

        // The accounts sit under "value" of a {context, value} reply.
        val result = rpcCallAsObject("getTokenAccountsByOwner", params)
        val accounts = result.getJSONArray("value")

        val tokenAccounts = mutableListOf<TokenAccount>()
        for (i in 0 until accounts.length()) {
            val obj = accounts.getJSONObject(i)
            val pubkey = obj.getString("pubkey")
            // Any entry the node did not return in parsed form makes getJSONObject throw a
            // JSONException, which fails the whole call rather than skipping that entry.
            val info = obj.getJSONObject("account").getJSONObject("data")
                .getJSONObject("parsed").getJSONObject("info")
            // tokenAmount holds the raw amount string, the decimals and the float uiAmount.
            val tokenAmount = info.getJSONObject("tokenAmount")

            // Fields are passed by position: account key, mint, owner, raw amount, decimals,
            // uiAmount, state. A missing state is reported as "initialized".
            tokenAccounts.add(TokenAccount(
                SolanaAddress.fromBase58(pubkey),
                SolanaAddress.fromBase58(info.getString("mint")),
                SolanaAddress.fromBase58(info.getString("owner")),
                BigInteger(tokenAmount.getString("amount")),
                tokenAmount.getInt("decimals"),
                tokenAmount.optDouble("uiAmount", 0.0),
                info.optString("state", "initialized")
            ))
        }
        // One TokenAccount per account the node returned, in the node's order.
        return tokenAccounts
    }

    // ===== Staking Operations =====

    /**
     * Get stake account info
     */
    suspend fun getStakeActivation(
        stakeAccount: SolanaAddress,
        epoch: Long? = null,
        commitment: Commitment = Commitment.CONFIRMED
    ): StakeActivation {
        // A null epoch is left out, so the node reports activation for the current epoch.
        val configParams = JSONObject().apply {
            put("commitment", commitment.value)
            epoch?.let { put("epoch", it) }
        }

        val params = JSONArray().apply {
            put(stakeAccount.toBase58())
            put(configParams)
        }

        // The reply is a plain object with state, active and inactive fields.
        val result = rpcCallAsObject("getStakeActivation", params)

        // active and inactive are stake amounts in lamports. The state string is turned into
        // StakeState by its fromString.
        return StakeActivation(
            state = StakeState.fromString(result.getString("state")),
            active = result.getLong("active"),
            inactive = result.getLong("inactive")
        )
    }

    // ===== Network Information =====

    /**
     * Get node version
     */
    suspend fun getVersion(): VersionInfo {
        // Takes no parameters, so an empty params array is sent.
        val result = rpcCallAsObject("getVersion", JSONArray())

        // The field names contain hyphens, as the node sends them. feature-set falls back to 0
        // when absent.
        return VersionInfo(
            solanaCore = result.getString("solana-core"),
            featureSet = result.optLong("feature-set", 0)
        )
    }

    /**
     * Get cluster nodes
     */
    suspend fun getClusterNodes(): List<ClusterNode> {
        // The reply is a bare array with one entry per node in the cluster.
        val result = rpcCall("getClusterNodes", JSONArray()) as JSONArray

        val nodes = mutableListOf<ClusterNode>()
        for (i in 0 until result.length()) {
            val obj = result.getJSONObject(i)
            // Only pubkey is required. The network addresses and version become null when absent,
            // and featureSet and shredVersion become null when the node sends JSON null.
            nodes.add(ClusterNode(
                pubkey = obj.getString("pubkey"),
                gossip = obj.optString("gossip", null),
                tpu = obj.optString("tpu", null),
                rpc = obj.optString("rpc", null),
                version = obj.optString("version", null),
                featureSet = if (obj.isNull("featureSet")) null else obj.optLong("featureSet", 0),
                shredVersion = if (obj.isNull("shredVersion")) null else obj.optInt("shredVersion", 0)
            ))
        }
        // One ClusterNode per entry, in the node's order.
        return nodes
    }

    /**
     * Get health status
     */
    suspend fun getHealth(): String {
        // A healthy node returns a plain string result. An unhealthy one answers with an error
        // object, which rpcCall throws as SolanaRpcException, so this method either returns the
        // string or throws.
        return rpcCall("getHealth", JSONArray()).toString().trim()
    }

    /**
     * Get supply information
     */
    suspend fun getSupply(
        commitment: Commitment = Commitment.FINALIZED,
        excludeNonCirculatingAccountsList: Boolean = false
    ): SupplyInfo {
        // Setting excludeNonCirculatingAccountsList asks the node to leave out the list of
        // non-circulating account addresses, which can be long.
        val configParams = JSONObject().apply {
            put("commitment", commitment.value)
            put("excludeNonCirculatingAccountsList", excludeNonCirculatingAccountsList)
        }
        val params = JSONArray().apply { put(configParams) }

        // The totals sit under "value" of a {context, value} reply.
        val result = rpcCallAsObject("getSupply", params)
        val value = result.getJSONObject("value")

        // total, circulating and nonCirculating are lamport amounts.
        return SupplyInfo(
            total = value.getLong("total"),
            circulating = value.getLong("circulating"),
            nonCirculating = value.getLong("nonCirculating"),
            nonCirculatingAccounts = if (excludeNonCirculatingAccountsList) {
                // With the list excluded, the result is empty without looking at the reply.
                emptyList()
            } else {
                // A missing array also gives an empty list.
                value.optJSONArray("nonCirculatingAccounts")?.let { arr ->
                    (0 until arr.length()).map { arr.getString(it) }
                } ?: emptyList()
            }
        )
    }

    /**
     * Get recent prioritization fees
     */
    suspend fun getRecentPrioritizationFees(
        addresses: List<SolanaAddress> = emptyList()
    ): List<PrioritizationFee> {
        // An empty address list produces an empty array here and so no positional argument below.
        // The node then reports fees across all recent transactions instead of those touching
        // specific accounts.
        val addressesArray = if (addresses.isEmpty()) JSONArray() else JSONArray().apply {
            addresses.forEach { put(it.toBase58()) }
        }

        // The addresses go in as a single nested array, the method's one positional argument.
        val params = if (addressesArray.length() == 0) JSONArray() else JSONArray().apply {
            put(addressesArray)
        }

        // The reply is a bare array of {slot, prioritizationFee} entries. The fees are in
        // micro-lamports per compute unit, as estimateTransactionFee expects.
        val result = rpcCall("getRecentPrioritizationFees", params) as JSONArray

        val fees = mutableListOf<PrioritizationFee>()
        // One entry per recent slot, kept in the node's order. estimateTransactionFee sorts them
        // itself.
        for (i in 0 until result.length()) {
            val obj = result.getJSONObject(i)
            fees.add(PrioritizationFee(
                slot = obj.getLong("slot"),
                prioritizationFee = obj.getLong("prioritizationFee")
            ))
        }
        // Returns the fees built from the reply.
        return fees
    }

    // ===== Rent and Fees =====

    /**
     * Get minimum balance for rent exemption
     *
     * @param dataLength The account data length
     */
    suspend fun getMinimumBalanceForRentExemption(dataLength: Int): Long {
        // The data length in bytes is the only argument. A larger length needs a larger balance to
        // be rent exempt.
        val params = JSONArray().apply { put(dataLength) }
        val result = rpcCall("getMinimumBalanceForRentExemption", params)
        // The bare numeric result is read as a lamport amount through its string form.
        return result.toString().toLong()
    }

    /**
     * Get recent blockhash
     */
    @Deprecated("Use getLatestBlockhash instead", ReplaceWith("getLatestBlockhash(commitment)"))
    suspend fun getRecentBlockhash(
        commitment: Commitment = Commitment.FINALIZED
    ): RecentBlockhash {
        // The commitment is the only config field sent.
        val configParams = JSONObject().apply {
            put("commitment", commitment.value)
        }
        val params = JSONArray().apply { put(configParams) }
        // Newer nodes may no longer serve this method, in which case rpcCall throws
        // SolanaRpcException.
        val result = rpcCallAsObject("getRecentBlockhash", params)
        val value = result.getJSONObject("value")
        val feeCalculator = value.getJSONObject("feeCalculator")

        // Keeps only the blockhash and the lamports-per-signature from the fee calculator.
        return RecentBlockhash(
            blockhash = value.getString("blockhash"),
            feeCalculator = FeeCalculator(feeCalculator.getLong("lamportsPerSignature"))
        )
    }

    /**
     * Get latest blockhash
     */
    suspend fun getLatestBlockhash(
        commitment: Commitment = Commitment.FINALIZED
    ): BlockhashInfo {
        // Defaults to FINALIZED. A blockhash from a lower commitment is newer but can belong to a
        // fork that is later dropped.
        val configParams = JSONObject().apply {
            put("commitment", commitment.value)
        }
        val params = JSONArray().apply { put(configParams) }
        // The blockhash data sits under "value" of a {context, value} reply.
        val result = rpcCallAsObject("getLatestBlockhash", params)
        val value = result.getJSONObject("value")

        // A transaction built on this blockhash can land only while the block height has not
        // passed lastValidBlockHeight. Compare it with getBlockHeight to tell whether the
        // blockhash is still usable.
        return BlockhashInfo(
            blockhash = value.getString("blockhash"),
            lastValidBlockHeight = value.getLong("lastValidBlockHeight")
        )
    }

    // ===== Private Helpers =====

    private suspend fun rpcCall(method: String, params: JSONArray): Any {
        // Runs on the IO dispatcher, so callers may call from the main thread. rpcUrl is read here
        // for each request, so changing it affects only later calls.
        return withContext(Dispatchers.IO) {
            // The id is only sent in the request and not checked against the reply. Each call
            // waits on its own HTTP exchange, so replies cannot be mixed up.
            val requestId = requestIdCounter.getAndIncrement()

            // The JSON-RPC 2.0 envelope: version tag, id, method name and the positional params
            // array.
            val requestBody = JSONObject().apply {
                put("jsonrpc", "2.0")
                put("id", requestId)
                put("method", method)
                put("params", params)
            }.toString()

            // The Content-Type header is set explicitly on top of the body's own media type.
            val request = Request.Builder()
                .url(rpcUrl)
                .post(requestBody.toRequestBody(JSON_MEDIA_TYPE))
                .addHeader("Content-Type", "application/json")
                .build()

            // Bridges OkHttp's async callback into a suspension, so no thread stays blocked while
            // the request is in flight.
            suspendCancellableCoroutine<Response> { cont ->
                val call = client.newCall(request)
                // Cancelling the coroutine, for example when the caller's scope ends or a timeout
                // fires, cancels the HTTP call too, so no request runs on without anyone waiting
                // for its reply.
                cont.invokeOnCancellation {
                    // Cancelling the call makes OkHttp report a failure, which finds the
                    // continuation already cancelled.
                    call.cancel()
                }
                // enqueue runs the request on OkHttp's own thread pool. Exactly one of the two
                // callbacks fires per call.
                call.enqueue(object : Callback {
                    // The response is handed over unread. The use block that follows closes it,
                    // which releases the connection on every path, including the throws.
                    override fun onResponse(call: Call, response: Response) {
                        cont.resume(response)
                    }

                    // Network failures such as a timeout or refused connection reach the caller as
                    // an IOException, not as a SolanaRpcException.
                    override fun onFailure(call: Call, e: IOException) {
                        cont.resumeWithException(e)
                    }
                })
            }.use { response ->
                if (!response.isSuccessful) {
                    // Any status code outside 200 to 299 fails before the body is read, with the
                    // status code and message in the exception.
                    throw SolanaRpcException("HTTP error: ${response.code} ${response.message}")
                }

                // The body is read fully into memory as a string, so very large replies such as
                // getProgramAccounts cost that much memory.
                val responseBody = response.body?.string()
                    ?: throw SolanaRpcException("Empty response body")

                // A body that is not a JSON object makes this constructor throw a JSONException.
                val json = JSONObject(responseBody)

                // Check for RPC error
                if (json.has("error")) {
                    // JSON-RPC reports failures with HTTP 200 and an "error" member, so this check
                    // is needed as well as the status code check. The optional "data" member is
                    // kept as text for callers to inspect.
                    val error = json.getJSONObject("error")
                    // The exception message carries the JSON-RPC error code and message; the
                    // optional "data" member becomes the data argument.
                    throw SolanaRpcException(
                        "RPC error ${error.getInt("code")}: ${error.getString("message")}",
                        data = error.opt("data")?.toString()
                    )
                }

                // Returns the raw result: a JSONObject, JSONArray, number, string or
                // JSONObject.NULL. Each caller casts or converts it. get throws a JSONException
                // when the reply has no "result" member.
                json.get("result")
            }
        }
    }

    /**
     * For methods whose reply is an object, usually {context, value}. A null or array result makes
     * the cast throw ClassCastException instead of returning null.
     */
    private suspend fun rpcCallAsObject(method: String, params: JSONArray): JSONObject {
        // Any result that is not a JSONObject throws here, at the cast.
        return rpcCall(method, params) as JSONObject
    }

    /**
     * The companion holds the request media type, the public cluster endpoints and a ready-made
     * instance.
     */
    companion object {
        /**
         * Parsed once and reused for every request body.
         */
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()

        // RPC Endpoints
        const val MAINNET_URL = "https://api.mainnet-beta.solana.com"
        /**
         * Alternative endpoints; assign one to rpcUrl to switch clusters for all later calls.
         */
        const val DEVNET_URL = "https://api.devnet.solana.com"
        /**
         * Like DEVNET_URL, this endpoint is used only when assigned to rpcUrl.
         */
        const val TESTNET_URL = "https://api.testnet.solana.com"

        /**
         * Singleton instance
         */
        val instance = SolanaRpcClient()
    }
}
