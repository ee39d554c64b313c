/*
 * Runs the send-funds screen: one SendUiState lives in a MutableStateFlow, and user input, fee
 * estimation and sending all write to it by copying the current value. Amount and fee-speed
 * changes restart fee estimation through one cancellable job; the estimate comes from a per-chain
 * updater (EVM, Solana or TRON) and is turned into a total line by updateFiatPreview. Task objects
 * from the coroutines package take this view model and call back into its internal members.
 * Sending takes a PIN; the chain-specific send methods take private key bytes and return the
 * broadcast hash, and recordPendingTransaction stores the result as a pending transaction.
 */
package com.welbetra.wallet.presentation.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.transaction.BalanceCache as BalanceCacheManager
import app.viewmodel.coroutines.CalculateMaxAmountLambda
import app.viewmodel.coroutines.SendUiState
import app.viewmodel.coroutines.SendWalletLoader
import app.viewmodel.coroutines.sendTokenTrc20
import app.viewmodel.coroutines.sendTransaction
import app.wallet.model.TokenSource as ContractBalance
import app.wallet.model.TokenUiModel as AssetItem
import com.welbetra.wallet.blockchain.ethereum.Eip1559Transaction
import com.welbetra.wallet.blockchain.ethereum.EthRpcClient
import com.welbetra.wallet.blockchain.ethereum.EthereumSigner
import com.welbetra.wallet.blockchain.ethereum.LegacyTransaction
import com.welbetra.wallet.blockchain.solana.SolanaAddress
import com.welbetra.wallet.blockchain.solana.SolanaRpcClient
import com.welbetra.wallet.blockchain.solana.SolanaSigner
import com.welbetra.wallet.blockchain.solana.SolanaTransaction
import com.welbetra.wallet.blockchain.solana.SplToken
import com.welbetra.wallet.blockchain.solana.SystemProgram
import com.welbetra.wallet.blockchain.tron.TronRpcClient
import com.welbetra.wallet.core.mnemonic.Bip39
import com.welbetra.wallet.core.security.EncryptionManager
import com.welbetra.wallet.domain.model.Account
import com.welbetra.wallet.domain.model.Balance
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.domain.model.Token
import com.welbetra.wallet.domain.model.Transaction
import com.welbetra.wallet.domain.model.TransactionStatus
import dagger.hilt.android.lifecycle.HiltViewModel
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.TokenRepository
import repository.TransactionRepository
import repository.WalletRepository
import app.viewmodel.coroutines.SendTransactionLambda as FeeEstimationTask
import com.welbetra.wallet.blockchain.ethereum.GasSpeed as FeeLevel
import app.viewmodel.coroutines.SendTransactionLambda2 as NativeTransferTask
import app.viewmodel.coroutines.ValidateAddressLambda as RecipientValidationTask
import app.viewmodel.coroutines.SendWalletLoadLambda as SendInitTask

/**
 * Hilt builds this view model. Members marked internal are read and called by the task classes
 * that are launched with this instance.
 */
@HiltViewModel
class SendViewModel @Inject constructor(
    internal val walletRepository: WalletRepository,
    tokenRepository: TokenRepository,
    private val transactionRepository: TransactionRepository,
    private val ethRpcClient: EthRpcClient,
    private val solanaRpcClient: SolanaRpcClient,
    internal val tronRpcClient: TronRpcClient,
    internal val encryptionManager: EncryptionManager,
    internal val bip39: Bip39,
    internal val balanceCacheManager: BalanceCacheManager,
) : ViewModel() {
    /**
     * Holds only the fee-estimation job, so restartFeeEstimation can cancel the previous estimate
     * before it starts another.
     */
    private var activeJob: Job? = null
    /**
     * Starting state: no token or account-derived values, empty text fields, three zero
     * BigIntegers, three false flags, and STANDARD as the fee speed.
     */
    internal val uiStateFlow =
        MutableStateFlow(
            SendUiState(
                null,
                "",
                "",
                "",
                null,
                null,
                null,
                "",
                "",
                "",
                BigInteger.ZERO,
                BigInteger.ZERO,
                BigInteger.ZERO,
                "",
                "",
                "",
                "",
                false,
                false,
                false,
                null,
                FeeLevel.STANDARD
            )
        )
    val uiState: StateFlow<SendUiState> = uiStateFlow.asStateFlow()
    /**
     * Returns the same mutable flow as uiStateFlow, for code that expects this name.
     */
    internal val _uiState get() = uiStateFlow
    /**
     * Read by transactionStatus. While it is null, every status query answers PENDING.
     */
    internal var selectedAccount: Account? = null
    init {
        // Runs once per view model instance and hands this view model to the start-up task.
        viewModelScope.launch(block = SendInitTask(this))
    }
    fun selectToken(token: AssetItem) {
        // SendWalletLoader is a callable object that is built for this token and invoked at once.
        viewModelScope.launch { SendWalletLoader(this@SendViewModel, token)() }
    }
    // Puts the selected token's balance, less a native transfer's fee, into the amount
    fun calculateMaxAmount() {
        // With no token selected there is no balance to use, so the call does nothing.
        val token = uiStateFlow.value.selectedToken ?: return
        viewModelScope.launch(block = CalculateMaxAmountLambda(token, this))
    }
    fun resetState() {
        val flow = uiStateFlow
        // Reads the value and writes a copy only if nothing changed in between; otherwise it
        // retries. The same loop is used throughout, so concurrent writers never lose each other's
        // fields.
        while (true) {
            val current = flow.value
            if (flow.compareAndSet(current, current.copy(error = null))) break
        }
    }
    fun restartFeeEstimation() {
        // Cancellation is cooperative: the old job stops at its next suspension point, and the new
        // one starts right away.
        activeJob?.cancel()
        activeJob = viewModelScope.launch(block = FeeEstimationTask(this))
    }
    // The fee is estimated again at the chosen speed
    fun selectFeePriority(priority: FeeLevel) {
        uiStateFlow.update { it.copy(selectedFeePriority = priority) }
        restartFeeEstimation()
    }
    fun unlockAndSend(pin: String, onSuccess: (String) -> Unit, onFailure: (String) -> Unit) {
        viewModelScope.launch { sendTransaction(pin, onSuccess, onFailure) }
    }
    // The chain's status of a sent transaction (the last one of a split send); PENDING until known
    suspend fun transactionStatus(hash: String): TransactionStatus {
        val network = selectedAccount?.network ?: return TransactionStatus.PENDING
        // substringAfterLast on a string with no comma returns the whole string; for "a,b,c" it
        // returns "c". A failed lookup or a null status also yields PENDING.
        return transactionRepository.checkStatus(hash.substringAfterLast(","), network).getOrNull()?.status ?: TransactionStatus.PENDING
    }
    /**
     * Order matters here: store the text and clear the old error, clear the derived fields on
     * blank input, validate, price in USD, then restart the fee estimate.
     */
    fun onAmountChanged(amount: String) {
        val flow = uiStateFlow
        while (true) {
            val current = flow.value
            if (flow.compareAndSet(current, current.copy(amount = amount, amountError = null))) break
        }
        // Blank input returns before restartFeeEstimation, so an empty field never starts an
        // estimate.
        if (amount.isBlank()) {
            while (true) {
                val current = flow.value
                if (flow.compareAndSet(
                        current,
                        current.copy(
                            amountUsd = "",
                            networkFee = "",
                            networkFeeUsd = "",
                            totalAmount = "",
                            totalAmountUsd = ""
                        )
                    )
                ) break
            }
            return
        }
        // With no token selected, both validation and the USD preview are skipped, but the fee
        // estimate still restarts.
        val token = uiStateFlow.value.selectedToken
        if (token != null) {
            try {
                // Throws NumberFormatException on text such as "abc" or "1.2.3". This is caught
                // below as "Invalid amount".
                val value = BigDecimal(amount)
                val insufficient =
                    when {
                        // compareTo ignores scale, unlike equals, so "0.00" counts as zero. With a
                        // balance of 5, "5" passes and "5.01" gives "Insufficient balance".
                        value.compareTo(BigDecimal.ZERO) <= 0 -> "Amount must be greater than 0"
                        value.compareTo(token.balance) > 0 -> "Insufficient balance"
                        else -> null
                    }
                while (true) {
                    val current = flow.value
                    if (flow.compareAndSet(
                            current,
                            current.copy(
                                amountError = insufficient
                            )
                        )
                    ) break
                }
            } catch (e: NumberFormatException) {
                while (true) {
                    val current = flow.value
                    if (flow.compareAndSet(
                            current,
                            current.copy(
                                amountError = "Invalid amount"
                            )
                        )
                    ) break
                }
            }
        }
        val tokenLocal = uiStateFlow.value.selectedToken
        if (tokenLocal != null) {
            try {
                // The USD value is computed even when the amount has an error; "0" still gives
                // "0.00". Example: "1.5" at a price of 2000 gives 3000.00.
                val usd =
                    BigDecimal(amount).multiply(tokenLocal.priceUsd).setScale(
                        2,
                        RoundingMode.HALF_UP
                    )
                while (true) {
                    val current = flow.value
                    if (flow.compareAndSet(
                            current,
                            current.copy(
                                amountUsd = usd.toPlainString()
                            )
                        )
                    ) break
                }
            } catch (e: Exception) {
                // Unparseable text clears the USD field instead of leaving a value from an earlier
                // keystroke.
                while (true) {
                    val current = flow.value
                    if (flow.compareAndSet(
                            current,
                            current.copy(
                                amountUsd = ""
                            )
                        )
                    ) break
                }
            }
        }
        // Runs for every non-blank entry, valid or not, so each keystroke replaces the running
        // estimate.
        restartFeeEstimation()
    }
    fun onRecipientChanged(address: String) {
        val flow = uiStateFlow
        // isAddressValid is null until the validation task reports a result, so the UI can tell
        // "unchecked" from "invalid".
        while (true) {
            val current = flow.value
            if (flow.compareAndSet(
                    current,
                    current.copy(
                        recipientAddress = address,
                        addressError = null,
                        isAddressValid = null
                    )
                )
            ) break
        }
        if (address.isBlank()) {
            return
        }
        // Each non-blank change launches its own validation task for that exact address.
        viewModelScope.launch(block = RecipientValidationTask(this, address))
    }
    /**
     * Builds the total line from values already in state; it fetches nothing. It should run after
     * the fee fields are filled.
     */
    internal fun updateFiatPreview() {
        val flow = uiStateFlow
        val state = flow.value
        val token = state.selectedToken
        if (token != null) {
            val amountStr = state.amount
            if (!amountStr.isBlank()) {
                try {
                    // Parsed only as a check: if the amount is not a number, the catch leaves the
                    // totals unchanged.
                    BigDecimal(amountStr)
                    // Only a native send puts the fee inside the amount text, for example "1.5 +
                    // 0.000462 ETH". A token send shows "100 USDT" alone.
                    val evmAmount =
                        if (!token.isNative) {
                            "$amountStr ${token.symbol}"
                        } else {
                            "$amountStr + ${state.networkFee}"
                        }
                    // The fee's USD text is stripped to digits and dots before parsing: "~$0.92"
                    // becomes 0.92. With amountUsd "3000.00" the total is "~$3000.92".
                    val usd =
                        (state.amountUsd.toDoubleOrNull() ?: 0.0) +
                                (state.networkFeeUsd.replace(Regex("[^0-9.]"), "")
                                    .toDoubleOrNull() ?: 0.0)
                    while (true) {
                        val current = flow.value
                        if (flow.compareAndSet(
                                current,
                                current.copy(
                                    totalAmount = evmAmount,
                                    totalAmountUsd = "~$%.2f".format(usd)
                                )
                            )
                        ) break
                    }
                } catch (e: Exception) {
                }
            }
        }
    }
    /**
     * Not a suspend function; it calls the RPC client directly. An exception from estimateGas or
     * gasPrice is not caught here and reaches the caller.
     */
    internal fun updateEvmFeeEstimate(
        account: Account,
        addressToSend: String,
        weiAmount: BigInteger,
        pToken: AssetItem,
    ) {
        // A failing base-fee call gives null, which picks legacy gas-price pricing further down
        // instead of EIP-1559.
        val baseFee =
            try {
                ethRpcClient.getBaseFee()
            } catch (e: Exception) {
                null
            }
        val gasLimit: BigInteger
        if (pToken.isNative) {
            // 21000 gas is the fixed cost of a plain value transfer with no call data.
            gasLimit = BigInteger.valueOf(21000L)
        } else {
            // ERC-20 transfer(address,uint256) call data
            gasLimit =
                BigInteger.valueOf(
                    ethRpcClient.estimateGas(
                        account.address,
                        pToken.contractAddress,
                        BigInteger.ZERO,
                        "0xa9059cbb${
                            addressToSend.removePrefix("0x")
                                .padStart(
                                    64,
                                    '0'
                                )
                        }${
                            weiAmount.toString(
                                16
                            ).padStart(64, '0')
                        }"
                    )
                )
        }
        val flow = uiStateFlow
        if (baseFee != null) {
            val tip = tipAtSpeed(ethRpcClient.maxPriorityFeePerGas())
            // Doubling the base fee leaves room for it to rise before inclusion. Example: a base
            // fee of 20 gwei and a tip of 2 gwei give a maxFee of 42 gwei.
            val maxFee = baseFee.multiply(BigInteger.TWO).add(tip)
            // The shown fee uses base fee plus tip, not maxFee. For example, 21000 × 22 gwei =
            // 0.000462 ETH, which is about $0.92 at 2000.
            val feeWei = gasLimit.multiply(baseFee.add(tip))
            // Rounding up to 8 places keeps a tiny non-zero fee from showing as 0.
            val feeEth =
                BigDecimal(feeWei).divide(
                    BigDecimal.TEN.pow(18),
                    8,
                    RoundingMode.UP
                )
            val sym = getNativeSymbol(account.network.chainId)
            val usdPrice = getNativeUsdPrice(sym)
            val feeUsd = feeEth.multiply(usdPrice)

            while (true) {
                val current = flow.value
                if (flow.compareAndSet(
                        current,
                        current.copy(
                            networkFee = "${feeEth.stripTrailingZeros().toPlainString()} $sym",
                            networkFeeUsd = "~$${feeUsd.setScale(2, RoundingMode.HALF_UP)}",
                            gasPrice = "${baseFee.divide(BigInteger.valueOf(1_000_000_000L))} Gwei",
                            gasLimit = gasLimit,
                            maxFeePerGas = maxFee,
                            maxPriorityFeePerGas = tip,
                            estimatedTime = "~30 sec",
                            isHighFee = feeUsd > BigDecimal.TEN,
                            isEstimatingFee = false
                        )
                    )
                ) break
            }
        } else {
            // The legacy path stores zero maxFee and zero tip. signEvmTransaction checks
            // maxFeePerGas > 0, so these zeros make it sign a legacy transaction.
            val gasPrice = ethRpcClient.gasPrice()
            val feeWei = gasLimit.multiply(gasPrice)
            val feeEth =
                BigDecimal(feeWei).divide(
                    BigDecimal.TEN.pow(18),
                    8,
                    RoundingMode.UP
                )
            val sym = getNativeSymbol(account.network.chainId)
            val usdPrice = getNativeUsdPrice(sym)
            val feeUsd = feeEth.multiply(usdPrice)
            while (true) {
                val current = flow.value
                if (flow.compareAndSet(
                        current,
                        current.copy(
                            networkFee = "${feeEth.stripTrailingZeros().toPlainString()} $sym",
                            networkFeeUsd = "~$${feeUsd.setScale(2, RoundingMode.HALF_UP)}",
                            gasPrice = "${gasPrice.divide(BigInteger.valueOf(1_000_000_000L))} Gwei",
                            gasLimit = gasLimit,
                            maxFeePerGas = BigInteger.ZERO,
                            maxPriorityFeePerGas = BigInteger.ZERO,
                            estimatedTime = "~2 min",
                            isHighFee = feeUsd > BigDecimal.TEN,
                            isEstimatingFee = false
                        )
                    )
                ) break
            }
        }
    }
    // The node's suggested tip scaled once for the chosen speed
    private fun tipAtSpeed(tip: BigInteger): BigInteger {
        // The when covers each FeeLevel with no else branch, so adding a level will not compile
        // until it is given a percentage here.
        val percent =
            when (uiStateFlow.value.selectedFeePriority) {
                FeeLevel.SLOW -> 80L
                FeeLevel.STANDARD -> 100L
                FeeLevel.FAST -> 120L
                FeeLevel.INSTANT -> 150L
            }
        // Multiplies before dividing so only the final step truncates. Example: 1,500,000,001 wei
        // at FAST gives 180,000,000,120 / 100 = 1,800,000,001.
        return tip.multiply(BigInteger.valueOf(percent)).divide(BigInteger.valueOf(100L))
    }
    // Rough fee of a plain transfer on the selected token's chain
    internal fun computeNativeFee(): BigDecimal {
        // With no token selected the fee is zero.
        val token = uiStateFlow.value.selectedToken ?: return BigDecimal.ZERO
        val chainId = token.networkChainId
        return try {
            when {
                isEvmChain(chainId) -> {
                    // Example: a gas price of 30 gwei × 21000 = 6.3e14 wei, which is 0.00063 in
                    // the native coin.
                    val feeWei = ethRpcClient.gasPrice().multiply(BigInteger.valueOf(21000L))
                    BigDecimal(feeWei).divide(
                        BigDecimal.TEN.pow(18),
                        18,
                        RoundingMode.UP
                    )
                }
                // Solana and TRON use fixed amounts here; no RPC is queried.
                isSolanaChain(chainId) -> BigDecimal("0.000005")
                isTronChain(chainId) -> BigDecimal("1.0")
                else -> BigDecimal.ZERO
            }
        } catch (e: Exception) {
            // Any RPC failure on the EVM branch gives 0.01 instead of an exception.
            BigDecimal("0.01")
        }
    }
    internal fun updateSolanaFeeEstimate() {
        val flow = uiStateFlow
        try {
            // A fixed 5000 lamports is 0.000005 SOL; at 100 USD that is "~$0.0005" with four
            // decimals.
            val feeLamports = BigInteger.valueOf(5000L)
            val feeSol =
                BigDecimal(feeLamports).divide(
                    BigDecimal.TEN.pow(9),
                    9,
                    RoundingMode.UP
                )
            val usdPrice = getNativeUsdPrice("SOL")
            val feeUsd = feeSol.multiply(usdPrice)
            while (true) {
                val current = flow.value
                if (flow.compareAndSet(
                        current,
                        current.copy(
                            networkFee = "${feeSol.stripTrailingZeros().toPlainString()} SOL",
                            networkFeeUsd = "~$${feeUsd.setScale(4, RoundingMode.HALF_UP)}",
                            estimatedTime = "~1 sec",
                            isHighFee = false,
                            isEstimatingFee = false
                        )
                    )
                ) break
            }
        } catch (e: Exception) {
            // Writes the same figures as the success path, so the result does not depend on which
            // branch ran.
            while (true) {
                val current = flow.value
                if (flow.compareAndSet(
                        current,
                        current.copy(
                            networkFee = "0.000005 SOL",
                            networkFeeUsd = "~$0.0005",
                            estimatedTime = "~1 sec",
                            isHighFee = false,
                            isEstimatingFee = false
                        )
                    )
                ) break
            }
        }
    }
    internal fun updateTronFeeEstimate() {
        val flow = uiStateFlow
        try {
            // A fixed 1,000,000 sun is 1 TRX; at 0.10 USD the success path shows "~$0.1000", while
            // the catch shows "~$0.10".
            val feeSun = BigInteger.valueOf(1_000_000L)
            val feeTrx =
                BigDecimal(feeSun).divide(
                    BigDecimal.TEN.pow(6),
                    6,
                    RoundingMode.UP
                )
            val usdPrice = getNativeUsdPrice("TRX")
            val feeUsd = feeTrx.multiply(usdPrice)
            while (true) {
                val current = flow.value
                if (flow.compareAndSet(
                        current,
                        current.copy(
                            networkFee = "${feeTrx.stripTrailingZeros().toPlainString()} TRX",
                            networkFeeUsd = "~$${feeUsd.setScale(4, RoundingMode.HALF_UP)}",
                            estimatedTime = "~3 sec",
                            isHighFee = false,
                            isEstimatingFee = false
                        )
                    )
                ) break
            }
        } catch (e: Exception) {
            while (true) {
                val current = flow.value
                if (flow.compareAndSet(
                        current,
                        current.copy(
                            networkFee = "1 TRX",
                            networkFeeUsd = "~$0.10",
                            estimatedTime = "~3 sec",
                            isHighFee = false,
                            isEstimatingFee = false
                        )
                    )
                ) break
            }
        }
    }
    /**
     * Any chain id not listed, including the TRON testnet ids, falls to "ETH".
     */
    private fun getNativeSymbol(chainId: Int): String =
        when (chainId) {
            1 -> "ETH"
            5 -> "ETH"
            10 -> "ETH"
            56 -> "BNB"
            101 -> "SOL"
            137 -> "MATIC"
            42161 -> "ETH"
            43114 -> "AVAX"
            11155111 -> "ETH"
            728126428 -> "TRX"
            else -> "ETH"
        }
    /**
     * Prices are constants in this table and are not fetched. An unknown symbol is priced at 1, so
     * its fee in USD equals its fee in coin.
     */
    private fun getNativeUsdPrice(symbol: String): BigDecimal =
        when (symbol.uppercase()) {
            "ETH" -> BigDecimal("2000.00")
            "MATIC" -> BigDecimal("0.80")
            "BNB" -> BigDecimal("300.00")
            "AVAX" -> BigDecimal("35.00")
            "SOL" -> BigDecimal("100.00")
            "TRX" -> BigDecimal("0.10")
            else -> BigDecimal.ONE
        }
    companion object {
    /**
     * The same eight ids that getNativeSymbol maps to EVM coins.
     */
    fun isEvmChain(chainId: Int): Boolean =
        listOf(1, 5, 56, 137, 42161, 10, 43114, 11155111).contains(chainId)
    /**
     * Accepts 0 as well as 101.
     */
    fun isSolanaChain(chainId: Int): Boolean = chainId == 101 || chainId == 0

    /**
     * The three TRON ids match the mainnet and two testnet entries in getChainName.
     */
    fun isTronChain(chainId: Int): Boolean =
        chainId == 728126428 ||
                chainId == 728126429 ||
                chainId == 728126430
    }
    internal suspend fun recordPendingTransaction(
        account: Account,
        txHash: String,
        state: SendUiState,
        pToken: AssetItem,
    ) {
        // Scales the typed amount to base units; toBigInteger drops digits beyond the token's
        // decimals. "1.5" with 6 decimals gives 1,500,000. A non-numeric amount throws here.
        val amountInSmallestUnit =
            BigDecimal(state.amount)
                .multiply(BigDecimal.TEN.pow(pToken.decimals))
                .toBigInteger()
        // A native coin is stored with no contract address, and the balance is zero because this
        // is a transfer record, not a holding.
        val token =
            Token(
                if (pToken.isNative) null else pToken.contractAddress,
                pToken.symbol,
                pToken.name,
                pToken.decimals,
                Balance.Companion.zero(pToken.symbol, pToken.decimals),
                account.network,
                isNative = pToken.isNative
            )
        val tx =
            Transaction.Companion.createPending(
                txHash,
                fromAddress = account.address,
                toAddress = state.recipientAddress,
                amount = amountInSmallestUnit,
                token = token,
                network = account.network
            )
        // Saved as pending; transactionStatus reads the on-chain status later.
        transactionRepository.saveTransaction(tx)
    }
    /**
     * Unknown ids give a generic label, for example "Network 250".
     */
    internal fun getChainName(chainId: Int): String =
        when (chainId) {
            1 -> "Ethereum"
            5 -> "Goerli"
            10 -> "Optimism"
            56 -> "BNB Chain"
            101 -> "Solana"
            137 -> "Polygon"
            42161 -> "Arbitrum"
            43114 -> "Avalanche"
            11155111 -> "Sepolia"
            728126428 -> "TRON"
            728126429 -> "TRON Nile Testnet"
            728126430 -> "TRON Shasta Testnet"
            else -> "Network $chainId"
        }
    internal fun signEvmTransaction(
        account: Account,
        state: SendUiState,
        pToken: AssetItem,
        privateKey: ByteArray,
    ): String {
        // Uses the pending nonce so transactions still in the mempool are counted and the new one
        // does not reuse their nonce.
        val nonce = ethRpcClient.getPendingNonce(account.address)
        val weiAmount =
            BigDecimal(state.amount)
                .multiply(BigDecimal.TEN.pow(pToken.decimals))
                .toBigInteger()
        var txValue = weiAmount
        var txData = ByteArray(0)
        var toAddress = state.recipientAddress
        if (!pToken.isNative) {
            txValue = BigInteger.ZERO
            val methodId = "a9059cbb"
            val addressParam = state.recipientAddress.removePrefix("0x").padStart(64, '0')
            val amountParam = weiAmount.toString(16).padStart(64, '0')
            // Decodes the hex two characters per byte: a 4-byte selector plus two 32-byte words,
            // 68 bytes in all.
            txData =
                "$methodId$addressParam$amountParam"
                    .chunked(2)
                    .map { it.toInt(16).toByte() }
                    .toByteArray()
            toAddress = pToken.contractAddress
        }
        // The recipient for a native send, or the token contract for a token send, is hex-decoded
        // to raw bytes.
        val toBytes =
            toAddress
                .removePrefix("0x")
                .chunked(2)
                .map { it.toInt(16).toByte() }
                .toByteArray()
        val signed =
            if (state.maxFeePerGas > BigInteger.ZERO) {
                val unsignedTx =
                    Eip1559Transaction(
                        chainId = account.network.chainId.toLong(),
                        nonce = nonce,
                        maxPriorityFeePerGas = state.maxPriorityFeePerGas,
                        maxFeePerGas = state.maxFeePerGas,
                        gasLimit = state.gasLimit.toLong(),
                        to = toBytes,
                        value = txValue,
                        data = txData
                    )
                EthereumSigner.Companion.signEip1559(unsignedTx, privateKey)
            } else {
                // The legacy branch reads a fresh gas price at signing time instead of reusing the
                // estimate.
                val gasPrice = ethRpcClient.gasPrice()
                val unsignedTx =
                    LegacyTransaction(
                        nonce = nonce,
                        gasPrice = gasPrice,
                        gasLimit = state.gasLimit.toLong(),
                        to = toBytes,
                        value = txValue,
                        data = txData,
                        chainId = account.network.chainId.toLong()
                    )
                EthereumSigner.Companion.signLegacy(unsignedTx, privateKey)
            }
        // Returns whatever hash string the node answers with.
        return ethRpcClient.sendRawTransaction(signed.rawTransactionHex())
    }
    internal suspend fun sendSolanaTransfer(
        account: Account,
        state: SendUiState,
        pToken: AssetItem,
        privateKey: ByteArray,
    ): String {
        // Despite its name, this is the amount in base units for both SOL and SPL tokens, scaled
        // by the token's decimals.
        val lamports =
            BigDecimal(state.amount)
                .multiply(BigDecimal.TEN.pow(pToken.decimals))
                .toBigInteger()
        // Fetched for both branches but passed only to the native transfer.
        val blockhashInfo = solanaRpcClient.getLatestBlockhash()
        val fromAddr = SolanaAddress.Companion.fromBase58(account.address)
        val toAddr = SolanaAddress.Companion.fromBase58(state.recipientAddress)
        val transaction =
            if (pToken.isNative) {
                SolanaTransaction.Companion.create(
                    SystemProgram.transfer(fromAddr, toAddr, lamports.toLong()),
                    fromAddr,
                    blockhashInfo.blockhash
                )
            } else {
                // The token moves between the owners' associated accounts of its mint; the
                // recipient's is made when missing.
                SplToken(solanaRpcClient).createTransferTransaction(
                    fromAddr,
                    toAddr,
                    SolanaAddress.Companion.fromBase58(pToken.contractAddress),
                    lamports.toLong(),
                    pToken.decimals
                )
            }
        // The transaction is serialized after the sign call; the return value of sign is not used.
        SolanaSigner().sign(transaction, privateKey)
        return solanaRpcClient.sendRawTransaction(transaction.serializeBase64())
    }
    internal suspend fun sendTronTransfer(
        account: Account,
        state: SendUiState,
        pToken: AssetItem,
        privateKey: ByteArray,
    ): String {
        val chainId = pToken.networkChainId
        // Each TRON chain id picks its own endpoint; any other id uses the mainnet endpoint.
        val networkUrl =
            when (chainId) {
                Network.TRON.chainId -> "https://api.trongrid.io"
                Network.TRON_NILE.chainId -> "https://nile.trongrid.io"
                Network.TRON_SHASTA.chainId -> "https://api.shasta.trongrid.io"
                else -> "https://api.trongrid.io"
            }
        Log.d(
            "SendVM",
            "sendTronTransaction: token=${pToken.symbol}, chainId=$chainId, " +
                    "networkUrl=$networkUrl, isNative=${pToken.isNative}"
        )
        val amountDecimal = BigDecimal(state.amount)
        return if (pToken.isNative) {
            // The native TRX transfer runs on the IO dispatcher through its task object, which
            // receives the amount, the decimals, the recipient, the endpoint and the key.
            withContext(
                Dispatchers.IO,
                NativeTransferTask(
                    amountDecimal,
                    pToken.decimals,
                    this,
                    account,
                    state.recipientAddress,
                    networkUrl,
                    privateKey
                )
            )
        } else {
            var contracts = pToken.tokenSources
            // With no listed sources, the token's own contract, balance and decimals become a
            // single entry with a true flag.
            if (contracts.isEmpty()) {
                contracts =
                    listOf(
                        ContractBalance(
                            pToken.contractAddress,
                            pToken.balance,
                            pToken.decimals,
                            true
                        )
                    )
            } else {
                // Official contracts go first. sortedWith is stable, so the others keep their
                // original order.
                contracts =
                    contracts.sortedWith(
                        compareByDescending<ContractBalance> { it.isOfficial }
                    )
            }
            // A single source sends from pToken.contractAddress with pToken.decimals, not from the
            // list entry.
            if (contracts.isEmpty() || contracts.size == 1) {
                withContext(Dispatchers.IO) {
                    sendTokenTrc20(
                        this@SendViewModel,
                        account,
                        state.recipientAddress,
                        pToken.contractAddress,
                        amountDecimal,
                        pToken.decimals,
                        networkUrl,
                        privateKey
                    )
                }
            } else {
                sendSplitTransfers(
                    account = account,
                    toAddress = state.recipientAddress,
                    amountDecimal = amountDecimal,
                    contracts = contracts,
                    privateKey = privateKey,
                    networkUrl = networkUrl
                )
            }
        }
    }
    // Spreads the amount over the token contracts in list order, one transfer per contract
    private suspend fun sendSplitTransfers(
        account: Account,
        toAddress: String,
        amountDecimal: BigDecimal,
        contracts: List<ContractBalance>,
        privateKey: ByteArray,
        networkUrl: String,
    ): String {
        // Example: sending 150 with an official balance of 100 and another of 80 sends 100, then
        // 50, and returns "h1,h2". If the balances add up to less than the amount, the loop ends
        // with part of it unsent.
        var remaining = amountDecimal
        val txHashes = mutableListOf<String>()
        for (contract in contracts) {
            if (remaining.compareTo(BigDecimal.ZERO) <= 0) break
            val toSend = remaining.min(contract.balance)
            // Contracts with a zero balance are skipped without a transfer or a pause.
            if (toSend.compareTo(BigDecimal.ZERO) <= 0) continue
            Log.d(
                "SendVM",
                "Sending $toSend from contract ${contract.contractAddress} (official=${contract.isOfficial})"
            )
            val hash =
                withContext(Dispatchers.IO) {
                    // An exception from any send propagates out; hashes from the earlier
                    // successful sends are then not returned.
                    sendTokenTrc20(
                        this@SendViewModel,
                        account,
                        toAddress,
                        contract.contractAddress,
                        toSend,
                        contract.decimals,
                        networkUrl,
                        privateKey
                    )
                }
            txHashes.add(hash)
            remaining = remaining.subtract(toSend)
            if (remaining.compareTo(BigDecimal.ZERO) > 0) {
                // The one-second pause happens only between sends, never after the last one.
                delay(1000L)
            }
        }
        // Throws IllegalStateException when no transfer went out, for example when every balance
        // is zero.
        check(!txHashes.isEmpty()) { "No transactions were sent" }
        // transactionStatus splits on this comma to check the last transfer.
        return txHashes.joinToString(",")
    }
}
