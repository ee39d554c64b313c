/*
 * Injects BalanceUpdateService with its wallet repository, TRON RPC client and balance cache. All
 * three come from the singleton component, so the service shares the instances used elsewhere in
 * the app.
 */
package com.welbetra.wallet

import android.app.Service
import com.welbetra.wallet.blockchain.tron.TronRpcClient
import com.welbetra.wallet.service.BalanceUpdateService
import app.data.transaction.BalanceCache as BalanceCacheManager
import repository.WalletRepository

internal class ServiceCImpl(
  singletonCImpl: SingletonCImpl,
  serviceParamParam: Service
) : WalletApplication_HiltComponents.ServiceC() {
  private val serviceCImpl: ServiceCImpl = this

  private val singletonCImpl: SingletonCImpl = singletonCImpl

  override fun injectBalanceUpdateService(balanceUpdateService: BalanceUpdateService) {
    injectBalanceUpdateService2(balanceUpdateService)
  }

  private fun injectBalanceUpdateService2(instance: BalanceUpdateService): BalanceUpdateService {
    // The providers are untyped, so each as-cast is the only type check. A provider yielding
    // another type throws ClassCastException at injection time.
    instance.walletRepository = singletonCImpl.walletRepositoryImplProvider.get() as WalletRepository
    instance.tronRpcClient = singletonCImpl.tronRpcClientProvider.get() as TronRpcClient
    instance.balanceCacheManager = singletonCImpl.balanceCacheManagerProvider.get() as BalanceCacheManager
    return instance
  }
}
