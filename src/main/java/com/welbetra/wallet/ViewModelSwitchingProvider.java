package com.welbetra.wallet;

import com.welbetra.wallet.presentation.viewmodel.AuthViewModel;
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel;
import com.welbetra.wallet.presentation.viewmodel.OnboardingViewModel;
import com.welbetra.wallet.presentation.viewmodel.ReceiveViewModel;
import com.welbetra.wallet.presentation.viewmodel.SendViewModel;
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel;
import com.welbetra.wallet.presentation.viewmodel.TransactionViewModel;
import com.welbetra.wallet.presentation.viewmodel.WalletViewModel;

import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;

import dagger.internal.Provider;

/**
 * Creates the view model selected by {@code switchId} from the singleton and view model components.
 */
public final class ViewModelSwitchingProvider implements Provider<Object> {
    /**
     * Both components are kept by reference and read on every get(), so each call goes through
     * their current providers.
     */
    public final SingletonCImpl singletonCImpl;
    public final ViewModelCImpl viewModelCImpl;
    /**
     * Selects the case in get(). Only 0 to 7 are valid, but a bad value is not rejected here; it
     * fails only when get() is called.
     */
    public final int switchId;

    public ViewModelSwitchingProvider(
            SingletonCImpl singletonCImpl,
            ViewModelCImpl viewModelCImpl,
            int switchId) {
        this.singletonCImpl = singletonCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.switchId = switchId;
    }

        /**
         * Builds a new view model on every call and keeps no copy. Whether a dependency is shared
         * between view models depends only on the provider it comes from.
         */
        @Override
        public final Object get() {
        // These case numbers must match the ids given wherever these providers are created. A
        // mismatch does not fail here; it quietly returns a different view model type.
        switch (switchId) {
      case 0: // AuthViewModel
        // Arguments are positional, so their order must follow the view model constructor's
        // parameter order exactly.
        return new AuthViewModel(SingletonCImpl.getWalletRepositoryImplProvider(singletonCImpl).get(), SingletonCImpl.getEncryptionManagerProvider(singletonCImpl).get(), SingletonCImpl.getBiometricManagerProvider(singletonCImpl).get(), SingletonCImpl.getSessionManagerProvider(singletonCImpl).get());

      case 1: // HomeViewModel
        return new HomeViewModel(SingletonCImpl.getWalletRepositoryImplProvider(singletonCImpl).get(), SingletonCImpl.getTokenRepositoryImplProvider(singletonCImpl).get(), SingletonCImpl.getTransactionRepositoryImplProvider(singletonCImpl).get(), SingletonCImpl.getEthRpcClientProvider(singletonCImpl).get(), SingletonCImpl.getSolanaRpcClientProvider(singletonCImpl).get(), SingletonCImpl.getTronRpcClientProvider(singletonCImpl).get(), SingletonCImpl.getTronscanClientProvider(singletonCImpl).get(), SingletonCImpl.getEtherscanClientProvider(singletonCImpl).get(), SingletonCImpl.getPriceFeedServiceImplProvider(singletonCImpl).get(), SingletonCImpl.getCoinIdMapperProvider(singletonCImpl).get(), SingletonCImpl.getBalanceCacheManagerProvider(singletonCImpl).get(), SingletonCImpl.getNetworkPreferencesProvider(singletonCImpl).get());

      case 2: // OnboardingViewModel
        // The two use cases come from the view model component rather than the singleton one. This
        // is the only case that reads viewModelCImpl.
        return new OnboardingViewModel(ViewModelCImpl.getCreateWalletUseCase(viewModelCImpl), ViewModelCImpl.getImportWalletUseCase(viewModelCImpl), SingletonCImpl.getWalletRepositoryImplProvider(singletonCImpl).get(), SingletonCImpl.getBip39Provider(singletonCImpl).get(), SingletonCImpl.getMnemonicValidatorProvider(singletonCImpl).get(), SingletonCImpl.getEncryptionManagerProvider(singletonCImpl).get());

      case 3: // ReceiveViewModel
        // The context comes from the singleton component's module, which was built with the
        // application itself. It therefore outlives any screen showing this view model.
        return new ReceiveViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(singletonCImpl)), SingletonCImpl.getWalletRepositoryImplProvider(singletonCImpl).get(), SingletonCImpl.getNetworkPreferencesProvider(singletonCImpl).get());

      case 4: // SendViewModel
        return new SendViewModel(SingletonCImpl.getWalletRepositoryImplProvider(singletonCImpl).get(), SingletonCImpl.getTokenRepositoryImplProvider(singletonCImpl).get(), SingletonCImpl.getTransactionRepositoryImplProvider(singletonCImpl).get(), SingletonCImpl.getEthRpcClientProvider(singletonCImpl).get(), SingletonCImpl.getSolanaRpcClientProvider(singletonCImpl).get(), SingletonCImpl.getTronRpcClientProvider(singletonCImpl).get(), SingletonCImpl.getEncryptionManagerProvider(singletonCImpl).get(), SingletonCImpl.getBip39Provider(singletonCImpl).get(), SingletonCImpl.getBalanceCacheManagerProvider(singletonCImpl).get());

      case 5: // SettingsViewModel
        return new SettingsViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(SingletonCImpl.getApplicationContextModule(singletonCImpl)), SingletonCImpl.getWalletRepositoryImplProvider(singletonCImpl).get(), SingletonCImpl.getTokenRepositoryImplProvider(singletonCImpl).get(), SingletonCImpl.getEncryptionManagerProvider(singletonCImpl).get(), SingletonCImpl.getBiometricManagerProvider(singletonCImpl).get());

      case 6: // TransactionViewModel
        return new TransactionViewModel(SingletonCImpl.getTransactionRepositoryImplProvider(singletonCImpl).get(), SingletonCImpl.getWalletRepositoryImplProvider(singletonCImpl).get(), SingletonCImpl.getEthRpcClientProvider(singletonCImpl).get(), SingletonCImpl.getSolanaRpcClientProvider(singletonCImpl).get(), SingletonCImpl.getTronRpcClientProvider(singletonCImpl).get());

      case 7: // WalletViewModel
        return new WalletViewModel(SingletonCImpl.getWalletRepositoryImplProvider(singletonCImpl).get(), SingletonCImpl.getTokenRepositoryImplProvider(singletonCImpl).get(), SingletonCImpl.getTransactionRepositoryImplProvider(singletonCImpl).get(), SingletonCImpl.getEthRpcClientProvider(singletonCImpl).get(), SingletonCImpl.getSolanaRpcClientProvider(singletonCImpl).get(), SingletonCImpl.getTronRpcClientProvider(singletonCImpl).get(), SingletonCImpl.getPriceFeedServiceImplProvider(singletonCImpl).get(), SingletonCImpl.getCoinIdMapperProvider(singletonCImpl).get(), SingletonCImpl.getCoinGeckoClientProvider(singletonCImpl).get(), SingletonCImpl.getChartCacheManagerProvider(singletonCImpl).get());

      // Reached only for an id outside 0 to 7. The bad id is carried as the error's message.
      default: throw new AssertionError(switchId);
    }
    }
}
