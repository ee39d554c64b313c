package com.welbetra.wallet.blockchain.ethereum

import java.io.IOException
import java.math.BigDecimal
import java.math.BigInteger
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * Comprehensive Etherscan-compatible API client.
 *
 * Works with:
 * - Etherscan (Ethereum)
 * - Polygonscan (Polygon)
 * - Arbiscan (Arbitrum)
 * - BSCScan (BNB Chain)
 * - Optimistic Etherscan (Optimism)
 * - Base Etherscan (Base)
 *
 * Base URL: https://api.etherscan.io/api
 */
@Singleton
class EtherscanClient @Inject constructor() {

    companion object {
        // Default Etherscan API (Mainnet)
        const val ETHERSCAN_MAINNET = "https://api.etherscan.io/api"
        const val ETHERSCAN_GOERLI = "https://api-goerli.etherscan.io/api"
        const val ETHERSCAN_SEPOLIA = "https://api-sepolia.etherscan.io/api"

        // Other Etherscan-compatible APIs
        const val POLYGONSCAN = "https://api.polygonscan.com/api"
        const val ARBISCAN = "https://api.arbiscan.io/api"
        const val BSCSCAN = "https://api.bscscan.com/api"
        const val OPTIMISTIC_ETHERSCAN = "https://api-optimistic.etherscan.io/api"
        const val BASE_ETHERSCAN = "https://api.basescan.org/api"

        // Retry
        private const val MAX_RETRIES = 3
        /**
         * The delay doubles after each failed attempt, 1000 ms and then 2000 ms. With MAX_RETRIES
         * = 3, a call spends at most 3 s in backoff before giving up.
         */
        private const val INITIAL_RETRY_DELAY_MS = 1000L

        // Pagination defaults
        const val DEFAULT_PAGE = 1
        const val DEFAULT_OFFSET = 100
        const val MAX_OFFSET = 10000
    }

    /**
     * Each attempt has its own 30 s timeouts. retryOnConnectionFailure also lets OkHttp retry some
     * connection failures itself within one attempt.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    /**
     * This value is read when each URL is built, so a change applies from the next request.
     */
    private var baseUrl: String = ETHERSCAN_MAINNET
    /**
     * An empty key means no apikey parameter is sent.
     */
    private var apiKey: String = ""

    // Rate limiting: 5 requests per second max
    private var lastRequestTime: Long = 0
    private val rateLimitMutex = Mutex()
    private val minRequestIntervalMs = 200L // 5 requests per second

    /**
     * Configure the client for a specific network.
     */
    fun configure(baseUrl: String, apiKey: String = "") {
        this.baseUrl = baseUrl
        this.apiKey = apiKey
    }

    /**
     * Set the API key for authenticated requests.
     */
    fun setApiKey(key: String) {
        apiKey = key
    }

    /**
     * Set the network base URL.
     */
    fun setNetwork(networkBaseUrl: String) {
        baseUrl = networkBaseUrl
    }

    // ==================== ACCOUNT MODULE ====================

    /**
     * Get Ether balance for a single address.
     */
    suspend fun getBalance(address: String): BigInteger {
        val params = mapOf(
            "address" to address,
            "tag" to "latest"
        )
        val response = apiCall("account", "balance", params)
        // The wei amount arrives as a decimal string. BigInteger throws NumberFormatException on
        // anything else.
        return BigInteger(response)
    }

    /**
     * Get Ether balance for multiple addresses in a single call.
     * Max 20 addresses per request.
     */
    suspend fun getBalanceMulti(addresses: List<String>): List<AddressBalance> {
        // require throws IllegalArgumentException before any request when more than 20 addresses
        // are given. An empty list passes and sends an empty address value.
        require(addresses.size <= 20) { "Maximum 20 addresses per request" }

        val params = mapOf(
            "address" to addresses.joinToString(","),
            "tag" to "latest"
        )
        val response = apiCallArray("account", "balancemulti", params)

        // One entry per object in result. Each balance must be a whole-number string or BigInteger
        // throws NumberFormatException.
        return (0 until response.length()).map { index ->
            val obj = response.getJSONObject(index)
            AddressBalance(
                address = obj.getString("account"),
                balance = BigInteger(obj.getString("balance"))
            )
        }
    }

    /**
     * Get historical Ether balance for a single address at a specific block.
     */
    suspend fun getHistoricalBalance(address: String, blockNumber: Long): BigInteger {
        val params = mapOf(
            "address" to address,
            "blockno" to blockNumber.toString()
        )
        val response = apiCall("account", "balancehistory", params)
        return BigInteger(response)
    }

    /**
     * Get historical ERC20 token balance for an address at a specific block.
     */
    suspend fun getHistoricalTokenBalance(
        address: String,
        contractAddress: String,
        blockNumber: Long
    ): BigInteger {
        val params = mapOf(
            "address" to address,
            "contractaddress" to contractAddress,
            "blockno" to blockNumber.toString()
        )
        val response = apiCall("account", "tokenbalancehistory", params)
        return BigInteger(response)
    }

    /**
     * Get the ERC20 token balance of an address.
     */
    suspend fun getTokenBalance(address: String, contractAddress: String): BigInteger {
        val params = mapOf(
            "address" to address,
            "contractaddress" to contractAddress,
            "tag" to "latest"
        )
        val response = apiCall("account", "tokenbalance", params)
        return BigInteger(response)
    }

    /**
     * Get a list of normal transactions ("txlist").
     *
     * @param address The address to query
     * @param startBlock Start block number
     * @param endBlock End block number
     * @param page Page number
     * @param offset Number of transactions per page
     * @param sort Sort order: "asc" or "desc"
     */
    suspend fun getTransactions(
        address: String,
        startBlock: Long = 0,
        endBlock: Long = 99999999,
        page: Int = DEFAULT_PAGE,
        offset: Int = DEFAULT_OFFSET,
        sort: String = "desc"
    ): List<EtherscanTransaction> {
        val params = mapOf(
            "address" to address,
            "startblock" to startBlock.toString(),
            "endblock" to endBlock.toString(),
            "page" to page.toString(),
            "offset" to offset.toString(),
            "sort" to sort
        )
        val response = apiCallArray("account", "txlist", params)
        return parseTransactionList(response)
    }

    /**
     * Get a list of internal transactions by address ("txlistinternal").
     */
    suspend fun getInternalTransactions(
        address: String,
        startBlock: Long = 0,
        endBlock: Long = 99999999,
        page: Int = DEFAULT_PAGE,
        offset: Int = DEFAULT_OFFSET,
        sort: String = "desc"
    ): List<InternalTransaction> {
        val params = mapOf(
            "address" to address,
            "startblock" to startBlock.toString(),
            "endblock" to endBlock.toString(),
            "page" to page.toString(),
            "offset" to offset.toString(),
            "sort" to sort
        )
        val response = apiCallArray("account", "txlistinternal", params)
        return parseInternalTransactionList(response)
    }

    /**
     * Get a list of internal transactions by transaction hash.
     */
    suspend fun getInternalTransactionsByHash(txHash: String): List<InternalTransaction> {
        val params = mapOf("txhash" to txHash)
        val response = apiCallArray("account", "txlistinternal", params)
        // This uses the same action as getInternalTransactions but is keyed by txhash instead of
        // address.
        return parseInternalTransactionList(response)
    }

    /**
     * Get list of block rewards earned by miner address.
     */
    suspend fun getMinedBlocks(
        address: String,
        blockType: String = "blocks",
        page: Int = DEFAULT_PAGE,
        offset: Int = DEFAULT_OFFSET
    ): List<MinedBlock> {
        val params = mapOf(
            "address" to address,
            "blocktype" to blockType,
            "page" to page.toString(),
            "offset" to offset.toString()
        )
        val response = apiCallArray("account", "getminedblocks", params)

        return (0 until response.length()).map { index ->
            val obj = response.getJSONObject(index)
            MinedBlock(
                blockNumber = obj.getString("blockNumber").toLong(),
                timestamp = obj.getString("timeStamp").toLong(),
                blockReward = BigInteger(obj.getString("blockReward"))
            )
        }
    }

    /**
     * Get a list of ERC20 token transfer events.
     *
     * @param address The address to query
     * @param contractAddress Optional token contract address to filter by
     * @param startBlock Start block number
     * @param endBlock End block number
     * @param page Page number
     * @param offset Number of transactions per page
     * @param sort Sort order: "asc" or "desc"
     */
    suspend fun getTokenTransfers(
        address: String,
        contractAddress: String? = null,
        startBlock: Long = 0,
        endBlock: Long = 99999999,
        page: Int = DEFAULT_PAGE,
        offset: Int = DEFAULT_OFFSET,
        sort: String = "desc"
    ): List<TokenTransfer> {
        val params = mutableMapOf(
            "address" to address,
            "startblock" to startBlock.toString(),
            "endblock" to endBlock.toString(),
            "page" to page.toString(),
            "offset" to offset.toString(),
            "sort" to sort
        )
        // The filter is added only when contractAddress is non-null. An empty string is still sent
        // as an empty filter.
        contractAddress?.let { params["contractaddress"] = it }

        val response = apiCallArray("account", "tokentx", params)
        return parseTokenTransferList(response)
    }

    /**
     * Get a list of ERC721 (NFT) token transfer events.
     */
    suspend fun getNftTransfers(
        address: String,
        contractAddress: String? = null,
        startBlock: Long = 0,
        endBlock: Long = 99999999,
        page: Int = DEFAULT_PAGE,
        offset: Int = DEFAULT_OFFSET,
        sort: String = "desc"
    ): List<NftTransfer> {
        val params = mutableMapOf(
            "address" to address,
            "startblock" to startBlock.toString(),
            "endblock" to endBlock.toString(),
            "page" to page.toString(),
            "offset" to offset.toString(),
            "sort" to sort
        )
        contractAddress?.let { params["contractaddress"] = it }

        val response = apiCallArray("account", "tokennfttx", params)
        return parseNftTransferList(response)
    }

    /**
     * Get a list of ERC1155 token transfer events.
     */
    suspend fun getErc1155Transfers(
        address: String,
        contractAddress: String? = null,
        startBlock: Long = 0,
        endBlock: Long = 99999999,
        page: Int = DEFAULT_PAGE,
        offset: Int = DEFAULT_OFFSET,
        sort: String = "desc"
    ): List<Erc1155Transfer> {
        val params = mutableMapOf(
            "address" to address,
            "startblock" to startBlock.toString(),
            "endblock" to endBlock.toString(),
            "page" to page.toString(),
            "offset" to offset.toString(),
            "sort" to sort
        )
        contractAddress?.let { params["contractaddress"] = it }

        val response = apiCallArray("account", "token1155tx", params)
        return parseErc1155TransferList(response)
    }

    // ==================== TOKEN MODULE ====================

    /**
     * Get token info by contract address.
     * Returns null when nothing is found or the request fails.
     */
    suspend fun getTokenInfo(contractAddress: String): EtherscanTokenInfo? {
        // Any exception inside maps to null, the same as an empty result. That includes network
        // failures after retries, JSON errors and number parsing.
        return try {
            val params = mapOf("contractaddress" to contractAddress)
            val response = apiCallArray("token", "tokeninfo", params)

            // This return leaves getTokenInfo directly from inside the try.
            if (response.length() == 0) return null

            val obj = response.getJSONObject(0)
            // Only the first entry is used. divisor must parse as Int and totalSupply as
            // BigInteger; either failure is caught below and yields null. blueCheckmark is true
            // only for the exact text "true".
            EtherscanTokenInfo(
                contractAddress = obj.getString("contractAddress"),
                tokenName = obj.getString("tokenName"),
                symbol = obj.getString("symbol"),
                divisor = obj.getString("divisor").toInt(),
                tokenType = obj.getString("tokenType"),
                totalSupply = BigInteger(obj.getString("totalSupply")),
                blueCheckmark = obj.optString("blueCheckmark", "") == "true",
                description = obj.optString("description", ""),
                website = obj.optString("website", ""),
                email = obj.optString("email", ""),
                blog = obj.optString("blog", ""),
                reddit = obj.optString("reddit", ""),
                slack = obj.optString("slack", ""),
                facebook = obj.optString("facebook", ""),
                twitter = obj.optString("twitter", ""),
                bitcointalk = obj.optString("bitcointalk", ""),
                github = obj.optString("github", ""),
                telegram = obj.optString("telegram", ""),
                wechat = obj.optString("wechat", ""),
                linkedin = obj.optString("linkedin", ""),
                discord = obj.optString("discord", ""),
                whitepaper = obj.optString("whitepaper", ""),
                tokenPriceUSD = obj.optString("tokenPriceUSD", "0")
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Get token holder list for a contract address.
     */
    suspend fun getTokenHolders(
        contractAddress: String,
        page: Int = DEFAULT_PAGE,
        offset: Int = DEFAULT_OFFSET
    ): List<TokenHolder> {
        val params = mapOf(
            "contractaddress" to contractAddress,
            "page" to page.toString(),
            "offset" to offset.toString()
        )
        val response = apiCallArray("token", "tokenholderlist", params)

        return (0 until response.length()).map { index ->
            val obj = response.getJSONObject(index)
            TokenHolder(
                tokenHolderAddress = obj.getString("TokenHolderAddress"),
                tokenHolderQuantity = BigInteger(obj.getString("TokenHolderQuantity"))
            )
        }
    }

    // ==================== STATISTICS MODULE ====================

    /**
     * Get the total supply of Ether.
     */
    suspend fun getEthSupply(): BigInteger {
        val response = apiCall("stats", "ethsupply", emptyMap())
        return BigInteger(response)
    }

    /**
     * Get the current Ether price in BTC and USD.
     */
    suspend fun getEthPrice(): EthPrice {
        val response = apiCallObject("stats", "ethprice", emptyMap())
        return EthPrice(
            ethBtc = BigDecimal(response.getString("ethbtc")),
            ethBtcTimestamp = response.getString("ethbtc_timestamp").toLong(),
            ethUsd = BigDecimal(response.getString("ethusd")),
            ethUsdTimestamp = response.getString("ethusd_timestamp").toLong()
        )
    }

    /**
     * Get the total supply of a specific ERC20 token.
     */
    suspend fun getTokenTotalSupply(contractAddress: String): BigInteger {
        val params = mapOf("contractaddress" to contractAddress)
        val response = apiCall("stats", "tokensupply", params)
        return BigInteger(response)
    }

    /**
     * Get the circulating supply of a specific ERC20 token.
     */
    suspend fun getTokenCirculatingSupply(contractAddress: String): BigInteger {
        val params = mapOf("contractaddress" to contractAddress)
        val response = apiCall("stats", "tokenCsupply", params)
        return BigInteger(response)
    }

    /**
     * Get the Ethereum 2.0 supply information.
     */
    suspend fun getEth2Supply(): Eth2Supply {
        val response = apiCallObject("stats", "ethsupply2", emptyMap())
        // WithdrawalTotal defaults to "0" when absent; the other three keys are required.
        return Eth2Supply(
            ethSupply = BigInteger(response.getString("EthSupply")),
            eth2Staking = BigInteger(response.getString("Eth2Staking")),
            burntFees = BigInteger(response.getString("BurntFees")),
            withdrawalTotal = BigInteger(response.optString("WithdrawalTotal", "0"))
        )
    }

    /**
     * Get the current count of Ethereum Nodes.
     */
    suspend fun getNodeCount(): NodeCount {
        val response = apiCallObject("stats", "nodecount", emptyMap())
        return NodeCount(
            utcDate = response.getString("UTCDate"),
            totalNodeCount = response.getString("TotalNodeCount").toInt()
        )
    }

    /**
     * Get daily average block size for a date range.
     *
     * @param sort "asc" or "desc"
     */
    suspend fun getDailyAverageBlockSize(
        startDate: String,
        endDate: String,
        sort: String = "asc"
    ): List<DailyBlockSize> {
        val params = mapOf(
            "startdate" to startDate,
            "enddate" to endDate,
            "sort" to sort
        )
        val response = apiCallArray("stats", "dailyavgblocksize", params)

        return (0 until response.length()).map { index ->
            val obj = response.getJSONObject(index)
            DailyBlockSize(
                utcDate = obj.getString("UTCDate"),
                unixTimestamp = obj.getString("unixTimeStamp").toLong(),
                blockSizeBytes = obj.getString("blockSize_bytes").toLong()
            )
        }
    }

    // ==================== GAS TRACKER MODULE ====================

    /**
     * Get the current Safe, Proposed and Fast gas prices.
     */
    suspend fun getGasOracle(): GasOracle {
        val response = apiCallObject("gastracker", "gasoracle", emptyMap())
        return GasOracle(
            lastBlock = response.getString("LastBlock").toLong(),
            safeGasPrice = BigDecimal(response.getString("SafeGasPrice")),
            proposeGasPrice = BigDecimal(response.getString("ProposeGasPrice")),
            fastGasPrice = BigDecimal(response.getString("FastGasPrice")),
            suggestBaseFee = response.optString("suggestBaseFee", "0").let {
                // optString falls back to "0" only when the key is missing. An empty value is
                // mapped to zero here because BigDecimal("") throws.
                if (it.isEmpty()) BigDecimal.ZERO else BigDecimal(it)
            },
            gasUsedRatio = response.optString("gasUsedRatio", "").split(",").mapNotNull {
                it.toDoubleOrNull()
            }
        )
    }

    /**
     * Get the estimated confirmation time for a given gas price.
     *
     * @param gasPrice Gas price in Wei
     */
    suspend fun getGasEstimate(gasPrice: BigInteger): Long {
        val params = mapOf("gasprice" to gasPrice.toString())
        val response = apiCall("gastracker", "gasestimate", params)
        return response.toLong()
    }

    /**
     * Get daily average gas limit for a date range.
     */
    suspend fun getDailyAverageGasLimit(
        startDate: String,
        endDate: String,
        sort: String = "asc"
    ): List<DailyGasLimit> {
        val params = mapOf(
            "startdate" to startDate,
            "enddate" to endDate,
            "sort" to sort
        )
        val response = apiCallArray("stats", "dailyavggaslimit", params)

        return (0 until response.length()).map { index ->
            val obj = response.getJSONObject(index)
            DailyGasLimit(
                utcDate = obj.getString("UTCDate"),
                unixTimestamp = obj.getString("unixTimeStamp").toLong(),
                gasLimit = obj.getString("gasLimit").toLong()
            )
        }
    }

    /**
     * Get daily average gas price for a date range.
     */
    suspend fun getDailyAverageGasPrice(
        startDate: String,
        endDate: String,
        sort: String = "asc"
    ): List<DailyGasPrice> {
        val params = mapOf(
            "startdate" to startDate,
            "enddate" to endDate,
            "sort" to sort
        )
        val response = apiCallArray("stats", "dailyavggasprice", params)

        return (0 until response.length()).map { index ->
            val obj = response.getJSONObject(index)
            DailyGasPrice(
                utcDate = obj.getString("UTCDate"),
                unixTimestamp = obj.getString("unixTimeStamp").toLong(),
                maxGasPriceWei = BigInteger(obj.getString("maxGasPrice_Wei")),
                minGasPriceWei = BigInteger(obj.getString("minGasPrice_Wei")),
                avgGasPriceWei = BigInteger(obj.getString("avgGasPrice_Wei"))
            )
        }
    }

    // ==================== BLOCK MODULE ====================

    /**
     * Get block and uncle rewards by block number.
     */
    suspend fun getBlockReward(blockNumber: Long): BlockReward {
        val params = mapOf("blockno" to blockNumber.toString())
        val response = apiCallObject("block", "getblockreward", params)

        // uncles is always an empty list here. uncleInclusionReward falls back to "0" when the key
        // is absent.
        return BlockReward(
            blockNumber = response.getString("blockNumber").toLong(),
            timestamp = response.getString("timeStamp").toLong(),
            blockMiner = response.getString("blockMiner"),
            blockReward = BigInteger(response.getString("blockReward")),
            uncles = emptyList(),
            uncleInclusionReward = BigInteger(response.optString("uncleInclusionReward", "0"))
        )
    }

    /**
     * Get estimated block count and time remaining to a future block.
     */
    suspend fun getBlockCountdown(blockNumber: Long): BlockCountdown {
        val params = mapOf("blockno" to blockNumber.toString())
        val response = apiCallObject("block", "getblockcountdown", params)

        return BlockCountdown(
            currentBlock = response.getString("CurrentBlock").toLong(),
            countdownBlock = response.getString("CountdownBlock").toLong(),
            remainingBlock = response.getString("RemainingBlock").toLong(),
            estimateTimeInSec = response.getString("EstimateTimeInSec").toDouble()
        )
    }

    /**
     * Get block number by timestamp.
     *
     * @param timestamp Unix timestamp
     * @param closest "before" or "after"
     */
    suspend fun getBlockNumberByTimestamp(
        timestamp: Long,
        closest: String = "before"
    ): Long {
        val params = mapOf(
            "timestamp" to timestamp.toString(),
            "closest" to closest
        )
        val response = apiCall("block", "getblocknobytime", params)
        return response.toLong()
    }

    // ==================== CONTRACT MODULE ====================

    /**
     * Get the ABI of a verified smart contract.
     */
    suspend fun getContractAbi(address: String): String {
        val params = mapOf("address" to address)
        return apiCall("contract", "getabi", params)
    }

    /**
     * Get the source code of a verified smart contract.
     */
    suspend fun getContractSourceCode(address: String): ContractSourceCode? {
        val params = mapOf("address" to address)
        val response = apiCallArray("contract", "getsourcecode", params)

        // An empty result yields null; an API error with a text result throws.
        if (response.length() == 0) return null

        val obj = response.getJSONObject(0)
        // Every field defaults when absent. OptimizationUsed and Proxy are true only for "1", and
        // a non-numeric Runs becomes 0.
        return ContractSourceCode(
            sourceCode = obj.optString("SourceCode", ""),
            contractName = obj.optString("ContractName", ""),
            compilerVersion = obj.optString("CompilerVersion", ""),
            optimizationUsed = obj.optString("OptimizationUsed", "0") == "1",
            runs = obj.optString("Runs", "0").toIntOrNull() ?: 0,
            constructorArguments = obj.optString("ConstructorArguments", ""),
            evmVersion = obj.optString("EVMVersion", ""),
            library = obj.optString("Library", ""),
            licenseType = obj.optString("LicenseType", ""),
            proxy = obj.optString("Proxy", "0") == "1",
            implementation = obj.optString("Implementation", ""),
            swarmSource = obj.optString("SwarmSource", "")
        )
    }

    /**
     * Get contract creator address and creation transaction hash.
     */
    suspend fun getContractCreation(addresses: List<String>): List<ContractCreation> {
        // require throws IllegalArgumentException before any request when more than 5 addresses
        // are given.
        require(addresses.size <= 5) { "Maximum 5 addresses per request" }

        val params = mapOf("contractaddresses" to addresses.joinToString(","))
        val response = apiCallArray("contract", "getcontractcreation", params)

        return (0 until response.length()).map { index ->
            val obj = response.getJSONObject(index)
            ContractCreation(
                contractAddress = obj.getString("contractAddress"),
                contractCreator = obj.getString("contractCreator"),
                txHash = obj.getString("txHash")
            )
        }
    }

    // ==================== TRANSACTION MODULE ====================

    /**
     * Check the status of a contract execution.
     */
    suspend fun getTransactionStatus(txHash: String): TransactionExecutionStatus {
        val params = mapOf("txhash" to txHash)
        val response = apiCallObject("transaction", "getstatus", params)

        // isError is true only for "1", and errDescription defaults to empty.
        return TransactionExecutionStatus(
            isError = response.getString("isError") == "1",
            errDescription = response.optString("errDescription", "")
        )
    }

    /**
     * Check the status of a transaction receipt.
     */
    suspend fun getTransactionReceiptStatus(txHash: String): Boolean {
        val params = mapOf("txhash" to txHash)
        val response = apiCallObject("transaction", "gettxreceiptstatus", params)
        // Only a status of "1" counts as true. Any other value, including empty, returns false.
        return response.getString("status") == "1"
    }

    // ==================== HISTORICAL DATA METHODS ====================

    /**
     * Fetch all transactions with automatic pagination.
     * Continues fetching until an empty page or fewer results than offset are returned.
     * 
     * @param address The address to query transactions for
     * @param startBlock Starting block number (default 0)
     * @param endBlock Ending block number (default 99999999)
     * @return Complete list of all transactions for the address
     */
    suspend fun getAllTransactions(
        address: String,
        startBlock: Long = 0,
        endBlock: Long = 99999999
    ): List<EtherscanTransaction> {
        val allTransactions = mutableListOf<EtherscanTransaction>()
        // Pages start at 1. With offset 100, 250 matching records take three calls returning 100,
        // 100 and 50, and the short page ends the loop.
        var page = 1
        val offset = DEFAULT_OFFSET
        
        while (true) {
            val transactions = getTransactions(
                address = address,
                startBlock = startBlock,
                endBlock = endBlock,
                page = page,
                offset = offset
            )

            // An empty page also ends the loop. When the total is an exact multiple of 100, for
            // example 200, a third call returns nothing. An API error on a later page throws out of
            // the loop.
            if (transactions.isEmpty()) break
            
            allTransactions.addAll(transactions)
            
            // If we got fewer results than requested, we're done
            if (transactions.size < offset) break
            
            page++
        }
        
        return allTransactions
    }

    /**
     * Fetch all token transfers with automatic pagination.
     * Continues fetching until an empty page or fewer results than offset are returned.
     * 
     * @param address The address to query token transfers for
     * @param contractAddress Optional token contract address to filter by
     * @param startBlock Starting block number (default 0)
     * @param endBlock Ending block number (default 99999999)
     * @return Complete list of all token transfers for the address
     */
    suspend fun getAllTokenTransfers(
        address: String,
        contractAddress: String? = null,
        startBlock: Long = 0,
        endBlock: Long = 99999999
    ): List<TokenTransfer> {
        val allTransfers = mutableListOf<TokenTransfer>()
        // Pages of 100 are read until a short or empty page. 130 transfers take two calls
        // returning 100 and 30.
        var page = 1
        val offset = DEFAULT_OFFSET
        
        while (true) {
            val transfers = getTokenTransfers(
                address = address,
                contractAddress = contractAddress,
                startBlock = startBlock,
                endBlock = endBlock,
                page = page,
                offset = offset
            )

            // As in getAllTransactions, an empty page ends the loop.
            if (transfers.isEmpty()) break
            
            allTransfers.addAll(transfers)
            
            // If we got fewer results than requested, we're done
            if (transfers.size < offset) break
            
            page++
        }
        
        return allTransfers
    }

    // ==================== PRIVATE HELPER METHODS ====================

    private suspend fun apiCall(
        module: String,
        action: String,
        params: Map<String, String>
    ): String = withContext(Dispatchers.IO) {
        // withContext(Dispatchers.IO) keeps the blocking execute() call in executeRequest off the
        // caller's dispatcher.
        executeWithRateLimit {
            val url = buildUrl(module, action, params)
            val responseBody = executeRequest(url)
            // JSONObject throws JSONException on a non-JSON body. That is not an IOException, so
            // it is not retried.
            val json = JSONObject(responseBody)

            // getString throws when status or message is absent, so such a body fails before the
            // error check.
            val status = json.getString("status")
            val message = json.getString("message")
            val result = json.optString("result", "")

            // An error is raised when status is not "1" and message is not "OK"; the error text
            // Etherscan puts in result goes into the exception.
            if (status != "1" && message != "OK") {
                throw EtherscanException(json.getString("message"), result)
            }

            result
        }
    }

    private suspend fun apiCallArray(
        module: String,
        action: String,
        params: Map<String, String>
    ): JSONArray = withContext(Dispatchers.IO) {
        executeWithRateLimit {
            val url = buildUrl(module, action, params)
            val responseBody = executeRequest(url)
            val json = JSONObject(responseBody)

            val status = json.getString("status")
            val message = json.getString("message")

            // A failed status with an array result (e.g. "No transactions found") becomes an empty
            // array; a failed status with a text result is an API error and throws.
            if (status != "1" && message != "OK") {
                json.optJSONArray("result") ?: throw EtherscanException(message, json.optString("result", ""))
            } else {
                // getJSONArray throws JSONException when result is a string or missing, even with
                // status "1".
                json.getJSONArray("result")
            }
        }
    }

    private suspend fun apiCallObject(
        module: String,
        action: String,
        params: Map<String, String>
    ): JSONObject = withContext(Dispatchers.IO) {
        executeWithRateLimit {
            val url = buildUrl(module, action, params)
            val responseBody = executeRequest(url)
            val json = JSONObject(responseBody)

            val status = json.getString("status")
            val message = json.getString("message")

            // A failed status throws here, even with an array result. EtherscanException is rethrown
            // by executeWithRateLimit without a retry.
            if (status != "1" && message != "OK") {
                throw EtherscanException(json.getString("message"), json.optString("result", ""))
            }

            // The result must be a JSON object. A string result throws JSONException.
            json.getJSONObject("result")
        }
    }

    /**
     * baseUrl and apiKey are read on every call, so configure, setNetwork and setApiKey take
     * effect from the next request. toHttpUrl throws IllegalArgumentException when baseUrl is not
     * a valid http or https URL.
     */
    internal fun buildUrl(module: String, action: String, params: Map<String, String>): String {
        val urlBuilder = baseUrl.toHttpUrl().newBuilder()
            .addQueryParameter("module", module)
            .addQueryParameter("action", action)

        // addQueryParameter percent-encodes reserved characters in keys and values, so callers
        // pass raw text.
        params.forEach { (key, value) ->
            urlBuilder.addQueryParameter(key, value)
        }

        // With an empty key the apikey parameter is left out entirely rather than sent blank.
        if (apiKey.isNotEmpty()) {
            urlBuilder.addQueryParameter("apikey", apiKey)
        }

        return urlBuilder.build().toString()
    }

    internal fun executeRequest(url: String): String {
        val request = Request.Builder()
            .url(url)
            .get()
            .build()

        // execute() blocks the calling thread, so the api helpers run it inside Dispatchers.IO.
        val response = httpClient.newCall(request).execute()

        // use closes the response on every path, including the throw below.
        return response.use { resp ->
            if (!resp.isSuccessful) {
                // A non-2xx status is raised as IOException so that executeWithRateLimit retries
                // it.
                throw IOException("HTTP request failed: ${resp.code} ${resp.message}")
            }

            // string() reads the whole body into memory and can be called only once per response.
            resp.body?.string() ?: throw IOException("Empty response body")
        }
    }

    /**
     * Executes a block with rate limiting and retry logic.
     */
    private suspend fun <T> executeWithRateLimit(block: suspend () -> T): T {
        // Rate limiting
        rateLimitMutex.withLock {
            // The mutex is held across the delay, so concurrent callers queue up and each takes
            // the next slot at least 200 ms after the previous one. With three callers waiting,
            // the last starts about 400 ms after the first.
            val now = System.currentTimeMillis()
            val elapsed = now - lastRequestTime
            if (elapsed < minRequestIntervalMs) {
                delay(minRequestIntervalMs - elapsed)
            }
            // The clock is read again after the delay, so the next caller measures from when this
            // slot was actually taken, not from before the wait.
            lastRequestTime = System.currentTimeMillis()
        }

        var lastException: IOException? = null
        var currentDelay = INITIAL_RETRY_DELAY_MS

        // Only the slot taken above spaces the first attempt. Retries are spaced by the backoff
        // alone, 1000 ms and then 2000 ms. No wait follows the third failed attempt.
        repeat(MAX_RETRIES) { attempt ->
            try {
                return block()
            } catch (e: EtherscanException) {
                // API error, don't retry
                throw e
            } catch (e: IOException) {
                // Only IOException is retried, and that includes a non-2xx HTTP status from
                // executeRequest. JSONException, NumberFormatException and other runtime errors
                // leave on the first attempt.
                lastException = e
                if (attempt < MAX_RETRIES - 1) {
                    delay(currentDelay)
                    currentDelay *= 2 // Exponential backoff
                }
            }
        }

        // On this path every attempt threw IOException, so lastException is always set. The
        // fallback only keeps the throw non-null for the compiler.
        throw lastException ?: IOException("API call failed after $MAX_RETRIES attempts")
    }

    // ==================== PARSING HELPER METHODS ====================

    private fun parseTransactionList(array: JSONArray): List<EtherscanTransaction> {
        // Required fields use getString and throw JSONException when absent, which fails the whole
        // page. Optional fields default to empty, and txReceiptStatus is false when missing.
        return (0 until array.length()).map { index ->
            val obj = array.getJSONObject(index)
            EtherscanTransaction(
                blockNumber = obj.getString("blockNumber").toLong(),
                timestamp = obj.getString("timeStamp").toLong(),
                hash = obj.getString("hash"),
                nonce = obj.getString("nonce").toLong(),
                blockHash = obj.getString("blockHash"),
                transactionIndex = obj.getString("transactionIndex").toInt(),
                from = obj.getString("from"),
                to = obj.getString("to"),
                value = BigInteger(obj.getString("value")),
                gas = obj.getString("gas").toLong(),
                gasPrice = BigInteger(obj.getString("gasPrice")),
                isError = obj.getString("isError") == "1",
                txReceiptStatus = obj.optString("txreceipt_status", "") == "1",
                input = obj.getString("input"),
                contractAddress = obj.optString("contractAddress", ""),
                cumulativeGasUsed = obj.getString("cumulativeGasUsed").toLong(),
                gasUsed = obj.getString("gasUsed").toLong(),
                confirmations = obj.getString("confirmations").toLong(),
                methodId = obj.optString("methodId", ""),
                functionName = obj.optString("functionName", "")
            )
        }
    }

    /**
     * Missing required keys throw JSONException and fail the whole page. contractAddress, input,
     * traceId and errCode default to empty.
     */
    private fun parseInternalTransactionList(array: JSONArray): List<InternalTransaction> {
        return (0 until array.length()).map { index ->
            val obj = array.getJSONObject(index)
            InternalTransaction(
                blockNumber = obj.getString("blockNumber").toLong(),
                timestamp = obj.getString("timeStamp").toLong(),
                hash = obj.getString("hash"),
                from = obj.getString("from"),
                to = obj.getString("to"),
                value = BigInteger(obj.getString("value")),
                contractAddress = obj.optString("contractAddress", ""),
                input = obj.optString("input", ""),
                type = obj.getString("type"),
                gas = obj.getString("gas").toLong(),
                gasUsed = obj.getString("gasUsed").toLong(),
                traceId = obj.optString("traceId", ""),
                isError = obj.getString("isError") == "1",
                errCode = obj.optString("errCode", "")
            )
        }
    }

    private fun parseTokenTransferList(array: JSONArray): List<TokenTransfer> {
        return (0 until array.length()).map { index ->
            val obj = array.getJSONObject(index)
            TokenTransfer(
                blockNumber = obj.getString("blockNumber").toLong(),
                timestamp = obj.getString("timeStamp").toLong(),
                hash = obj.getString("hash"),
                nonce = obj.getString("nonce").toLong(),
                blockHash = obj.getString("blockHash"),
                from = obj.getString("from"),
                contractAddress = obj.getString("contractAddress"),
                to = obj.getString("to"),
                value = BigInteger(obj.getString("value")),
                tokenName = obj.getString("tokenName"),
                tokenSymbol = obj.getString("tokenSymbol"),
                tokenDecimal = obj.getString("tokenDecimal").toInt(),
                transactionIndex = obj.getString("transactionIndex").toInt(),
                gas = obj.getString("gas").toLong(),
                gasPrice = BigInteger(obj.getString("gasPrice")),
                gasUsed = obj.getString("gasUsed").toLong(),
                cumulativeGasUsed = obj.getString("cumulativeGasUsed").toLong(),
                input = obj.optString("input", ""),
                confirmations = obj.getString("confirmations").toLong()
            )
        }
    }

    private fun parseNftTransferList(array: JSONArray): List<NftTransfer> {
        return (0 until array.length()).map { index ->
            val obj = array.getJSONObject(index)
            NftTransfer(
                blockNumber = obj.getString("blockNumber").toLong(),
                timestamp = obj.getString("timeStamp").toLong(),
                hash = obj.getString("hash"),
                nonce = obj.getString("nonce").toLong(),
                blockHash = obj.getString("blockHash"),
                from = obj.getString("from"),
                contractAddress = obj.getString("contractAddress"),
                to = obj.getString("to"),
                tokenId = obj.getString("tokenID"),
                tokenName = obj.getString("tokenName"),
                tokenSymbol = obj.getString("tokenSymbol"),
                tokenDecimal = obj.getString("tokenDecimal").toInt(),
                transactionIndex = obj.getString("transactionIndex").toInt(),
                gas = obj.getString("gas").toLong(),
                gasPrice = BigInteger(obj.getString("gasPrice")),
                gasUsed = obj.getString("gasUsed").toLong(),
                cumulativeGasUsed = obj.getString("cumulativeGasUsed").toLong(),
                confirmations = obj.getString("confirmations").toLong()
            )
        }
    }

    private fun parseErc1155TransferList(array: JSONArray): List<Erc1155Transfer> {
        return (0 until array.length()).map { index ->
            val obj = array.getJSONObject(index)
            Erc1155Transfer(
                blockNumber = obj.getString("blockNumber").toLong(),
                timestamp = obj.getString("timeStamp").toLong(),
                hash = obj.getString("hash"),
                nonce = obj.getString("nonce").toLong(),
                blockHash = obj.getString("blockHash"),
                from = obj.getString("from"),
                contractAddress = obj.getString("contractAddress"),
                to = obj.getString("to"),
                tokenId = obj.getString("tokenID"),
                tokenValue = BigInteger(obj.getString("tokenValue")),
                tokenName = obj.getString("tokenName"),
                tokenSymbol = obj.getString("tokenSymbol"),
                transactionIndex = obj.getString("transactionIndex").toInt(),
                gas = obj.getString("gas").toLong(),
                gasPrice = BigInteger(obj.getString("gasPrice")),
                gasUsed = obj.getString("gasUsed").toLong(),
                cumulativeGasUsed = obj.getString("cumulativeGasUsed").toLong(),
                confirmations = obj.getString("confirmations").toLong()
            )
        }
    }
}
