/*
 * Wraps a TRON node client and a block-explorer client behind one injected singleton that answers
 * balance, resource, history, status and transfer queries. Most query methods first check
 * addresses with `tronAddress` via `require`, then run the remote call on `Dispatchers.IO`. They
 * map raw responses into this class's own data classes, formatting amounts with the private
 * helpers at the bottom. A transfer runs through three steps in order: build an unsigned
 * transaction, sign it with the 32-byte key, then broadcast it through `sendTransaction`. The
 * network and API-key setters change state held in the two shared clients, so they affect every
 * later call.
 */
package com.welbetra.wallet.blockchain.tron

import com.welbetra.wallet.blockchain.common.TransactionStatus
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * High-level TRON adapter.
 *
 * Provides a unified interface for:
 * - Address operations (validation, conversion)
 * - Balance queries (TRX and TRC-20 tokens)
 * - Transaction creation and broadcasting
 * - Transaction history retrieval
 * - Resource management (bandwidth, energy)
 */
@Singleton
class TronAdapter @Inject constructor(
    internal val rpcClient: TronRpcClient,
    internal val tronscanClient: TronscanClient,
    private val tronAddress: TronAddress,
    private val tronSigner: TronSigner,
    private val trc20Token: Trc20Token,
    private val energyBandwidth: EnergyBandwidth
) {
    // ==================== Address Operations ====================

    fun isValidAddress(address: String): Boolean = tronAddress.isValid(address)

    /**
     * Pure delegation with no validation here, so a malformed input is handled by
     * `tronAddress.fromHex`.
     */
    fun hexToBase58(hexAddress: String): String = tronAddress.fromHex(hexAddress)

    fun base58ToHex(address: String): String = tronAddress.toHex(address)

    // ==================== Balance ====================

    /**
     * Get TRX balance in SUN (smallest unit).
     * 1 TRX = 1,000,000 SUN
     */
    suspend fun getBalance(address: String): BigInteger = withContext(Dispatchers.IO) {
        // Fails fast with IllegalArgumentException before any network traffic when the address
        // does not validate.
        require(tronAddress.isValid(address)) { "Invalid TRON address: $address" }
        val account = rpcClient.getAccount(address)
        // The node reports the balance as a Long, which is widened here so callers can do
        // arithmetic without overflow.
        BigInteger.valueOf(account.balanceSun)
    }

    /**
     * Get TRX balance as a decimal TRX amount.
     */
    suspend fun getBalanceFormatted(address: String): BigDecimal = withContext(Dispatchers.IO) {
        // Reuses `getBalance`, so address validation and the IO switch happen there as well.
        val sun = getBalance(address)
        // Dividing by 1,000,000 at scale 6 is exact for any whole SUN value, e.g. 1,234,567 SUN
        // gives 1.234567 TRX, so DOWN rounding never drops a digit.
        BigDecimal(sun).divide(BigDecimal(SUN_PER_TRX), TRX_DECIMALS, RoundingMode.DOWN)
    }

    /**
     * Get TRC-20 token balance.
     */
    suspend fun getTokenBalance(address: String, contractAddress: String): BigInteger = withContext(Dispatchers.IO) {
        // Both the holder and the contract must pass the same TRON address check before the
        // contract is queried.
        require(tronAddress.isValid(address)) { "Invalid address: $address" }
        require(tronAddress.isValid(contractAddress)) { "Invalid contract address: $contractAddress" }
        trc20Token.balanceOf(contractAddress, address)
    }

    /**
     * Get TRC-20 token balance formatted with decimals.
     */
    suspend fun getTokenBalanceFormatted(
        address: String,
        contractAddress: String,
        decimals: Int? = null
    ): BigDecimal = withContext(Dispatchers.IO) {
        // No address checks happen here, and a null `decimals` is passed straight to
        // `balanceOfDecimal`, which decides how to scale.
        trc20Token.balanceOfDecimal(contractAddress, address, decimals)
    }

    /**
     * Get all TRC-20 token balances for address.
     */
    suspend fun getAllTokenBalances(address: String): List<TokenBalance> = withContext(Dispatchers.IO) {
        // Requests a single explorer page starting at offset 0 with limit 100, so at most that
        // page of tokens is returned.
        val tokens = tronscanClient.getAccountTrc20Tokens(address, 0, 100)
        // Each explorer token is copied field by field, and only `balanceFormatted` is computed
        // locally from the raw balance and decimals.
        tokens.tokens.map { token ->
            TokenBalance(
                contractAddress = token.contractAddress,
                name = token.name,
                symbol = token.symbol,
                decimals = token.decimals,
                balance = token.balance,
                balanceFormatted = formatTokenAmount(token.balance, token.decimals),
                priceInUsd = token.priceInUsd,
                valueInUsd = token.valueInUsd,
                logo = token.logo
            )
        }
    }

    /**
     * One row of an account's TRC-20 holdings; price, value and logo stay null when the explorer
     * supplies none.
     */
    data class TokenBalance(
        val contractAddress: String,
        val name: String,
        val symbol: String,
        val decimals: Int,
        val balance: BigInteger,
        val balanceFormatted: String,
        val priceInUsd: Double?,
        val valueInUsd: Double?,
        val logo: String?
    )

    // ==================== Account Resources ====================

    data class Resources(
        val freeNetUsed: Long,
        val freeNetLimit: Long,
        val netUsed: Long,
        val netLimit: Long,
        val energyUsed: Long,
        val energyLimit: Long,
        val totalNetLimit: Long,
        val totalEnergyLimit: Long
    ) {
        /**
         * Sums the unused staked and free bandwidth, e.g. netLimit 0 and freeNetLimit 600 with
         * freeNetUsed 150 gives 450.
         */
        val availableBandwidth: Long get() = (netLimit - netUsed) + (freeNetLimit - freeNetUsed)
        val availableEnergy: Long get() = energyLimit - energyUsed

        /**
         * `totalNetLimit` and `totalEnergyLimit` are not used by these derived values, which cover
         * only this account's own limits.
         */
        val totalBandwidth: Long get() = freeNetLimit + netLimit
        val usedBandwidth: Long get() = freeNetUsed + netUsed

        /**
         * With the numbers above, 150 used of 600 total gives 25.0, and the zero check returns 0.0
         * instead of dividing by zero for an account with no bandwidth.
         */
        val bandwidthPercentUsed: Double
            get() = if (totalBandwidth > 0) (usedBandwidth.toDouble() / totalBandwidth) * 100 else 0.0

        /**
         * Percent of energy used; returns 0.0 when the energy limit is 0, which avoids NaN.
         */
        val energyPercentUsed: Double
            get() = if (energyLimit > 0) (energyUsed.toDouble() / energyLimit) * 100 else 0.0
    }

    /**
     * Get bandwidth and energy resources for account.
     */
    suspend fun getAccountResources(address: String): Resources = withContext(Dispatchers.IO) {
        require(tronAddress.isValid(address)) { "Invalid TRON address: $address" }

        // Unlike `getAccountSummary`, this path makes only the resource call and builds
        // `Resources` from it alone.
        val resource = rpcClient.getAccountResource(address)

        Resources(
            freeNetUsed = resource.freeNetUsed,
            freeNetLimit = resource.freeNetLimit,
            netUsed = resource.netUsed,
            netLimit = resource.netLimit,
            energyUsed = resource.energyUsed,
            energyLimit = resource.energyLimit,
            totalNetLimit = resource.totalNetLimit,
            totalEnergyLimit = resource.totalEnergyLimit
        )
    }

    /**
     * Get full account summary including resources and staking.
     */
    suspend fun getAccountSummary(address: String): AccountSummary = coroutineScope {
        // Uses `coroutineScope` rather than `withContext`, so the three requests run concurrently
        // on the caller's dispatcher; if any of them throws, the scope cancels the others and
        // rethrows.
        require(tronAddress.isValid(address)) { "Invalid TRON address: $address" }

        val accountDeferred = async { rpcClient.getAccount(address) }
        val resourceDeferred = async { rpcClient.getAccountResource(address) }
        // The explorer result may be null, which later makes `transactionCount` fall back to 0.
        val tronscanDeferred = async { fetchTronscanAccount(address) }

        // The awaits run in sequence but the requests are already in flight, so the total wait is
        // roughly the slowest request rather than the sum.
        val account = accountDeferred.await()
        val resource = resourceDeferred.await()
        val tronscanInfo = tronscanDeferred.await()

        // `totalStaked` is derived here as the sum of the bandwidth and energy stakes, e.g. 100 +
        // 250 gives 350.
        AccountSummary(
            address = address,
            balanceSun = account.balanceSun,
            balanceTrx = account.balanceTrx,
            isActivated = account.isActivated,
            resources = Resources(
                freeNetUsed = resource.freeNetUsed,
                freeNetLimit = resource.freeNetLimit,
                netUsed = resource.netUsed,
                netLimit = resource.netLimit,
                energyUsed = resource.energyUsed,
                energyLimit = resource.energyLimit,
                totalNetLimit = resource.totalNetLimit,
                totalEnergyLimit = resource.totalEnergyLimit
            ),
            stakedForBandwidth = account.stakedForBandwidth,
            stakedForEnergy = account.stakedForEnergy,
            totalStaked = account.stakedForBandwidth + account.stakedForEnergy,
            transactionCount = tronscanInfo?.totalTransactionCount ?: 0L
        )
    }

    /**
     * Snapshot that combines node account data, resources and the explorer transaction count;
     * `balanceTrx` is taken as the node's Double value, not recomputed from SUN.
     */
    data class AccountSummary(
        val address: String,
        val balanceSun: Long,
        val balanceTrx: Double,
        val isActivated: Boolean,
        val resources: Resources,
        val stakedForBandwidth: Long,
        val stakedForEnergy: Long,
        val totalStaked: Long,
        val transactionCount: Long
    )

    // ==================== Transactions ====================

    data class Transaction(
        val hash: String,
        val blockNumber: Long,
        val timestamp: Long,
        val from: String,
        val to: String,
        val amount: BigInteger,
        val amountFormatted: String,
        val type: TransactionType,
        val status: TransactionStatus,
        val fee: Long,
        val energyUsed: Long,
        val bandwidthUsed: Long,
        val contractAddress: String?,
        val tokenSymbol: String?,
        val tokenDecimals: Int?
    ) {
        /**
         * Set only by `mapContractType`, which maps a fixed set of numeric contract types and
         * sends everything else to OTHER.
         */
        enum class TransactionType {
            TRX_TRANSFER,
            TRC20_TRANSFER,
            TRC10_TRANSFER,
            CONTRACT_CALL,
            STAKE,
            UNSTAKE,
            VOTE,
            OTHER
        }
    }

    /**
     * Get transaction history for address.
     */
    suspend fun getTransactions(
        address: String,
        page: Int = 0,
        limit: Int = DEFAULT_PAGE_SIZE
    ): List<Transaction> = withContext(Dispatchers.IO) {
        require(tronAddress.isValid(address)) { "Invalid TRON address: $address" }

        // Turns a zero-based page into an explorer offset, e.g. page 2 with limit 20 starts at
        // item 40.
        val start = page * limit
        val response = tronscanClient.getTransactions(address, start, limit)

        // Status here is only CONFIRMED or FAILED, taken from the explorer's success flag. Token
        // symbol and decimals are always null on this path. `contractAddress` is null when the key
        // is missing or its value is not a String.
        response.transactions.map { rawTx ->
            Transaction(
                hash = rawTx.hash,
                blockNumber = rawTx.block,
                timestamp = rawTx.timestamp,
                from = rawTx.ownerAddress,
                to = rawTx.toAddress,
                amount = BigInteger.valueOf(rawTx.amount),
                amountFormatted = formatSunToTrx(rawTx.amount),
                type = mapContractType(rawTx.contractType),
                status = if (rawTx.isSuccess) TransactionStatus.CONFIRMED else TransactionStatus.FAILED,
                fee = rawTx.cost.fee,
                energyUsed = rawTx.cost.energyUsageTotal,
                bandwidthUsed = rawTx.cost.netFee / 1000,
                contractAddress = rawTx.contractData["contract_address"] as? String,
                tokenSymbol = null,
                tokenDecimals = null
            )
        }
    }

    /**
     * Get TRC-20 token transfer history.
     */
    suspend fun getTrc20Transfers(
        address: String,
        contractAddress: String? = null,
        page: Int = 0,
        limit: Int = DEFAULT_PAGE_SIZE
    ): List<TokenTransfer> = withContext(Dispatchers.IO) {
        require(tronAddress.isValid(address)) { "Invalid TRON address: $address" }

        // Uses the same paging rule as `getTransactions`; a null `contractAddress` is passed on
        // unchanged to the explorer client.
        val start = page * limit
        val response = tronscanClient.getTrc20Transfers(address, contractAddress, start, limit)

        // Amounts are formatted with each transfer's own token decimals, so 1,500,000 with 6
        // decimals becomes "1.5".
        response.transfers.map { transfer ->
            TokenTransfer(
                transactionId = transfer.transactionId,
                blockNumber = transfer.blockNumber,
                timestamp = transfer.timestamp,
                from = transfer.from,
                to = transfer.to,
                contractAddress = transfer.contractAddress,
                tokenName = transfer.tokenName,
                tokenSymbol = transfer.tokenSymbol,
                tokenDecimals = transfer.tokenDecimals,
                amount = transfer.amountBigInteger,
                amountFormatted = formatTokenAmount(transfer.amountBigInteger, transfer.tokenDecimals),
                confirmed = transfer.confirmed
            )
        }
    }

    /**
     * One TRC-20 transfer row; `amountFormatted` comes from `formatTokenAmount` and `confirmed` is
     * copied from the explorer.
     */
    data class TokenTransfer(
        val transactionId: String,
        val blockNumber: Long,
        val timestamp: Long,
        val from: String,
        val to: String,
        val contractAddress: String,
        val tokenName: String,
        val tokenSymbol: String,
        val tokenDecimals: Int,
        val amount: BigInteger,
        val amountFormatted: String,
        val confirmed: Boolean
    )

    // ==================== Transaction Status ====================

    /**
     * Get transaction status by hash.
     */
    suspend fun getTransactionStatus(txId: String): TransactionStatus = withContext(Dispatchers.IO) {
        try {
            // Any exception from this lookup falls through to the catch block, which retries using
            // the raw transaction.
            val info = rpcClient.getTransactionInfoById(txId)

            // Branch order matters: success is checked before the FAILED markers, and a positive
            // block number counts as CONFIRMED only when neither applies.
            when {
                // An empty id means the node returned no info for this hash, so the raw
                // transaction decides between PENDING and NOT_FOUND.
                info.id.isEmpty() -> {
                    val rawTx: JSONObject = rpcClient.getTransactionById(txId)
                    // A non-empty JSON object with a `txID` means the node knows the transaction
                    // but has no execution info yet.
                    if (rawTx.length() != 0 && rawTx.has("txID")) TransactionStatus.PENDING else TransactionStatus.NOT_FOUND
                }
                info.isSuccess -> TransactionStatus.CONFIRMED
                // Either the top-level result or the receipt result reading "FAILED" marks the
                // transaction as failed; a null receipt is skipped by the safe call.
                info.result == "FAILED" || info.receipt?.result == "FAILED" -> TransactionStatus.FAILED
                info.blockNumber > 0 -> TransactionStatus.CONFIRMED
                else -> TransactionStatus.PENDING
            }
        } catch (e: Exception) {
            // Transaction might still be pending
            try {
                // Same PENDING or NOT_FOUND test as the empty-id branch above, used here when the
                // info lookup threw.
                val tx: JSONObject = rpcClient.getTransactionById(txId)
                if (tx.length() != 0 && tx.has("txID")) {
                    TransactionStatus.PENDING
                } else {
                    TransactionStatus.NOT_FOUND
                }
            } catch (e: Exception) {
                // A failure in the fallback lookup too is reported as NOT_FOUND instead of being
                // thrown to the caller.
                TransactionStatus.NOT_FOUND
            }
        }
    }

    /**
     * Get transaction receipt with full details.
     */
    suspend fun getTransactionReceipt(txId: String): TronTransactionInfo = withContext(Dispatchers.IO) {
        // Returns the node's info object unchanged, with no validation and no fallback, so lookup
        // errors reach the caller.
        rpcClient.getTransactionInfoById(txId)
    }

    // ==================== Send TRX ====================

    /**
     * Send TRX (requires private key for signing).
     *
     * @param fromAddress Sender address
     * @param toAddress Recipient address
     * @param amountSun Amount in SUN (1 TRX = 1,000,000 SUN)
     * @param privateKey Sender's private key
     * @return Transaction ID if successful
     */
    suspend fun sendTrx(
        fromAddress: String,
        toAddress: String,
        amountSun: Long,
        privateKey: ByteArray
    ): String = withContext(Dispatchers.IO) {
        require(tronAddress.isValid(fromAddress)) { "Invalid sender address" }
        require(tronAddress.isValid(toAddress)) { "Invalid recipient address" }
        require(amountSun > 0) { "Amount must be positive" }
        // The key length is checked here but never stored; the array is only handed to the signer.
        require(privateKey.size == 32) { "Private key must be 32 bytes" }

        // Create transaction
        val rawTx = rpcClient.createTransaction(fromAddress, toAddress, amountSun)

        // Sign transaction
        val signedTx = tronSigner.signTransaction(rawTx, privateKey)

        // Broadcast transaction
        sendTransaction(signedTx)
    }

    /**
     * Send TRC-20 token.
     *
     * @param fromAddress Sender address
     * @param toAddress Recipient address
     * @param contractAddress Token contract address
     * @param amount Token amount in smallest units
     * @param privateKey Sender's private key
     * @param feeLimit Fee limit in SUN for contract execution
     * @return Transaction ID if successful
     */
    suspend fun sendToken(
        fromAddress: String,
        toAddress: String,
        contractAddress: String,
        amount: BigInteger,
        privateKey: ByteArray,
        feeLimit: Long = DEFAULT_TRC20_FEE_LIMIT
    ): String = withContext(Dispatchers.IO) {
        // All five preconditions are checked before any RPC call, so an invalid input never builds
        // a transaction.
        require(tronAddress.isValid(fromAddress)) { "Invalid sender address" }
        require(tronAddress.isValid(toAddress)) { "Invalid recipient address" }
        require(tronAddress.isValid(contractAddress)) { "Invalid contract address" }
        require(amount > BigInteger.ZERO) { "Amount must be positive" }
        require(privateKey.size == 32) { "Private key must be 32 bytes" }

        // Create TRC-20 transfer transaction
        val rawTx = trc20Token.transfer(contractAddress, fromAddress, toAddress, amount, feeLimit)

        // Sign transaction
        val signedTx = tronSigner.signTransaction(rawTx, privateKey)

        // Broadcast transaction
        sendTransaction(signedTx)
    }

    /**
     * Broadcast signed transaction.
     */
    suspend fun sendTransaction(signedTx: TronTransaction.SignedTransaction): String = withContext(Dispatchers.IO) {
        // Used by both send methods, so broadcast errors surface the same way for TRX and token
        // transfers.
        val result = rpcClient.broadcastTransaction(signedTx)

        if (!result.success) {
            // Uses the node's error message when there is one, otherwise a generic message; either
            // way the caller gets a `TronRpcException` instead of an empty id.
            throw TronRpcException(result.errorMessage ?: "Transaction broadcast failed")
        }

        // A reported success with no id still throws, so a returned string is always a transaction
        // id.
        result.txId ?: throw TronRpcException("No transaction ID in response")
    }

    // ==================== Staking ====================

    /**
     * Create stake transaction (FreezeBalanceV2).
     *
     * @param ownerAddress Staker address
     * @param amountSun Amount to stake in SUN
     * @param resource Resource type
     */
    suspend fun createStakeTransaction(
        ownerAddress: String,
        amountSun: Long,
        resource: String
    ): TronTransaction.RawTransaction = withContext(Dispatchers.IO) {
        // Returns an unsigned RawTransaction. To broadcast it, it must be signed into the
        // SignedTransaction type that `sendTransaction` accepts. `resource` is passed as given.
        rpcClient.freezeBalanceV2(ownerAddress, amountSun, resource)
    }

    /**
     * Create unstake transaction (UnfreezeBalanceV2).
     */
    suspend fun createUnstakeTransaction(
        ownerAddress: String,
        amountSun: Long,
        resource: String
    ): TronTransaction.RawTransaction = withContext(Dispatchers.IO) {
        // Mirror of the stake builder with the same unsigned result; no address or amount checks
        // are made here.
        rpcClient.unfreezeBalanceV2(ownerAddress, amountSun, resource)
    }

    // ==================== Estimation ====================

    /**
     * Estimate energy usage for contract call.
     */
    suspend fun estimateEnergy(
        from: String,
        contractAddress: String,
        functionSelector: String,
        parameter: String = ""
    ): Long = withContext(Dispatchers.IO) {
        require(tronAddress.isValid(from)) { "Invalid from address" }
        require(tronAddress.isValid(contractAddress)) { "Invalid contract address" }

        // `parameter` defaults to an empty string and is passed on as-is along with the selector.
        rpcClient.estimateEnergy(from, contractAddress, functionSelector, parameter)
    }

    /**
     * Estimate TRC-20 transfer cost.
     */
    suspend fun estimateTrc20TransferCost(
        from: String,
        contractAddress: String,
        to: String
    ): EnergyBandwidth.ResourceEstimation = withContext(Dispatchers.IO) {
        // Delegates the whole estimate to `energyBandwidth`, with no address checks at this level.
        energyBandwidth.estimateTrc20Transfer(from, contractAddress, to)
    }

    /**
     * Estimate TRC-20 transfer energy.
     */
    suspend fun estimateTrc20TransferEnergy(
        from: String,
        contractAddress: String,
        to: String,
        amount: BigInteger
    ): Long = withContext(Dispatchers.IO) {
        // Note the argument order: the contract comes first here, while this method takes the
        // sender first.
        trc20Token.estimateTransferEnergy(contractAddress, from, to, amount)
    }

    // ==================== Token Info ====================

    /**
     * Get TRC-20 token information.
     */
    suspend fun getTokenInfo(contractAddress: String): Trc20Token.TokenInfo = withContext(Dispatchers.IO) {
        require(tronAddress.isValid(contractAddress)) { "Invalid contract address" }

        // Use a dummy address for read-only calls
        val dummyCaller = "TLsV52sRDL79HXGGm9yzwKibb6BeruhUzy"
        // The fixed caller address is used only for read-only token queries, so no key or
        // signature is involved.
        trc20Token.getTokenInfo(contractAddress, dummyCaller)
    }

    /**
     * Get token info from Tronscan.
     */
    suspend fun getTokenInfoFromExplorer(contractAddress: String): TronscanTrc20Token = withContext(Dispatchers.IO) {
        // Explorer lookup with no local address check; errors come straight from `tronscanClient`.
        tronscanClient.getTrc20TokenInfo(contractAddress)
    }

    // ==================== Network Status ====================

    /**
     * Get current block number.
     */
    suspend fun getCurrentBlockNumber(): Long = withContext(Dispatchers.IO) {
        // Fetches the whole latest block and keeps only its number.
        rpcClient.getNowBlock().blockNumber
    }

    /**
     * Get current block.
     */
    suspend fun getCurrentBlock(): TronBlock = withContext(Dispatchers.IO) {
        rpcClient.getNowBlock()
    }

    // ==================== Configuration ====================

    /**
     * Configure for mainnet.
     */
    fun useMainnet() {
        // Both clients are switched together so node queries and explorer queries target the same
        // network.
        rpcClient.useMainnet()
        tronscanClient.useMainnet()
    }

    /**
     * Configure for Nile testnet.
     */
    fun useNile() {
        rpcClient.useNile()
        tronscanClient.useNile()
    }

    /**
     * Configure for Shasta testnet.
     */
    fun useShasta() {
        rpcClient.useShasta()
        tronscanClient.useShasta()
    }

    /**
     * Set TronGrid API key.
     */
    fun setTronGridApiKey(key: String) {
        // Affects only the node client; the explorer key is set separately with
        // `setTronscanApiKey`.
        rpcClient.setApiKey(key)
    }

    /**
     * Set Tronscan API key.
     */
    fun setTronscanApiKey(key: String) {
        tronscanClient.setApiKey(key)
    }

    // ==================== Helpers ====================

    private fun formatSunToTrx(sun: Long): String {
        // Keeps all six decimals, so 1,500,000 SUN renders as "1.500000 TRX", unlike
        // `formatTokenAmount`, which strips zeros.
        val trx = BigDecimal(sun).divide(BigDecimal(SUN_PER_TRX), TRX_DECIMALS, RoundingMode.DOWN)
        return "$trx TRX"
    }

    private fun formatTokenAmount(amount: BigInteger, decimals: Int): String {
        // Zero-decimal tokens skip division entirely and print the raw integer.
        if (decimals == 0) return amount.toString()
        // A negative `decimals` makes `BigDecimal.pow` throw ArithmeticException.
        val divisor = BigDecimal.TEN.pow(decimals)
        // Scale equals `decimals`, so the division is exact, e.g. 1,000,000 with 6 decimals gives
        // 1.000000.
        val formatted = BigDecimal(amount).divide(divisor, decimals, RoundingMode.DOWN)
        // `toPlainString` avoids exponent notation after stripping, so 1.000000 prints as "1"
        // rather than "1E+0" forms.
        return formatted.stripTrailingZeros().toPlainString()
    }

    /**
     * Codes 12 and 13 both map to UNSTAKE; any code not listed, such as 0, becomes OTHER.
     */
    private fun mapContractType(type: Int): Transaction.TransactionType = when (type) {
        1 -> Transaction.TransactionType.TRX_TRANSFER
        2 -> Transaction.TransactionType.TRC10_TRANSFER
        4 -> Transaction.TransactionType.VOTE
        11 -> Transaction.TransactionType.STAKE
        12, 13 -> Transaction.TransactionType.UNSTAKE
        30 -> Transaction.TransactionType.CONTRACT_CALL
        31 -> Transaction.TransactionType.TRC20_TRANSFER
        else -> Transaction.TransactionType.OTHER
    }

    companion object {
        /**
         * Shared by `getBalanceFormatted` and `formatSunToTrx`; it must stay equal to 10 raised to
         * `TRX_DECIMALS`.
         */
        const val SUN_PER_TRX = 1_000_000L
        const val TRX_DECIMALS = 6
        /**
         * Default page size for both history methods, which turn it into an offset of page times
         * limit.
         */
        const val DEFAULT_PAGE_SIZE = 20
        const val DEFAULT_TRC20_FEE_LIMIT = 30_000_000L
        const val DEFAULT_TRX_FEE_LIMIT = 1_000_000L
    }
}
