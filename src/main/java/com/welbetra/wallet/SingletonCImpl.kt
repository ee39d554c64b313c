/*
 * Holds every app-wide binding: construction assigns one provider per service, and the other
 * components read those providers through the public getters or the companion's static functions.
 * Most providers are DoubleCheck-wrapped, so each of those services is built once per
 * SingletonCImpl and then reused. The DAOs and the ERC-20 token helper are instead produced on
 * every call. This class also builds the WorkManager worker factory, injects WalletApplication,
 * and hands out builders for the activity-retained and service components. No provider is resolved
 * during construction; each object is built on its first get().
 */
package com.welbetra.wallet

import androidx.hilt.work.HiltWorkerFactory
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory
import androidx.hilt.work.WorkerAssistedFactory
import androidx.work.ListenableWorker
import com.welbetra.wallet.blockchain.ethereum.Erc20Token
import com.welbetra.wallet.blockchain.ethereum.EthRpcClient
import com.welbetra.wallet.blockchain.ethereum.EthereumSigner
import com.welbetra.wallet.core.security.SessionManager
import com.welbetra.wallet.di.WalletDatabase
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.internal.DoubleCheck
import dagger.internal.MapBuilder
import dagger.internal.SingleCheck
import app.data.transaction.TokenDao
import app.data.transaction.TransactionDao
import app.data.transaction.WalletDao
import java.util.Collections
import javax.inject.Provider
import modules.DatabaseModule
import dagger.internal.Preconditions as ProvisionChecks

/**
 * Once the init block returns, every lateinit provider field below is assigned. Reading any of
 * them before that throws UninitializedPropertyAccessException.
 */
internal class SingletonCImpl(
  applicationContextModuleParam: ApplicationContextModule
) : WalletApplication_HiltComponents.SingletonC() {
  /**
   * Kept public for the static getter in the companion; this class does not read it again after
   * construction.
   */
  val applicationContextModule: ApplicationContextModule = applicationContextModuleParam

  /**
   * Self reference handed to every SingletonProvider and to the child component builders.
   */
  private val singletonCImpl: SingletonCImpl = this

  /**
   * Private: only tokenDao, transactionDao and walletDao read it, and each unwraps the same cached
   * WalletDatabase.
   */
  private lateinit var provideDatabaseProvider: dagger.internal.Provider<*>

  /**
   * Like most provider fields here, it can be read from the other components (ActivityCImpl,
   * ServiceCImpl and ViewModelCImpl read some directly), but it is assigned only inside
   * initialize.
   */
  lateinit var ethRpcClientProvider: dagger.internal.Provider<*>
    private set

  lateinit var solanaRpcClientProvider: dagger.internal.Provider<*>
    private set

  lateinit var provideSHA256Provider: dagger.internal.Provider<*>
    private set

  lateinit var provideKeccak256Provider: dagger.internal.Provider<*>
    private set

  lateinit var provideSecp256k1Provider: dagger.internal.Provider<*>
    private set

  lateinit var provideBase58Provider: dagger.internal.Provider<*>
    private set

  lateinit var tronAddressProvider: dagger.internal.Provider<*>
    private set

  lateinit var tronTransactionProvider: dagger.internal.Provider<*>
    private set

  lateinit var tronRpcClientProvider: dagger.internal.Provider<*>
    private set

  lateinit var networkClientProvider: dagger.internal.Provider<*>
    private set

  lateinit var coinGeckoClientProvider: dagger.internal.Provider<*>
    private set

  /**
   * priceCacheProvider and providePriceCacheProvider, like priceFeedServiceImplProvider and
   * providePriceFeedServiceProvider, are separate DoubleCheck wrappers with their own ids. Each
   * one caches its own first result.
   */
  lateinit var priceCacheProvider: dagger.internal.Provider<*>
    private set

  lateinit var priceFeedServiceImplProvider: dagger.internal.Provider<*>
    private set

  lateinit var keystoreManagerProvider: dagger.internal.Provider<*>
    private set

  lateinit var encryptionManagerProvider: dagger.internal.Provider<*>
    private set

  lateinit var bip39Provider: dagger.internal.Provider<*>
    private set

  lateinit var provideStandardSharedPreferencesProvider: dagger.internal.Provider<*>
    private set

  lateinit var walletRepositoryImplProvider: dagger.internal.Provider<*>
    private set

  lateinit var etherscanClientProvider: dagger.internal.Provider<*>
    private set

  lateinit var tronscanClientProvider: dagger.internal.Provider<*>
    private set

  lateinit var ethereumSignerProvider: dagger.internal.Provider<*>
    private set

  lateinit var tronSignerProvider: dagger.internal.Provider<*>
    private set

  lateinit var trc20TokenProvider: dagger.internal.Provider<*>
    private set

  lateinit var tokenRepositoryImplProvider: dagger.internal.Provider<*>
    private set

  /**
   * The five worker assisted-factory providers stay private; they leave this class only inside the
   * map built for HiltWorkerFactory.
   */
  private lateinit var balanceSyncWorker_AssistedFactoryProvider: dagger.internal.Provider<*>

  lateinit var balanceCacheManagerProvider: dagger.internal.Provider<*>
    private set

  private lateinit var balanceUpdateWorker_AssistedFactoryProvider: dagger.internal.Provider<*>

  lateinit var solanaSignerProvider: dagger.internal.Provider<*>
    private set

  lateinit var transactionRepositoryImplProvider: dagger.internal.Provider<*>
    private set

  lateinit var walletNotificationManagerProvider: dagger.internal.Provider<*>
    private set

  private lateinit var pendingTransactionWorker_AssistedFactoryProvider: dagger.internal.Provider<*>

  lateinit var providePriceFeedServiceProvider: dagger.internal.Provider<*>
    private set

  lateinit var providePriceCacheProvider: dagger.internal.Provider<*>
    private set

  private lateinit var priceSyncWorker_AssistedFactoryProvider: dagger.internal.Provider<*>

  private lateinit var transactionSyncWorker_AssistedFactoryProvider: dagger.internal.Provider<*>

  /**
   * One cached SessionManager serves both WalletApplication and MainActivity injection.
   */
  lateinit var sessionManagerProvider: dagger.internal.Provider<*>
    private set

  lateinit var biometricManagerProvider: dagger.internal.Provider<*>
    private set

  lateinit var coinIdMapperProvider: dagger.internal.Provider<*>
    private set

  lateinit var networkPreferencesProvider: dagger.internal.Provider<*>
    private set

  lateinit var mnemonicValidatorProvider: dagger.internal.Provider<*>
    private set

  lateinit var chartCacheManagerProvider: dagger.internal.Provider<*>
    private set

  /**
   * Property initializers above run first, in textual order, so applicationContextModule and
   * singletonCImpl are already set when initialize passes singletonCImpl to the providers.
   */
  init {
    initialize(applicationContextModuleParam)
  }

  /**
   * Not cached: each call builds a new Erc20Token around the shared EthRpcClient and
   * EthereumSigner singletons.
   */
  fun erc20Token(): Erc20Token {
    return Erc20Token(ethRpcClientProvider.get() as EthRpcClient, ethereumSignerProvider.get() as EthereumSigner)
  }

  /**
   * HiltWorkerFactory picks a worker's assisted factory by the worker's fully qualified class
   * name, so the names in the map below must match the worker classes exactly. A worker missing
   * from the map is not built through it.
   */
  private fun hiltWorkerFactory(): HiltWorkerFactory {
    val map: Map<String, Provider<WorkerAssistedFactory<out ListenableWorker>>> = mapOfStringAndProviderOfWorkerAssistedFactoryOf()
    return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(map)
  }

  @Suppress("UNCHECKED_CAST")
  private fun mapOfStringAndProviderOfWorkerAssistedFactoryOf(): Map<String, Provider<WorkerAssistedFactory<out ListenableWorker>>> {
    // The capacity of five matches the five entries. The map is rebuilt on every call, though
    // hiltWorkerFactory is invoked only from WalletApplication injection here.
    val mapBuilder = MapBuilder.newMapBuilder<String, Any>(5)
    val balanceSyncWorker_AssistedFactoryProvider = this.balanceSyncWorker_AssistedFactoryProvider
    mapBuilder.put("com.welbetra.wallet.worker.BalanceSyncWorker", balanceSyncWorker_AssistedFactoryProvider)
    val balanceUpdateWorker_AssistedFactoryProvider = this.balanceUpdateWorker_AssistedFactoryProvider
    mapBuilder.put("com.welbetra.wallet.worker.BalanceUpdateWorker", balanceUpdateWorker_AssistedFactoryProvider)
    val pendingTransactionWorker_AssistedFactoryProvider = this.pendingTransactionWorker_AssistedFactoryProvider
    mapBuilder.put("com.welbetra.wallet.worker.PendingTransactionWorker",
        pendingTransactionWorker_AssistedFactoryProvider)
    val priceSyncWorker_AssistedFactoryProvider = this.priceSyncWorker_AssistedFactoryProvider
    mapBuilder.put("com.welbetra.wallet.worker.PriceSyncWorker", priceSyncWorker_AssistedFactoryProvider)
    val transactionSyncWorker_AssistedFactoryProvider = this.transactionSyncWorker_AssistedFactoryProvider
    mapBuilder.put("com.welbetra.wallet.worker.TransactionSyncWorker", transactionSyncWorker_AssistedFactoryProvider)
    // The cast only relabels the map's value type; the values are the SingleCheck providers set in
    // initialize.
    return mapBuilder.build() as Map<String, Provider<WorkerAssistedFactory<out ListenableWorker>>>
  }

  /**
   * Gives each of the 42 provider fields a SingletonProvider with a distinct id from 0 to 41, then
   * wraps it. DoubleCheck, used for the app-wide services, caches the first instance under a lock;
   * SingleCheck is used for the worker assisted factories. No get() runs here, so the order of
   * these assignments does not set the order in which objects are built; that happens on first
   * use.
   */
  private fun initialize(applicationContextModuleParam: ApplicationContextModule) {
    this.provideDatabaseProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 2))
    this.ethRpcClientProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 3))
    this.solanaRpcClientProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 4))
    this.provideSHA256Provider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 7))
    this.provideKeccak256Provider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 8))
    this.provideSecp256k1Provider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 9))
    this.provideBase58Provider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 10))
    this.tronAddressProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 6))
    this.tronTransactionProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 11))
    this.tronRpcClientProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 5))
    this.networkClientProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 14))
    this.coinGeckoClientProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 13))
    this.priceCacheProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 15))
    this.priceFeedServiceImplProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 12))
    this.keystoreManagerProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 17))
    this.encryptionManagerProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 16))
    this.bip39Provider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 18))
    this.provideStandardSharedPreferencesProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 19))
    this.walletRepositoryImplProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 1))
    this.etherscanClientProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 21))
    this.tronscanClientProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 22))
    this.ethereumSignerProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 23))
    this.tronSignerProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 25))
    this.trc20TokenProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 24))
    this.tokenRepositoryImplProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 20))
    // SingleCheck caches the first result without synchronizing, so concurrent first calls may
    // each build a factory before one cached instance is kept.
    this.balanceSyncWorker_AssistedFactoryProvider = SingleCheck.provider(SingletonProvider(singletonCImpl, 0))
    this.balanceCacheManagerProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 27))
    this.balanceUpdateWorker_AssistedFactoryProvider = SingleCheck.provider(SingletonProvider(singletonCImpl, 26))
    this.solanaSignerProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 30))
    this.transactionRepositoryImplProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 29))
    this.walletNotificationManagerProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 31))
    this.pendingTransactionWorker_AssistedFactoryProvider = SingleCheck.provider(SingletonProvider(singletonCImpl, 28))
    this.providePriceFeedServiceProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 33))
    this.providePriceCacheProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 34))
    this.priceSyncWorker_AssistedFactoryProvider = SingleCheck.provider(SingletonProvider(singletonCImpl, 32))
    this.transactionSyncWorker_AssistedFactoryProvider = SingleCheck.provider(SingletonProvider(singletonCImpl, 35))
    this.sessionManagerProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 36))
    this.biometricManagerProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 37))
    this.coinIdMapperProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 38))
    this.networkPreferencesProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 39))
    this.mnemonicValidatorProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 40))
    this.chartCacheManagerProvider = DoubleCheck.provider(SingletonProvider(singletonCImpl, 41))
  }

  /**
   * An empty set leaves Hilt's fragment getContext behavior at the library default.
   */
  override fun getDisableFragmentGetContextFix(): Set<Boolean> {
    return Collections.emptySet()
  }

  override fun injectWalletApplication(walletApplication: WalletApplication) {
    injectWalletApplication2(walletApplication)
  }

  override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder {
    // The retained and service builders both receive this component, so every child scope resolves
    // app-wide objects from the same cached providers.
    return ActivityRetainedCBuilder(singletonCImpl)
  }

  override fun serviceComponentBuilder(): ServiceComponentBuilder {
    return ServiceCBuilder(singletonCImpl)
  }

  /**
   * Sets the worker factory and the shared SessionManager on the application. workerFactory gets a
   * newly built HiltWorkerFactory each time this runs.
   */
  private fun injectWalletApplication2(instance: WalletApplication): WalletApplication {
    instance.workerFactory = hiltWorkerFactory()
    instance.sessionManager = sessionManagerProvider.get() as SessionManager
    return instance
  }

  /**
   * Each call fetches the cached WalletDatabase and asks it for its DAO again, so the DAO is not
   * cached here. Whether repeated calls return the same object is up to the database.
   */
  fun tokenDao(): TokenDao {
    val database = provideDatabaseProvider.get() as WalletDatabase
    // reading the module's static field runs its class initialisation
    DatabaseModule.INSTANCE
    val tokenDao = database.tokenDao()
    // Throws NullPointerException if the database returns a null DAO, instead of passing null into
    // a non-null binding.
    ProvisionChecks.checkNotNullFromProvides(tokenDao)
    return tokenDao
  }

  fun transactionDao(): TransactionDao {
    val database = provideDatabaseProvider.get() as WalletDatabase
    // reading the module's static field runs its class initialisation
    DatabaseModule.INSTANCE
    val transactionDao = database.transactionDao()
    ProvisionChecks.checkNotNullFromProvides(transactionDao)
    return transactionDao
  }

  fun walletDao(): WalletDao {
    val database = provideDatabaseProvider.get() as WalletDatabase
    // reading the module's static field runs its class initialisation
    DatabaseModule.INSTANCE
    val walletDao = database.walletDao()
    ProvisionChecks.checkNotNullFromProvides(walletDao)
    return walletDao
  }

  /** Static forms of the bindings, as SingletonProvider, WorkerFactoryImpl and ViewModelSwitchingProvider reach them. */
  companion object {
    @JvmStatic fun getApplicationContextModule(impl: SingletonCImpl) = impl.applicationContextModule
    @JvmStatic fun getBalanceCacheManagerProvider(impl: SingletonCImpl) = impl.balanceCacheManagerProvider
    @JvmStatic fun getBiometricManagerProvider(impl: SingletonCImpl) = impl.biometricManagerProvider
    @JvmStatic fun getBip39Provider(impl: SingletonCImpl) = impl.bip39Provider
    @JvmStatic fun getChartCacheManagerProvider(impl: SingletonCImpl) = impl.chartCacheManagerProvider
    @JvmStatic fun getCoinGeckoClientProvider(impl: SingletonCImpl) = impl.coinGeckoClientProvider
    @JvmStatic fun getCoinIdMapperProvider(impl: SingletonCImpl) = impl.coinIdMapperProvider
    @JvmStatic fun getEncryptionManagerProvider(impl: SingletonCImpl) = impl.encryptionManagerProvider
    /**
     * Unlike the provider getters, getErc20Token, getTokenDao, getTransactionDao and getWalletDao
     * invoke methods, so every call yields a new or newly fetched object.
     */
    @JvmStatic fun getErc20Token(impl: SingletonCImpl) = impl.erc20Token()
    @JvmStatic fun getEthRpcClientProvider(impl: SingletonCImpl) = impl.ethRpcClientProvider
    @JvmStatic fun getEthereumSignerProvider(impl: SingletonCImpl) = impl.ethereumSignerProvider
    @JvmStatic fun getEtherscanClientProvider(impl: SingletonCImpl) = impl.etherscanClientProvider
    @JvmStatic fun getKeystoreManagerProvider(impl: SingletonCImpl) = impl.keystoreManagerProvider
    @JvmStatic fun getMnemonicValidatorProvider(impl: SingletonCImpl) = impl.mnemonicValidatorProvider
    @JvmStatic fun getNetworkClientProvider(impl: SingletonCImpl) = impl.networkClientProvider
    @JvmStatic fun getNetworkPreferencesProvider(impl: SingletonCImpl) = impl.networkPreferencesProvider
    @JvmStatic fun getPriceCacheProvider(impl: SingletonCImpl) = impl.priceCacheProvider
    @JvmStatic fun getPriceFeedServiceImplProvider(impl: SingletonCImpl) = impl.priceFeedServiceImplProvider
    @JvmStatic fun getProvideBase58Provider(impl: SingletonCImpl) = impl.provideBase58Provider
    @JvmStatic fun getProvideKeccak256Provider(impl: SingletonCImpl) = impl.provideKeccak256Provider
    @JvmStatic fun getProvidePriceCacheProvider(impl: SingletonCImpl) = impl.providePriceCacheProvider
    @JvmStatic fun getProvidePriceFeedServiceProvider(impl: SingletonCImpl) = impl.providePriceFeedServiceProvider
    @JvmStatic fun getProvideSHA256Provider(impl: SingletonCImpl) = impl.provideSHA256Provider
    @JvmStatic fun getProvideSecp256k1Provider(impl: SingletonCImpl) = impl.provideSecp256k1Provider
    @JvmStatic fun getProvideStandardSharedPreferencesProvider(impl: SingletonCImpl) = impl.provideStandardSharedPreferencesProvider
    @JvmStatic fun getSessionManagerProvider(impl: SingletonCImpl) = impl.sessionManagerProvider
    @JvmStatic fun getSolanaRpcClientProvider(impl: SingletonCImpl) = impl.solanaRpcClientProvider
    @JvmStatic fun getSolanaSignerProvider(impl: SingletonCImpl) = impl.solanaSignerProvider
    @JvmStatic fun getTokenDao(impl: SingletonCImpl) = impl.tokenDao()
    @JvmStatic fun getTokenRepositoryImplProvider(impl: SingletonCImpl) = impl.tokenRepositoryImplProvider
    @JvmStatic fun getTransactionDao(impl: SingletonCImpl) = impl.transactionDao()
    @JvmStatic fun getTransactionRepositoryImplProvider(impl: SingletonCImpl) = impl.transactionRepositoryImplProvider
    @JvmStatic fun getTrc20TokenProvider(impl: SingletonCImpl) = impl.trc20TokenProvider
    @JvmStatic fun getTronAddressProvider(impl: SingletonCImpl) = impl.tronAddressProvider
    @JvmStatic fun getTronRpcClientProvider(impl: SingletonCImpl) = impl.tronRpcClientProvider
    @JvmStatic fun getTronSignerProvider(impl: SingletonCImpl) = impl.tronSignerProvider
    @JvmStatic fun getTronTransactionProvider(impl: SingletonCImpl) = impl.tronTransactionProvider
    @JvmStatic fun getTronscanClientProvider(impl: SingletonCImpl) = impl.tronscanClientProvider
    @JvmStatic fun getWalletDao(impl: SingletonCImpl) = impl.walletDao()
    @JvmStatic fun getWalletNotificationManagerProvider(impl: SingletonCImpl) = impl.walletNotificationManagerProvider
    @JvmStatic fun getWalletRepositoryImplProvider(impl: SingletonCImpl) = impl.walletRepositoryImplProvider
  }
}
