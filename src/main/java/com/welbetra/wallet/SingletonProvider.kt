/*
 * Creates the app's shared objects on demand. Each SingletonProvider is fixed to one integer, and
 * get() switches on it to construct the matching type. Dependencies come through SingletonCImpl's
 * static getters, which are given this provider's component, and many return further providers
 * whose get() is called in turn, so building one object can build its whole dependency chain.
 * Results are returned as Any and cast by callers.
 */
package com.welbetra.wallet

import android.content.SharedPreferences
import app.coingecko.CoinGeckoClient
import app.coingecko.CoinIdRegistry
import app.coingecko.NetworkClient
import app.coingecko.PriceCache
import app.coingecko.PriceFeedService
import app.coingecko.PriceFetcher
import app.data.transaction.BalanceCache
import app.data.transaction.PreferencesStore
import app.data.transaction.SettingsHolder
import dagger.internal.Provider as ViewModelProvider
import app.sync.AlertNotifier
import app.wallet.repository.TokenRepositoryImpl
import app.wallet.repository.TransactionRepositoryImpl
import app.wallet.repository.WalletRepositoryImpl
import com.welbetra.wallet.blockchain.ethereum.EthRpcClient
import com.welbetra.wallet.blockchain.ethereum.EthereumSigner
import com.welbetra.wallet.blockchain.ethereum.EtherscanClient
import com.welbetra.wallet.blockchain.solana.SolanaRpcClient
import com.welbetra.wallet.blockchain.solana.SolanaSigner
import com.welbetra.wallet.blockchain.tron.Trc20Token
import com.welbetra.wallet.blockchain.tron.TronAddress
import com.welbetra.wallet.blockchain.tron.TronRpcClient
import com.welbetra.wallet.blockchain.tron.TronSigner
import com.welbetra.wallet.blockchain.tron.TronTransaction
import com.welbetra.wallet.blockchain.tron.TronscanClient
import com.welbetra.wallet.core.crypto.Base58
import com.welbetra.wallet.core.crypto.Keccak256
import com.welbetra.wallet.core.crypto.SHA256
import com.welbetra.wallet.core.crypto.Secp256k1
import com.welbetra.wallet.core.mnemonic.Bip39
import com.welbetra.wallet.core.mnemonic.MnemonicValidator
import com.welbetra.wallet.core.security.BiometricManager
import com.welbetra.wallet.core.security.EncryptionManager
import com.welbetra.wallet.core.security.KeystoreManager
import com.welbetra.wallet.core.security.SessionManager
import com.welbetra.wallet.di.WalletDatabase
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import wallet.market.data.DatabaseBuilders
import wallet.market.data.DatabaseMigrations
import wallet.market.data.NetworkSeedMigration
import wallet.market.data.PriceCacheImpl
import wallet.market.data.PriceFeedClient

/**
 * providerFactory selects the one type this instance builds; it is a val, so a given instance
 * always yields the same kind of object.
 */
internal class SingletonProvider(
    private val singletonIx: SingletonCImpl,
    private val providerFactory: Int
) : ViewModelProvider<Any> {
    @JvmField val singletonComponent: SingletonCImpl = singletonIx

    /**
     * Nothing here caches the result. Each call runs its branch again, so whether callers share
     * one instance rests on how SingletonCImpl holds this provider.
     */
    override fun get(): Any = when (this.providerFactory) {
        // Indices 0, 26, 28, 32 and 35 each build a WorkerFactoryImpl, passing this provider and
        // the sub-indices 0 to 4 in that order.
        0 -> WorkerFactoryImpl(this, 0)

        // The wallet DAO comes straight from a component getter, while every other dependency
        // comes from a provider's get(). Each of those is cast to the parameter type, so a
        // provider returning another type fails here with ClassCastException.
        1 -> WalletRepositoryImpl(
                walletDao = SingletonCImpl.getWalletDao(this.singletonIx),
                ethRpcClient = SingletonCImpl.getEthRpcClientProvider(this.singletonIx).get() as EthRpcClient,
                solanaRpcClient = SingletonCImpl.getSolanaRpcClientProvider(this.singletonIx).get() as SolanaRpcClient,
                tronRpcClient = SingletonCImpl.getTronRpcClientProvider(this.singletonIx).get() as TronRpcClient,
                priceFeedService = SingletonCImpl.getPriceFeedServiceImplProvider(this.singletonIx).get() as PriceFeedService,
                encryptionManager = SingletonCImpl.getEncryptionManagerProvider(this.singletonIx).get() as EncryptionManager,
                bip39 = SingletonCImpl.getBip39Provider(this.singletonIx).get() as Bip39,
                preferences = SingletonCImpl.getProvideStandardSharedPreferencesProvider(this.singletonIx).get() as SharedPreferences
        )

        2 -> {
            // The database is opened with the application Context from Hilt's context module.
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonIx))
            val builder = DatabaseBuilders.create(context, WalletDatabase::class.java, "wallet_database")
            // The seed callback and both migrations are registered on the builder before build(),
            // the last step, runs.
            builder.addCallback(NetworkSeedMigration())
            builder.addMigrations(DatabaseMigrations.firstMigration, DatabaseMigrations.secondMigration)
            builder.build() as WalletDatabase
        }

        3 -> EthRpcClient()
        4 -> SolanaRpcClient()
        // TronRpcClient needs TronAddress and TronTransaction, and TronTransaction needs
        // TronAddress again. Resolving this case therefore pulls TronAddress through its provider
        // twice.
        5 -> TronRpcClient(
                tronAddress = SingletonCImpl.getTronAddressProvider(this.singletonIx).get() as TronAddress,
                tronTransaction = SingletonCImpl.getTronTransactionProvider(this.singletonIx).get() as TronTransaction
        )

        // TronAddress takes four crypto helpers. Cases 7 to 10 construct those types, and only
        // Base58 needs a further dependency.
        6 -> TronAddress(
                sha256 = SingletonCImpl.getProvideSHA256Provider(this.singletonIx).get() as SHA256,
                keccak256 = SingletonCImpl.getProvideKeccak256Provider(this.singletonIx).get() as Keccak256,
                secp256k1 = SingletonCImpl.getProvideSecp256k1Provider(this.singletonIx).get() as Secp256k1,
                base58 = SingletonCImpl.getProvideBase58Provider(this.singletonIx).get() as Base58
        )

        7 -> SHA256()
        8 -> Keccak256()
        9 -> Secp256k1()
        // Base58 receives its SHA256 from the SHA256 provider, so it follows whatever sharing that
        // provider applies.
        10 -> {
            val sha256 = SingletonCImpl.getProvideSHA256Provider(this.singletonIx).get() as SHA256
            Base58(sha256)
        }

        11 -> TronTransaction(
                sha256 = SingletonCImpl.getProvideSHA256Provider(this.singletonIx).get() as SHA256,
                tronAddress = SingletonCImpl.getTronAddressProvider(this.singletonIx).get() as TronAddress
        )

        // The fetcher combines the CoinGecko client and the price cache. The client in turn needs
        // the network client from its own provider.
        12 -> PriceFetcher(
                coinGeckoClient = SingletonCImpl.getCoinGeckoClientProvider(this.singletonIx).get() as CoinGeckoClient,
                priceCache = SingletonCImpl.getPriceCacheProvider(this.singletonIx).get() as PriceCache
        )

        13 -> CoinGeckoClient(networkClient = SingletonCImpl.getNetworkClientProvider(this.singletonIx).get() as NetworkClient)

        14 -> NetworkClient()
        15 -> PriceCache()
        // EncryptionManager gets the application Context and a KeystoreManager fetched through its
        // provider rather than built here.
        16 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonIx))
            val keystoreManager = SingletonCImpl.getKeystoreManagerProvider(this.singletonIx).get() as KeystoreManager
            EncryptionManager(context, keystoreManager)
        }

        17 -> KeystoreManager()
        18 -> Bip39(
                sha256 = SingletonCImpl.getProvideSHA256Provider(this.singletonIx).get() as SHA256
        )

        19 -> {
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonIx))
            // Mode 0 is Context.MODE_PRIVATE. Renaming "welbetra_prefs" would leave existing
            // users' stored settings behind in the old file.
            val sharedPreferences = context.getSharedPreferences("welbetra_prefs", 0)
            // Dagger's check throws if getSharedPreferences returned null, so no caller receives a
            // null preferences object.
            dagger.internal.Preconditions.checkNotNullFromProvides(sharedPreferences)
            sharedPreferences
        }

        // The token repository draws on both explorer clients, all three RPC clients and both
        // token helpers. erc20Token comes from a plain getter, while trc20Token comes from a
        // provider.
        20 -> TokenRepositoryImpl(
                tokenDao = SingletonCImpl.getTokenDao(this.singletonIx),
                walletDao = SingletonCImpl.getWalletDao(this.singletonIx),
                ethRpcClient = SingletonCImpl.getEthRpcClientProvider(this.singletonIx).get() as EthRpcClient,
                etherscanClient = SingletonCImpl.getEtherscanClientProvider(this.singletonIx).get() as EtherscanClient,
                solanaRpcClient = SingletonCImpl.getSolanaRpcClientProvider(this.singletonIx).get() as SolanaRpcClient,
                tronRpcClient = SingletonCImpl.getTronRpcClientProvider(this.singletonIx).get() as TronRpcClient,
                tronscanClient = SingletonCImpl.getTronscanClientProvider(this.singletonIx).get() as TronscanClient,
                priceFeedService = SingletonCImpl.getPriceFeedServiceImplProvider(this.singletonIx).get() as PriceFeedService,
                erc20Token = SingletonCImpl.getErc20Token(this.singletonIx),
                trc20Token = SingletonCImpl.getTrc20TokenProvider(this.singletonIx).get() as Trc20Token
        )

        21 -> EtherscanClient()
        22 -> TronscanClient()
        23 -> EthereumSigner(
                secp256k1 = SingletonCImpl.getProvideSecp256k1Provider(this.singletonIx).get() as Secp256k1,
                keccak256 = SingletonCImpl.getProvideKeccak256Provider(this.singletonIx).get() as Keccak256
        )

        // Trc20Token needs the Tron RPC client, address helper, signer and Keccak256. Resolving it
        // can therefore pull in the Tron RPC client along with its address and transaction
        // helpers.
        24 -> Trc20Token(
                tronRpcClient = SingletonCImpl.getTronRpcClientProvider(this.singletonIx).get() as TronRpcClient,
                tronAddress = SingletonCImpl.getTronAddressProvider(this.singletonIx).get() as TronAddress,
                tronSigner = SingletonCImpl.getTronSignerProvider(this.singletonIx).get() as TronSigner,
                keccak256 = SingletonCImpl.getProvideKeccak256Provider(this.singletonIx).get() as Keccak256
        )

        25 -> TronSigner(
                secp256k1 = SingletonCImpl.getProvideSecp256k1Provider(this.singletonIx).get() as Secp256k1,
                sha256 = SingletonCImpl.getProvideSHA256Provider(this.singletonIx).get() as SHA256
        )

        26 -> WorkerFactoryImpl(this, 1)

        // Like SessionManager, BiometricManager, PreferencesStore and SettingsHolder below,
        // BalanceCache needs only the application Context.
        27 -> BalanceCache(context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonIx)))
        28 -> WorkerFactoryImpl(this, 2)

        // The transaction repository has the most dependencies here: two DAOs, three RPC clients,
        // three signers, encryption, Bip39 and both explorer clients. Each is fetched and cast
        // before the constructor runs, so a failure in any one provider stops the whole build.
        29 -> TransactionRepositoryImpl(
                transactionDao = SingletonCImpl.getTransactionDao(this.singletonIx),
                walletDao = SingletonCImpl.getWalletDao(this.singletonIx),
                ethRpcClient = SingletonCImpl.getEthRpcClientProvider(this.singletonIx).get() as EthRpcClient,
                solanaRpcClient = SingletonCImpl.getSolanaRpcClientProvider(this.singletonIx).get() as SolanaRpcClient,
                tronRpcClient = SingletonCImpl.getTronRpcClientProvider(this.singletonIx).get() as TronRpcClient,
                ethereumSigner = SingletonCImpl.getEthereumSignerProvider(this.singletonIx).get() as EthereumSigner,
                solanaSigner = SingletonCImpl.getSolanaSignerProvider(this.singletonIx).get() as SolanaSigner,
                tronSigner = SingletonCImpl.getTronSignerProvider(this.singletonIx).get() as TronSigner,
                encryptionManager = SingletonCImpl.getEncryptionManagerProvider(this.singletonIx).get() as EncryptionManager,
                bip39 = SingletonCImpl.getBip39Provider(this.singletonIx).get() as Bip39,
                etherscanClient = SingletonCImpl.getEtherscanClientProvider(this.singletonIx).get() as EtherscanClient,
                tronscanClient = SingletonCImpl.getTronscanClientProvider(this.singletonIx).get() as TronscanClient
        )

        30 -> SolanaSigner()
        // AlertNotifier reads the same shared-preferences provider that the wallet repository in
        // case 1 uses.
        31 -> AlertNotifier(
                context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonIx)),
                prefs = SingletonCImpl.getProvideStandardSharedPreferencesProvider(this.singletonIx).get() as SharedPreferences
        )

        32 -> WorkerFactoryImpl(this, 3)
        33 -> PriceFeedClient()
        34 -> PriceCacheImpl()
        35 -> WorkerFactoryImpl(this, 4)
        36 -> SessionManager(context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonIx)))
        37 -> BiometricManager(context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonIx)))
        // CoinIdRegistry is referenced as an object, so this case hands back its single instance
        // rather than constructing anything.
        38 -> CoinIdRegistry
        39 -> PreferencesStore(context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonIx)))
        // MnemonicValidator depends only on Bip39, and Bip39 in turn needs a SHA256.
        40 -> MnemonicValidator(
                bip39 = SingletonCImpl.getBip39Provider(this.singletonIx).get() as Bip39
        )

        // Any index outside 0 to 41 fails with an AssertionError carrying the index, raised when
        // get() is called rather than at construction.
        41 -> SettingsHolder(context = ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(this.singletonIx)))
        else -> throw AssertionError(this.providerFactory)
    }
}
