/*
 * Exposes stored transaction rows as flows of domain transactions and reconciles their status with
 * each network's chain or block explorer. Each observe method maps DAO rows through
 * TransactionMapper on the IO dispatcher and turns any upstream error into an empty list, and the
 * one-shot getters take the first emission. Status checks ask queryChainStatus for the chain's
 * view and write it with syncTransactionStatus, which fetches the Ethereum receipt a second time
 * to store block and gas details. History refresh selects the Tron explorer host on the shared
 * client before it fetches, then upserts the rows by hash.
 */
package app.wallet.repository

import com.welbetra.wallet.blockchain.ethereum.EthRpcClient
import com.welbetra.wallet.blockchain.ethereum.EthereumSigner
import com.welbetra.wallet.blockchain.ethereum.EtherscanClient
import com.welbetra.wallet.blockchain.solana.SolanaRpcClient
import com.welbetra.wallet.blockchain.solana.SolanaSigner
import com.welbetra.wallet.blockchain.tron.TronRpcClient
import com.welbetra.wallet.blockchain.tron.TronSigner
import com.welbetra.wallet.blockchain.tron.TronscanClient
import com.welbetra.wallet.core.mnemonic.Bip39
import com.welbetra.wallet.core.security.EncryptionManager
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.domain.model.Transaction
import com.welbetra.wallet.domain.model.TransactionStatus
import com.welbetra.wallet.data.model.TransactionEntity
import com.welbetra.wallet.data.model.TransactionStatus as TxModelStatus
import com.welbetra.wallet.data.model.TransactionType as TxModelType
import app.data.transaction.TransactionDao
import app.data.transaction.WalletDao
import repository.TransactionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * Implementation of [TransactionRepository]: observes stored transactions and
 * keeps their status in sync with the chain of each network.
 */
class TransactionRepositoryImpl(
    internal val transactionDao: TransactionDao,
    walletDao: WalletDao,
    private val ethRpcClient: EthRpcClient,
    private val solanaRpcClient: SolanaRpcClient,
    private val tronRpcClient: TronRpcClient,
    ethereumSigner: EthereumSigner,
    solanaSigner: SolanaSigner,
    tronSigner: TronSigner,
    encryptionManager: EncryptionManager,
    bip39: Bip39,
    private val etherscanClient: EtherscanClient,
    private val tronscanClient: TronscanClient,
) : TransactionRepository {

    override fun observeTransactionsByAccount(accountId: String): Flow<List<Transaction>> {
        // A non-numeric id yields a flow that emits one empty list and completes, instead of
        // throwing; for example "abc" gives [].
        val accountLong = accountId.toLongOrNull() ?: return flowOf(emptyList())
        // catch sits after map, so a failure in the DAO query or in the mapper both become an
        // empty list; flowOn moves the DAO collection and the mapping onto IO.
        return transactionDao.observeTransactionsByAccount(accountLong)
            .map { entities -> entities.map(TransactionMapper::toTransaction) }
            .catch { emit(emptyList()) }
            .flowOn(Dispatchers.IO)
    }

    override fun observeWalletByAddress(address: String, network: Network): Flow<List<Transaction>> {
        // The DAO returns this address's rows for every network, so rows are kept only when their
        // chain id equals the requested network's.
        return transactionDao.getTransactionsForAddress(address)
            .map { entities -> entities.filter { it.networkChainId == network.chainId }.map(TransactionMapper::toTransaction) }
            .catch { emit(emptyList()) }
            .flowOn(Dispatchers.IO)
    }

    override fun observePendingTransactions(): Flow<List<Transaction>> {
        return transactionDao.observePendingTransactions()
            .map { entities -> entities.map(TransactionMapper::toTransaction) }
            .catch { emit(emptyList()) }
            .flowOn(Dispatchers.IO)
    }

    /**
     * first() suspends until the DAO's first emission and then cancels collection; an error there
     * arrives as an empty list through the catch upstream.
     */
    override suspend fun getPendingTransactions(): List<Transaction> = observePendingTransactions().first()

    override suspend fun getTransactionsByAccount(accountId: String): List<Transaction> = observeTransactionsByAccount(accountId).first()

    /**
     * Inside withContext, a bare this is the coroutine scope, so the qualified this passes the
     * repository itself.
     */
    override suspend fun saveTransaction(transaction: Transaction) = withContext(Dispatchers.IO) {
        saveTransaction(this@TransactionRepositoryImpl, transaction)
    }

    override suspend fun updateStatus(hash: String, status: TransactionStatus) = withContext(Dispatchers.IO) {
        // This DAO call takes no chain id, unlike the one in syncTransactionStatus, so it is not
        // limited to one network; exceptions come back as a failed Result.
        runCatching {
            transactionDao.updateStatus(hash, status.toModel())
        }
    }

    // The stored transaction with the chain's status, or null while the hash is not stored.
    override suspend fun checkStatus(hash: String, network: Network): Result<Transaction?> = withContext(Dispatchers.IO) {
        runCatching {
            // The write happens only when the chain status differs from the stored one. An
            // unstored hash has a null existing status, which always differs, so sync still runs.
            // Example: stored PENDING, chain CONFIRMED on Ethereum leads to an update plus a
            // receipt fetch.
            queryChainStatus(hash, network).also { newStatus ->
                val existing = transactionDao.getByHash(hash)?.let { TransactionMapper.toTransaction(it).status }
                if (existing != newStatus) {
                    syncTransactionStatus(hash, network, newStatus)
                }
            }
            // The row is read again after the write, so the returned transaction carries the new
            // status and any receipt details.
            transactionDao.getByHash(hash)?.let(TransactionMapper::toTransaction)
        }
    }

    override suspend fun refreshStatus(hash: String, network: Network): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            // Unlike checkStatus, this writes even when the status is unchanged, so a confirmed
            // Ethereum transaction refetches its receipt on every call.
            val newStatus = queryChainStatus(hash, network)
            syncTransactionStatus(hash, network, newStatus)
        }
    }

    /**
     * Stores the address's native transactions as its network's explorer lists them (the newest
     * page). A row already stored under the same hash is overwritten, unless it is a token transfer,
     * so the app's own pending send gets the explorer's status and gas. Addresses equal to
     * [address] but for case are stored as [address], so the address queries match them.
     */
    override suspend fun refreshHistory(address: String, network: Network): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            fun own(other: String) = if (other.equals(address, ignoreCase = true)) address else other
            val rows = when (network) {
                // Etherscan input is hex with a "0x" prefix, so an input longer than two
                // characters holds calldata and is classed as a contract call. Account id 0 is
                // kept only for hashes not yet stored.
                Network.ETHEREUM -> etherscanClient.getTransactions(address).map { tx ->
                    TransactionEntity(
                        hash = tx.hash, accountId = 0L, networkChainId = network.chainId, fromAddress = own(tx.from),
                        toAddress = own(tx.to), value = tx.value.toString(), gasPrice = tx.gasPrice.toString(),
                        gasLimit = tx.gas.toString(), gasUsed = tx.gasUsed.toString(), nonce = tx.nonce,
                        status = if (tx.isError) TxModelStatus.FAILED else TxModelStatus.CONFIRMED,
                        timestamp = tx.timestampMillis(), blockNumber = tx.blockNumber, blockHash = tx.blockHash,
                        transactionType = if (tx.input.length > 2) TxModelType.CONTRACT_CALL else TxModelType.TRANSFER,
                    )
                }
                Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA -> {
                    // The host choice is state held on the shared client, so it is set before
                    // every fetch and a previous call's network does not carry over.
                    when (network) {
                        Network.TRON_NILE -> tronscanClient.useNile()
                        Network.TRON_SHASTA -> tronscanClient.useShasta()
                        else -> tronscanClient.useMainnet()
                    }
                    // Tron addresses are stored as the explorer gives them, without the case
                    // matching applied to Ethereum rows. Any result other than "SUCCESS" is stored
                    // as FAILED.
                    tronscanClient.getTransactions(address).transactions.map { tx ->
                        TransactionEntity(
                            hash = tx.hash, accountId = 0L, networkChainId = network.chainId, fromAddress = tx.ownerAddress,
                            toAddress = tx.toAddress, value = tx.amount.toString(),
                            status = if (tx.result == "SUCCESS") TxModelStatus.CONFIRMED else TxModelStatus.FAILED,
                            timestamp = tx.timestamp, blockNumber = tx.block,
                            // Contract type 1 is a TRX transfer; the others are contract calls.
                            transactionType = if (tx.contractType == 1) TxModelType.TRANSFER else TxModelType.CONTRACT_CALL,
                        )
                    }
                }
                // Solana has no explorer fetch, so nothing is written and the call still succeeds.
                Network.SOLANA -> emptyList()
            }
            rows.forEach { row ->
                val stored = transactionDao.getByHash(row.hash)
                // Reusing the stored id and account id makes the insert target the existing row;
                // for example, stored id 7 and account 3 with PENDING become id 7 and account 3
                // with the explorer's status. A new hash keeps id 0 and account 0.
                if (stored?.tokenContractAddress == null) transactionDao.insert(row.copy(id = stored?.id ?: 0L, accountId = stored?.accountId ?: row.accountId))
            }
        }
    }

    internal suspend fun queryChainStatus(hash: String, network: Network): TransactionStatus = when (network) {
        Network.ETHEREUM -> {
            val receipt = ethRpcClient.getTransactionReceipt(hash)
            when {
                // No receipt means the transaction is not yet mined, so it stays pending rather
                // than failing.
                receipt == null -> TransactionStatus.PENDING
                // A receipt status of 1 marks successful execution; any other value is FAILED.
                receipt.status == 1 -> TransactionStatus.CONFIRMED
                else -> TransactionStatus.FAILED
            }
        }
        Network.SOLANA -> {
            val status = solanaRpcClient.getSignatureStatus(hash)
            when {
                status == null -> TransactionStatus.PENDING
                // The error is checked before the confirmation level, so a finalized transaction
                // with an error counts as FAILED.
                status.err != null -> TransactionStatus.FAILED
                status.confirmationStatus == "finalized" -> TransactionStatus.CONFIRMED
                // Both "confirmed" and "finalized" count as CONFIRMED; any other level, such as
                // "processed", stays PENDING.
                status.confirmationStatus == "confirmed" -> TransactionStatus.CONFIRMED
                else -> TransactionStatus.PENDING
            }
        }
        Network.TRON,
        Network.TRON_NILE,
        Network.TRON_SHASTA -> {
            val info = tronRpcClient.getTransactionInfoById(hash)
            when {
                // Block number 0 means the transaction is not yet in a block, and this is checked
                // before isSuccess.
                info.blockNumber == 0L -> TransactionStatus.PENDING
                info.isSuccess -> TransactionStatus.CONFIRMED
                else -> TransactionStatus.FAILED
            }
        }
    }

    internal suspend fun syncTransactionStatus(hash: String, network: Network, status: TransactionStatus) {
        val modelStatus = when (status) {
            TransactionStatus.PENDING -> TxModelStatus.PENDING
            TransactionStatus.CONFIRMED -> TxModelStatus.CONFIRMED
            TransactionStatus.FAILED -> TxModelStatus.FAILED
            TransactionStatus.CANCELLED -> TxModelStatus.DROPPED
        }
        // The chain id limits the update to this network's row for the hash.
        transactionDao.updateStatus(hash, modelStatus, network.chainId)
        // When we confirm, also fetch receipt details for ETH.
        if (status == TransactionStatus.CONFIRMED && network == Network.ETHEREUM) {
            // The receipt is fetched again after the status write. If it comes back null, the row
            // stays CONFIRMED without block or gas details.
            val receipt = ethRpcClient.getTransactionReceipt(hash)
            if (receipt != null) {
                transactionDao.updateHashWithDetails(
                    hash = hash,
                    status = TxModelStatus.CONFIRMED,
                    blockNumber = receipt.blockNumber,
                    blockHash = receipt.blockHash,
                    gasUsed = receipt.gasUsed.toString(),
                    chainId = network.chainId,
                )
            }
        }
    }
}

/** Domain status to stored status; CANCELLED is stored as DROPPED, as in syncTransactionStatus. */
private fun TransactionStatus.toModel(): TxModelStatus = when (this) {
    TransactionStatus.PENDING -> TxModelStatus.PENDING
    TransactionStatus.CONFIRMED -> TxModelStatus.CONFIRMED
    TransactionStatus.FAILED -> TxModelStatus.FAILED
    TransactionStatus.CANCELLED -> TxModelStatus.DROPPED
}
