/*
 * Maps an integer id to one of eight view model constructors. Each get() call builds a fresh
 * instance, pulling dependencies from the singleton component's providers and, for onboarding,
 * from the view model component's use case getters. The id and both components are fixed at
 * construction, so one provider object always yields the same view model type. Dependencies are
 * fetched when get() runs, not when the provider is built. An id outside 0 to 7 fails with an
 * AssertionError instead of returning null.
 */
package com.welbetra.wallet;

import com.welbetra.wallet.presentation.viewmodel.AuthViewModel;
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel;
import com.welbetra.wallet.presentation.viewmodel.OnboardingViewModel;
import com.welbetra.wallet.presentation.viewmodel.ReceiveViewModel;
import com.welbetra.wallet.presentation.viewmodel.SendViewModel;
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel;
import com.welbetra.wallet.presentation.viewmodel.TransactionViewModel;
import com.welbetra.wallet.presentation.viewmodel.WalletViewModel;

import app.coingecko.CoinGeckoClient;
import app.coingecko.CoinIdRegistry;
import app.coingecko.PriceFeedService;
import app.data.transaction.BalanceCache;
import app.data.transaction.PreferencesStore;
import app.data.transaction.SettingsHolder;
import com.welbetra.wallet.blockchain.ethereum.EthRpcClient;
import com.welbetra.wallet.blockchain.ethereum.EtherscanClient;
import com.welbetra.wallet.blockchain.solana.SolanaRpcClient;
import com.welbetra.wallet.blockchain.tron.TronRpcClient;
import com.welbetra.wallet.blockchain.tron.TronscanClient;
import com.welbetra.wallet.core.mnemonic.Bip39;
import com.welbetra.wallet.core.mnemonic.MnemonicValidator;
import com.welbetra.wallet.core.security.BiometricManager;
import com.welbetra.wallet.core.security.EncryptionManager;
import com.welbetra.wallet.core.security.SessionManager;
import repository.TokenRepository;
import repository.TransactionRepository;
import repository.WalletRepository;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;

import dagger.internal.Provider;

/**
 * Creates the view model selected by {@code switchId} from the singleton and view model components.
 */
public final class ViewModelSwitchingProvider implements Provider<Object> {
    /**
     * Supplies the repositories, clients, security managers and application context; every case
     * reads from it through static getters that take it as an argument.
     */
    public final SingletonCImpl singletonCImpl;
    /**
     * Read only in case 2, for the create and import wallet use cases; the other seven cases build
     * entirely from singletonCImpl.
     */
    public final ViewModelCImpl viewModelCImpl;
    /**
     * Picks the branch in get(); valid values are 0 to 7, matching the case labels, so 3 yields a
     * ReceiveViewModel.
     */
    public final int switchId;

    /**
     * Only stores references; no dependency is resolved until get() runs.
     */
    public ViewModelSwitchingProvider(
            SingletonCImpl singletonCImpl,
            ViewModelCImpl viewModelCImpl,
            int switchId) {
        this.singletonCImpl = singletonCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.switchId = switchId;
    }

        /**
         * Each call invokes a constructor, so a new view model comes back every time. Arguments
         * are positional, so their order must match each constructor's parameter list, and the
         * casts narrow every provider result to the parameter type.
         */
        @Override
        public final Object get() {
        switch (switchId) {
      case 0: // AuthViewModel
        // Auth gets four arguments: the wallet repository plus the encryption, biometric and
        // session managers.
        return new AuthViewModel((WalletRepository) SingletonCImpl.getWalletRepositoryImplProvider(singletonCImpl).get(), (EncryptionManager) SingletonCImpl.getEncryptionManagerProvider(singletonCImpl).get(), (BiometricManager) SingletonCImpl.getBiometricManagerProvider(singletonCImpl).get(), (SessionManager) SingletonCImpl.getSessionManagerProvider(singletonCImpl).get());

      case 1: // HomeViewModel
        // Home is the widest branch at twelve arguments: three repositories, three chain RPC
        // clients, both explorer clients, price feed, coin id registry, balance cache and
        // preferences store.
        return new HomeViewModel((WalletRepository) SingletonCImpl.getWalletRepositoryImplProvider(singletonCImpl).get(), (TokenRepository) SingletonCImpl.getTokenRepositoryImplProvider(singletonCImpl).get(), (TransactionRepository) SingletonCImpl.getTransactionRepositoryImplProvider(singletonCImpl).get(), (EthRpcClient) SingletonCImpl.getEthRpcClientProvider(singletonCImpl).get(), (SolanaRpcClient) SingletonCImpl.getSolanaRpcClientProvider(singletonCImpl).get(), (TronRpcClient) SingletonCImpl.getTronRpcClientProvider(singletonCImpl).get(), (TronscanClient) SingletonCImpl.getTronscanClientProvider(singletonCImpl).get(), (EtherscanClient) SingletonCImpl.getEtherscanClientProvider(singletonCImpl).get(), (PriceFeedService) SingletonCImpl.getPriceFeedServiceImplProvider(singletonCImpl).get(), (CoinIdRegistry) SingletonCImpl.getCoinIdMapperProvider(singletonCImpl).get(), (BalanceCache) SingletonCImpl.getBalanceCacheManagerProvider(singletonCImpl).get(), (PreferencesStore) SingletonCImpl.getNetworkPreferencesProvider(singletonCImpl).get());

      case 2: // OnboardingViewModel
        // The two use cases come from viewModelCImpl rather than singletonCImpl; the other four
        // arguments come from singleton providers.
        return new OnboardingViewModel(ViewModelCImpl.getCreateWalletUseCase(viewModelCImpl), ViewModelCImpl.getImportWalletUseCase(viewModelCImpl), (WalletRepository) SingletonCImpl.getWalletRepositoryImplProvider(singletonCImpl).get(), (Bip39) SingletonCImpl.getBip39Provider(singletonCImpl).get(), (MnemonicValidator) SingletonCImpl.getMnemonicValidatorProvider(singletonCImpl).get(), (EncryptionManager) SingletonCImpl.getEncryptionManagerProvider(singletonCImpl).get());

      case 3: // ReceiveViewModel
        // The Context comes from the ApplicationContextModule that singletonCImpl holds.
        return new ReceiveViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(singletonCImpl)), (WalletRepository) SingletonCImpl.getWalletRepositoryImplProvider(singletonCImpl).get(), (PreferencesStore) SingletonCImpl.getNetworkPreferencesProvider(singletonCImpl).get());

      case 4: // SendViewModel
        // Send takes nine arguments; unlike Home it adds the encryption manager and Bip39 and
        // drops the explorer clients, price feed, coin id registry and preferences store.
        return new SendViewModel((WalletRepository) SingletonCImpl.getWalletRepositoryImplProvider(singletonCImpl).get(), (TokenRepository) SingletonCImpl.getTokenRepositoryImplProvider(singletonCImpl).get(), (TransactionRepository) SingletonCImpl.getTransactionRepositoryImplProvider(singletonCImpl).get(), (EthRpcClient) SingletonCImpl.getEthRpcClientProvider(singletonCImpl).get(), (SolanaRpcClient) SingletonCImpl.getSolanaRpcClientProvider(singletonCImpl).get(), (TronRpcClient) SingletonCImpl.getTronRpcClientProvider(singletonCImpl).get(), (EncryptionManager) SingletonCImpl.getEncryptionManagerProvider(singletonCImpl).get(), (Bip39) SingletonCImpl.getBip39Provider(singletonCImpl).get(), (BalanceCache) SingletonCImpl.getBalanceCacheManagerProvider(singletonCImpl).get());

      case 5: // SettingsViewModel
        return new SettingsViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(singletonCImpl)), (WalletRepository) SingletonCImpl.getWalletRepositoryImplProvider(singletonCImpl).get(), (TokenRepository) SingletonCImpl.getTokenRepositoryImplProvider(singletonCImpl).get(), (EncryptionManager) SingletonCImpl.getEncryptionManagerProvider(singletonCImpl).get(), (BiometricManager) SingletonCImpl.getBiometricManagerProvider(singletonCImpl).get());

      case 6: // TransactionViewModel
        // The transaction repository comes before the wallet repository here, unlike the other
        // cases.
        return new TransactionViewModel((TransactionRepository) SingletonCImpl.getTransactionRepositoryImplProvider(singletonCImpl).get(), (WalletRepository) SingletonCImpl.getWalletRepositoryImplProvider(singletonCImpl).get(), (EthRpcClient) SingletonCImpl.getEthRpcClientProvider(singletonCImpl).get(), (SolanaRpcClient) SingletonCImpl.getSolanaRpcClientProvider(singletonCImpl).get(), (TronRpcClient) SingletonCImpl.getTronRpcClientProvider(singletonCImpl).get());

      case 7: // WalletViewModel
        // Wallet takes ten arguments; the CoinGecko client and SettingsHolder appear in no other
        // case.
        return new WalletViewModel((WalletRepository) SingletonCImpl.getWalletRepositoryImplProvider(singletonCImpl).get(), (TokenRepository) SingletonCImpl.getTokenRepositoryImplProvider(singletonCImpl).get(), (TransactionRepository) SingletonCImpl.getTransactionRepositoryImplProvider(singletonCImpl).get(), (EthRpcClient) SingletonCImpl.getEthRpcClientProvider(singletonCImpl).get(), (SolanaRpcClient) SingletonCImpl.getSolanaRpcClientProvider(singletonCImpl).get(), (TronRpcClient) SingletonCImpl.getTronRpcClientProvider(singletonCImpl).get(), (PriceFeedService) SingletonCImpl.getPriceFeedServiceImplProvider(singletonCImpl).get(), (CoinIdRegistry) SingletonCImpl.getCoinIdMapperProvider(singletonCImpl).get(), (CoinGeckoClient) SingletonCImpl.getCoinGeckoClientProvider(singletonCImpl).get(), (SettingsHolder) SingletonCImpl.getChartCacheManagerProvider(singletonCImpl).get());

      // An id such as 8 or -1 throws with the id as its message, so a miswired provider fails at
      // once.
      default: throw new AssertionError(switchId);
    }
    }
}
