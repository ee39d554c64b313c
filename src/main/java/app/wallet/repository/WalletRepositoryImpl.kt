package app.wallet.repository

import android.content.SharedPreferences
import com.welbetra.wallet.blockchain.ethereum.EthRpcClient
import com.welbetra.wallet.blockchain.ethereum.EthereumAddress
import com.welbetra.wallet.blockchain.solana.SolanaAddress
import com.welbetra.wallet.blockchain.solana.SolanaRpcClient
import com.welbetra.wallet.blockchain.tron.TronAddress
import com.welbetra.wallet.blockchain.tron.TronRpcClient
import com.welbetra.wallet.core.crypto.toHexString
import com.welbetra.wallet.core.mnemonic.Bip39
import com.welbetra.wallet.core.security.EncryptionManager
import com.welbetra.wallet.core.wallet.Bip44Path
import com.welbetra.wallet.core.wallet.HDKeyDerivation
import com.welbetra.wallet.data.model.AccountEntity
import com.welbetra.wallet.data.model.WalletEntity
import com.welbetra.wallet.domain.model.Account
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.domain.model.Wallet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import app.data.transaction.WalletDao
import app.coingecko.PriceFeedService
import repository.WalletRepository

/**
 * Wallet repository backed by Room DB and mnemonic-derived addresses.
 */
class WalletRepositoryImpl(
    internal val walletDao: WalletDao,
    ethRpcClient: EthRpcClient,
    solanaRpcClient: SolanaRpcClient,
    tronRpcClient: TronRpcClient,
    priceFeedService: PriceFeedService,
    internal val encryptionManager: EncryptionManager,
    internal val bip39: Bip39,
    preferences: SharedPreferences,
) : WalletRepository {

    private val cache = LinkedHashMap<String, Any>()

    /**
     * Throws IllegalStateException when the mnemonic is missing or can't be decrypted; callers
     * inside a try turn that into a failed Result. The column holds the Keystore ciphertext in hex,
     * as the private-key import and export read and write it.
     */
    private suspend fun decryptMnemonic(wallet: WalletEntity): ByteArray {
        val mnemonic = wallet.encryptedMnemonic?.let { encryptionManager.decryptMnemonic(it) }
            ?: throw IllegalStateException("Wallet ${wallet.name} has no readable mnemonic")
        return mnemonic.toByteArray(Charsets.UTF_8)
    }

    /** Derives the default Ethereum and Tron accounts (first index) of a wallet from its seed. */
    internal fun deriveDefaultAccounts(seed: ByteArray, walletId: Long): ArrayList<AccountEntity> {
        val accounts = ArrayList<AccountEntity>()

        // Each chain builds its own master key from the same seed, so each key pair can be cleared
        // as soon as its address is taken.
        val ethMasterKey = HDKeyDerivation.createMasterKey(seed)
        val ethPath = Bip44Path.ethereum()
        val ethKey = HDKeyDerivation.deriveKeyAtPath(ethMasterKey, ethPath)
        val ethPublicKey = ethKey.getUncompressedPublicKey()
        val ethAddress = EthereumAddress.toChecksumAddress(EthereumAddress.fromPublicKey(ethPublicKey))
        accounts.add(
            AccountEntity(
                walletId = walletId,
                networkChainId = Network.ETHEREUM.chainId,
                address = ethAddress,
                derivationPath = ethPath.toString(),
                accountIndex = 0
            )
        )
        // Cleared only after the address string has been computed from the public key.
        ethKey.clear()
        ethMasterKey.clear()

        val tronMasterKey = HDKeyDerivation.createMasterKey(seed)
        val tronPath = Bip44Path.tron()
        val tronKey = HDKeyDerivation.deriveKeyAtPath(tronMasterKey, tronPath)
        val tronPublicKey = tronKey.getUncompressedPublicKey()
        val tronAddress = TronAddress.fromPublicKey(tronPublicKey)
        accounts.add(
            AccountEntity(
                walletId = walletId,
                networkChainId = Network.TRON.chainId,
                address = tronAddress,
                derivationPath = tronPath.toString(),
                accountIndex = 0
            )
        )
        tronKey.clear()
        tronMasterKey.clear()

        return accounts
    }

    override suspend fun deleteWallet(id: String): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            walletDao.deleteWallet(id)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun deleteAccount(id: String): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            walletDao.deleteAccount(id)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /** Drops cached wallet data and reads the active wallet again. */
    override suspend fun refreshAll(): Wallet? = withContext(Dispatchers.IO) {
        // Only the in-memory map is cleared; stored wallets and accounts are untouched.
        cache.clear()
        observeActiveWallet().first()
    }

    /**
     * Observes the currently active wallet (with its active account resolved).
     * Emits null if there is no active wallet.
     */
    override fun observeActiveWallet(): Flow<Wallet?> =
        walletDao.observeActiveWalletWithActiveAccount().map { wallet ->
            wallet?.let { WalletMapper.toWallet(it.wallet, it.accounts.map(WalletMapper::toAccount)) }
        }.catch { e ->
            e.printStackTrace()
            // catch ends the upstream, so after an error null is emitted once and the flow
            // completes. Later database changes are not delivered.
            emit(null)
        }.flowOn(Dispatchers.IO)

    /** Observes all wallets as domain models. */
    override fun observeWallets(): Flow<List<Wallet>> =
        walletDao.observeAllWallets().map { list ->
            list.map { wallet ->
                WalletMapper.toWallet(wallet, walletDao.getAccountsForWallet(wallet.id).map(WalletMapper::toAccount))
            }
        }.catch { e ->
            e.printStackTrace()
            // Same as observeActiveWallet: one empty list after an error, then the flow completes.
            emit(emptyList<Wallet>())
        }.flowOn(Dispatchers.IO)

    /** Returns the current wallet list once, via observeWallets(). */
    override suspend fun loadWallets(): List<Wallet> = withContext(Dispatchers.IO) {
        // first() takes the current list and then cancels the collection.
        observeWallets().first()
    }

    /** Adds a new account for a given network to an existing wallet. */
    override suspend fun addAccount(walletId: String, network: Network): Result<Account> =
        withContext(Dispatchers.IO) {
            try {
                // The index is counted per wallet and chain id, so each network has its own index
                // sequence.
                val nextIndex = walletDao.getNextAccountIndex(walletId, network.chainId)

                val wallet = walletDao.getWalletById(walletId) ?: error("Wallet not found")
                val mnemonicBytes = decryptMnemonic(wallet)
                // Empty passphrase, as in importWallet, so accounts derived here come from the
                // same seed as the defaults.
                val seed = bip39.mnemonicToSeed(String(mnemonicBytes, Charsets.UTF_8), passphrase = "")

                // Solana keys are Ed25519 (SLIP-0010); the others secp256k1.
                val masterKey = if (network == Network.SOLANA) HDKeyDerivation.createMasterKeyEd25519(seed) else HDKeyDerivation.createMasterKey(seed)
                // Any network other than SOLANA and TRON gets the Ethereum path and address
                // format.
                val path = when (network) {
                    Network.SOLANA -> Bip44Path.solana(nextIndex)
                    Network.TRON -> Bip44Path.tron(nextIndex)
                    else -> Bip44Path.ethereum(nextIndex)
                }

                val extendedKey = HDKeyDerivation.deriveKeyAtPath(masterKey, path)
                val address = when (network) {
                    Network.SOLANA -> {
                        // Solana takes the compressed public key; Tron and Ethereum take the
                        // uncompressed form.
                        val publicKey = extendedKey.getPublicKey()
                        SolanaAddress.fromPublicKey(publicKey).toBase58()
                    }
                    Network.TRON -> {
                        val publicKey = extendedKey.getUncompressedPublicKey()
                        TronAddress.fromPublicKey(publicKey)
                    }
                    else -> {
                        val publicKey = extendedKey.getUncompressedPublicKey()
                        EthereumAddress.toChecksumAddress(EthereumAddress.fromPublicKey(publicKey))
                    }
                }

                extendedKey.clear()
                masterKey.clear()

                // walletId.toLong() throws NumberFormatException for a non-numeric id. The catch
                // returns that as a failure, after the key work above has run.
                val account = AccountEntity(
                    walletId = walletId.toLong(),
                    networkChainId = network.chainId,
                    address = address,
                    derivationPath = path.toString(),
                    accountIndex = nextIndex
                )
                val accountId = walletDao.insertAccount(account)

                Result.success(WalletMapper.toAccount(account.copy(id = accountId)))
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    /** Stores a wallet restored from a mnemonic together with its default accounts. */
    override suspend fun importWallet(name: String, mnemonic: String, password: String): Result<Long> =
        withContext(Dispatchers.IO) {
            try {
                // The seed uses an empty passphrase, so the password never changes the derived
                // addresses. The mnemonic is kept under the Keystore key; the PIN gates its use.
                val seed = bip39.mnemonicToSeed(mnemonic, passphrase = "")
                val encrypted = encryptionManager.encrypt(mnemonic.toByteArray(Charsets.UTF_8))
                // The wallet row goes in first because its generated id keys the default accounts.
                val walletId = walletDao.insertWallet(
                    WalletEntity(
                        name = name,
                        encryptedMnemonic = encrypted.toHexString()
                    )
                )
                walletDao.insertAccounts(deriveDefaultAccounts(seed, walletId))
                Result.success(walletId)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    /** Marks the account with [address] on [network] as the active account of a wallet. */
    override suspend fun setActiveAccount(network: Network, walletId: String, address: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            try {
                walletDao.setActiveAccount(walletId, network.chainId, address)
                Result.success(Unit)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    override suspend fun getActiveWallet(): Wallet? = observeActiveWallet().first()

    override fun observeAccounts(): Flow<List<Account>> = observeActiveWallet().map { it?.accounts.orEmpty() }

    override suspend fun hasWallets(): Boolean = HasWalletsLambda(this)()

    override suspend fun getAllWalletsAccounts(): List<Account> = loadWallets().flatMap { it.accounts }

    /** The active wallet's mnemonic, once [pin] is verified. */
    override suspend fun decryptMnemonic(pin: String): Result<String> = withContext(Dispatchers.IO) {
        runCatching {
            require(encryptionManager.verifyPin(pin)) { "Invalid PIN" }
            val wallet = walletDao.observeActiveWalletWithActiveAccount().first()?.wallet ?: error("No active wallet")
            String(decryptMnemonic(wallet), Charsets.UTF_8)
        }
    }
}
