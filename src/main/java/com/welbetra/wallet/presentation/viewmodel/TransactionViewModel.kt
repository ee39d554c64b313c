/*
 * Keeps the transaction list for every wallet account and the confirmation status of one opened
 * transaction. In init, each new account list clears the per-account cache, rebuilds the network
 * choices and starts, for each account, a history sync plus a collector of stored transactions;
 * collectLatest cancels that work when the list changes again. A 30-second loop rechecks
 * confirmations for whatever transaction is in txStatusFlow. refreshAll syncs all accounts and
 * rechecks stored pending transactions, writing changed statuses to the repository, where the
 * collectors pick them up. Chain ids choose the client: the EVM list goes to EthRpcClient, 101 and
 * 0 to SolanaRpcClient, and 728126428 to TronRpcClient.
 */
package com.welbetra.wallet.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welbetra.wallet.blockchain.ethereum.EthRpcClient
import com.welbetra.wallet.blockchain.solana.SolanaRpcClient
import com.welbetra.wallet.blockchain.tron.TronRpcClient
import com.welbetra.wallet.domain.model.Account
import com.welbetra.wallet.domain.model.Transaction
import com.welbetra.wallet.domain.model.TransactionStatus
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.wallet.model.NetworkUiModel
import app.wallet.model.TransactionUiModel
import repository.TransactionRepository
import repository.WalletRepository
import app.viewmodel.coroutines.TransactionDetailState
import app.viewmodel.coroutines.TransactionUiState
import app.viewmodel.coroutines.LoadTransactionsLambda
import app.viewmodel.coroutines.TransactionLoader
import app.viewmodel.coroutines.updateTransactionList

@HiltViewModel
class TransactionViewModel @Inject constructor(
    internal val transactionRepository: TransactionRepository,
    internal val walletRepository: WalletRepository,
    private val ethRpcClient: EthRpcClient,
    private val solanaRpcClient: SolanaRpcClient,
    private val tronRpcClient: TronRpcClient
) : ViewModel() {

    /**
     * Internal so that helpers in the same module can write it.
     */
    internal val _uiState = MutableStateFlow(TransactionUiState())
    val uiState = _uiState.asStateFlow()

    private val _txStatusFlow = MutableStateFlow<TransactionDetailState?>(null)
    val txStatusFlow = _txStatusFlow.asStateFlow()
    internal val txStatusState get() = _txStatusFlow

    /**
     * Written by the account collector in init and read by refreshAll, which syncs whatever list
     * is current when it runs.
     */
    internal var accounts: List<Account> = emptyList()
    /** Each account's own transactions; the list shown is all of them merged. */
    internal val accountTransactions = java.util.concurrent.ConcurrentHashMap<String, List<TransactionUiModel>>()
    private var pollJob: Job? = null

    init {
        viewModelScope.launch {
            // When a new list arrives, collectLatest cancels the previous block, including its
            // coroutineScope children, before the new list is handled.
            walletRepository.observeAccounts().collectLatest { list ->
                accounts = list
                // Cleared so that accounts missing from the new list leave no rows behind.
                accountTransactions.clear()
                _uiState.update { it.copy(availableNetworks = buildNetworkItems(list)) }
                // coroutineScope waits for all its children; loadTransactions keeps collecting, so
                // the block stays open until the next account list cancels it.
                coroutineScope {
                    list.forEach { account -> launch { syncAccount(account) }; launch { loadTransactions(account) } }
                }
            }
        }
        // Polling starts at construction and does nothing while no detail is open (txStatusFlow is
        // null).
        startPolling()
        viewModelScope.launch(block = LoadTransactionsLambda(this))
    }

    private fun startPolling() {
        // Cancelling the previous job keeps at most one loop running.
        pollJob?.cancel()
        pollJob = viewModelScope.launch {
            while (isActive) {
                // The first check comes 30 seconds after the start, not immediately.
                delay(30_000L)
                _txStatusFlow.value?.let { updateStatus(it.transaction) }
            }
        }
    }

    /**
     * Gives one entry per chain id, taken from the first account on that chain, with an empty RPC
     * URL and the entry marked enabled.
     */
    internal fun buildNetworkItems(accounts: List<Account>): List<NetworkUiModel> =
        accounts.map { account ->
            NetworkUiModel(
                account.network.chainId, account.network.displayName, account.network.symbol, null, "",
                explorerUrl(account.network.chainId), false, true, 0
            )
        }.distinctBy { it.chainId }

    /**
     * Computes the confirmation count for the open detail. For EVM chains it is the current block
     * minus the receipt block: with current 1000 and receipt 990 it is 10, and with receipt block
     * 0 or no receipt it is 0. Solana gives 32 once confirmed or finalized, and 728126428 gives 19
     * once it has a block. Other ids, such as 728126429, give (0, 0).
     */
    internal suspend fun updateStatus(tx: TransactionUiModel) {
        try {
            // it?.copy leaves the flow null when no detail is open, so every update here does
            // nothing in that case.
            _txStatusFlow.update { it?.copy(isLoading = true) }
            val chainId = tx.networkChainId
            val hash = tx.hash
            // Solana and Tron report a fixed confirmation count once the transaction is settled
            val (confirmations, blockNumber) = if (isEvmChain(chainId)) {
                val receipt = ethRpcClient.getTransactionReceipt(hash)
                if (receipt != null) {
                    val currentBlock = ethRpcClient.blockNumber()
                    val receiptBlock = receipt.blockNumber
                    val count = if (receiptBlock > 0L) (currentBlock - receiptBlock).toInt() else 0
                    Pair(count, receiptBlock)
                } else {
                    Pair(0, 0L)
                }
            } else if (chainId == 101 || chainId == 0) {
                val status = solanaRpcClient.getSignatureStatus(hash)
                val count = if (status != null && status.confirmationStatus in listOf("confirmed", "finalized")) 32 else 0
                Pair(count, 0L)
            } else if (chainId == 728126428) {
                val info = tronRpcClient.getTransactionInfoById(hash)
                Pair(if (info.blockNumber > 0L) 19 else 0, info.blockNumber)
            } else {
                Pair(0, 0L)
            }
            _txStatusFlow.update {
                it?.copy(isLoading = false, confirmations = confirmations, blockNumber = blockNumber)
            }
        } catch (e: Exception) {
            // The message goes into the detail state and loading stops; the confirmation count
            // keeps its previous value.
            _txStatusFlow.update { it?.copy(isLoading = false, error = e.message) }
        }
    }

    /**
     * Keeps collecting until it is cancelled. The catch operator reports upstream errors and ends
     * the flow, and CancellationException is rethrown so that cancellation from collectLatest
     * still propagates.
     */
    private suspend fun loadTransactions(account: Account) {
        try {
            // The app stores its own sends and the explorers' rows under the account's address.
            transactionRepository.observeWalletByAddress(account.address, account.network)
                .catch { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
                .collectLatest { transactions -> updateTransactionList(this, account, transactions) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            _uiState.update { it.copy(isLoading = false, isRefreshing = false, error = e.message) }
        }
    }

    /**
     * Maps the chain's reply to PENDING, CONFIRMED or FAILED and writes to the repository only
     * when the status changed. Unknown chain ids return without a write, and every error is
     * swallowed.
     */
    internal suspend fun updateStatus(tx: Transaction) {
        try {
            val chainId = tx.network.chainId
            val status = if (isEvmChain(chainId)) {
                val receipt = ethRpcClient.getTransactionReceipt(tx.id)
                when {
                    receipt == null -> TransactionStatus.PENDING
                    // Any receipt whose status is not 1 counts as FAILED.
                    receipt.status == 1 -> TransactionStatus.CONFIRMED
                    else -> TransactionStatus.FAILED
                }
            } else if (chainId == 101 || chainId == 0) {
                val signatureStatus = solanaRpcClient.getSignatureStatus(tx.id)
                when {
                    signatureStatus == null -> TransactionStatus.PENDING
                    // The error is checked before the confirmation level, so a transaction with an
                    // error is FAILED even when finalized.
                    signatureStatus.err != null -> TransactionStatus.FAILED
                    signatureStatus.confirmationStatus in listOf("confirmed", "finalized") -> TransactionStatus.CONFIRMED
                    else -> TransactionStatus.PENDING
                }
            } else if (chainId == 728126428) {
                val info = tronRpcClient.getTransactionInfoById(tx.id)
                when {
                    // Block 0 means not yet included; after that, isSuccess decides between
                    // confirmed and failed.
                    info.blockNumber == 0L -> TransactionStatus.PENDING
                    info.isSuccess -> TransactionStatus.CONFIRMED
                    else -> TransactionStatus.FAILED
                }
            } else {
                return
            }
            if (tx.status != status) {
                transactionRepository.updateStatus(tx.id, status)
            }
        } catch (_: Exception) {}
    }

    /**
     * Unknown ids get an empty string, for example 728126429.
     */
    internal fun explorerUrl(chainId: Int): String = when (chainId) {
        1 -> "https://etherscan.io"
        5 -> "https://goerli.etherscan.io"
        10 -> "https://optimistic.etherscan.io"
        56 -> "https://bscscan.com"
        137 -> "https://polygonscan.com"
        42161 -> "https://arbiscan.io"
        43114 -> "https://snowtrace.io"
        11155111 -> "https://sepolia.etherscan.io"
        728126428 -> "https://tronscan.org"
        101, 0 -> "https://solscan.io"
        else -> ""
    }

    /**
     * Only these eight ids count as EVM; any other id goes to the Solana or Tron branches or to
     * none.
     */
    private fun isEvmChain(chainId: Int): Boolean =
        listOf(1, 5, 56, 137, 42161, 10, 43114, 11155111).contains(chainId)

    fun refreshAll() {
        viewModelScope.launch {
            _uiState.update { it.copy(isRefreshing = true, error = null) }
            // Accounts are synced one after another; a failed sync sets error but the loop
            // continues.
            accounts.forEach { syncAccount(it) }
            // This iterates the stored pending transactions, one at a time. updateStatus catches
            // its own exceptions, so isRefreshing is reset after the loop.
            transactionRepository.getPendingTransactions().forEach { updateStatus(it) }
            _uiState.update { it.copy(isRefreshing = false) }
        }
    }

    /**
     * Same as refreshAll.
     */
    fun refresh() = refreshAll()

    /** Stores the account's explorer history; the stored-transaction collectors then show it. */
    internal suspend fun syncAccount(account: Account) {
        // A failed Result puts its message into error and clears isLoading; a successful one
        // changes nothing here.
        transactionRepository.refreshHistory(account.address, account.network)
            .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
    }

    /** Opens the detail of [txHash] once the list holds it, and polls its confirmations. */
    fun loadTransactionDetail(txHash: String) {
        viewModelScope.launch {
            // Suspends until the list contains the hash; if it never appears, this waits until
            // viewModelScope is cancelled.
            uiState.first { state -> state.transactions.any { it.hash == txHash } }
            TransactionLoader(this@TransactionViewModel, txHash)()
        }
    }

    /**
     * pollJob is a child of viewModelScope, which is cancelled on clear as well.
     */
    override fun onCleared() { super.onCleared(); pollJob?.cancel() }
}
