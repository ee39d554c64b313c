/*
 * Creates one component per ViewModel, built with that ViewModel's SavedStateHandle and lifecycle,
 * and supplies the map from ViewModel class name to provider that Hilt's factory looks up.
 * initialize creates eight ViewModelSwitchingProviders, with ids 0 to 7 in the same alphabetical
 * order as the map's keys. They are not wrapped in DoubleCheck, so nothing is cached at this
 * level. The use-case methods are reached by the switching provider through the companion, and
 * they draw the wallet repository from the singleton component.
 */
package com.welbetra.wallet

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import dagger.internal.MapBuilder
import dagger.hilt.android.ViewModelLifecycle
import java.util.Collections
import javax.inject.Provider
import repository.WalletRepository
import usecase.CreateWalletUseCase
import usecase.ImportWalletUseCase
import com.welbetra.wallet.ViewModelSwitchingProvider as SwitchingProvider

internal class ViewModelCImpl(
  singletonCImpl: SingletonCImpl,
  activityRetainedCImpl: ActivityRetainedCImpl,
  savedStateHandleParam: SavedStateHandle,
  viewModelLifecycleParam: ViewModelLifecycle
) : WalletApplication_HiltComponents.ViewModelC() {
  private val singletonCImpl: SingletonCImpl = singletonCImpl

  private val viewModelCImpl: ViewModelCImpl = this

  private lateinit var authViewModelProvider: dagger.internal.Provider<*>

  private lateinit var homeViewModelProvider: dagger.internal.Provider<*>

  private lateinit var onboardingViewModelProvider: dagger.internal.Provider<*>

  private lateinit var receiveViewModelProvider: dagger.internal.Provider<*>

  private lateinit var sendViewModelProvider: dagger.internal.Provider<*>

  private lateinit var settingsViewModelProvider: dagger.internal.Provider<*>

  private lateinit var transactionViewModelProvider: dagger.internal.Provider<*>

  private lateinit var walletViewModelProvider: dagger.internal.Provider<*>

  private val activityRetainedCImpl: ActivityRetainedCImpl = activityRetainedCImpl

  init {
    initialize(savedStateHandleParam, viewModelLifecycleParam)
  }

  /**
   * Empty: no ViewModel is registered for assisted creation, so every lookup goes through
   * getHiltViewModelMap.
   */
  override fun getHiltViewModelAssistedMap(): Map<String, Any> {
    return Collections.emptyMap()
  }

  @Suppress("UNCHECKED_CAST")
  override fun getHiltViewModelMap(): Map<String, Provider<ViewModel>> {
    // The eight keys must equal those in ActivityCImpl.getViewModelKeys. The map is rebuilt on
    // each call but always holds the same provider objects from initialize.
    val mapBuilder = MapBuilder.newMapBuilder<String, Any>(8)
    val authViewModelProvider = this.authViewModelProvider
    mapBuilder.put("com.welbetra.wallet.presentation.viewmodel.AuthViewModel", authViewModelProvider)
    val homeViewModelProvider = this.homeViewModelProvider
    mapBuilder.put("com.welbetra.wallet.presentation.viewmodel.HomeViewModel", homeViewModelProvider)
    val onboardingViewModelProvider = this.onboardingViewModelProvider
    mapBuilder.put("com.welbetra.wallet.presentation.viewmodel.OnboardingViewModel", onboardingViewModelProvider)
    val receiveViewModelProvider = this.receiveViewModelProvider
    mapBuilder.put("com.welbetra.wallet.presentation.viewmodel.ReceiveViewModel", receiveViewModelProvider)
    val sendViewModelProvider = this.sendViewModelProvider
    mapBuilder.put("com.welbetra.wallet.presentation.viewmodel.SendViewModel", sendViewModelProvider)
    val settingsViewModelProvider = this.settingsViewModelProvider
    mapBuilder.put("com.welbetra.wallet.presentation.viewmodel.SettingsViewModel", settingsViewModelProvider)
    val transactionViewModelProvider = this.transactionViewModelProvider
    mapBuilder.put("com.welbetra.wallet.presentation.viewmodel.TransactionViewModel", transactionViewModelProvider)
    val walletViewModelProvider = this.walletViewModelProvider
    mapBuilder.put("com.welbetra.wallet.presentation.viewmodel.WalletViewModel", walletViewModelProvider)
    return mapBuilder.build() as Map<String, Provider<ViewModel>>
  }

  /**
   * Calling get() forces the singleton WalletRepository to be built if it is not yet cached, even
   * though the result is discarded.
   */
  fun createWalletUseCase(): CreateWalletUseCase {
    // the repository binding is resolved, though the use case takes no arguments
    singletonCImpl.walletRepositoryImplProvider.get()
    return CreateWalletUseCase()
  }

  fun importWalletUseCase(): ImportWalletUseCase {
    // Not cached: each call builds a new ImportWalletUseCase around the one shared repository.
    return ImportWalletUseCase(singletonCImpl.walletRepositoryImplProvider.get() as WalletRepository)
  }

  /**
   * Each switching provider receives this component and the singleton one, so ViewModels built
   * through it share app-wide services but get use cases created per call.
   */
  private fun initialize(savedStateHandleParam: SavedStateHandle,
      viewModelLifecycleParam: ViewModelLifecycle) {
    this.authViewModelProvider = SwitchingProvider(singletonCImpl, viewModelCImpl, 0)
    this.homeViewModelProvider = SwitchingProvider(singletonCImpl, viewModelCImpl, 1)
    this.onboardingViewModelProvider = SwitchingProvider(singletonCImpl, viewModelCImpl, 2)
    this.receiveViewModelProvider = SwitchingProvider(singletonCImpl, viewModelCImpl, 3)
    this.sendViewModelProvider = SwitchingProvider(singletonCImpl, viewModelCImpl, 4)
    this.settingsViewModelProvider = SwitchingProvider(singletonCImpl, viewModelCImpl, 5)
    this.transactionViewModelProvider = SwitchingProvider(singletonCImpl, viewModelCImpl, 6)
    this.walletViewModelProvider = SwitchingProvider(singletonCImpl, viewModelCImpl, 7)
  }

  /** Static forms of the use-case bindings, as ViewModelSwitchingProvider reaches them. */
  companion object {
    @JvmStatic fun getCreateWalletUseCase(impl: ViewModelCImpl) = impl.createWalletUseCase()
    @JvmStatic fun getImportWalletUseCase(impl: ViewModelCImpl) = impl.importWalletUseCase()
  }
}
