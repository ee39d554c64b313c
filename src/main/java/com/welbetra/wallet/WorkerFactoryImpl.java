/*
 * Creates background CoroutineWorker instances for the wallet, choosing which one from a fixed
 * index given at construction. It pulls each worker's repositories, caches, clients and notifier
 * from the singleton component held by componentHolder. One factory instance therefore always
 * yields the same worker type. Dependencies are fetched through providers on every create call, so
 * each new worker gets whatever those providers return at that moment.
 */
package com.welbetra.wallet;

import android.content.Context;

import androidx.work.CoroutineWorker;
import androidx.work.WorkerParameters;

import app.data.transaction.BalanceCache;
import app.sync.AlertNotifier;
import app.sync.PriceCache;
import app.sync.PriceFeed;

import repository.TokenRepository;
import repository.TransactionRepository;
import repository.WalletRepository;

import androidx.hilt.work.WorkerAssistedFactory;

import com.welbetra.wallet.blockchain.tron.TronRpcClient;
import com.welbetra.wallet.worker.BalanceSyncWorker;
import com.welbetra.wallet.worker.BalanceUpdateWorker;
import com.welbetra.wallet.worker.PendingTransactionWorker;
import com.welbetra.wallet.worker.PriceSyncWorker;
import com.welbetra.wallet.worker.TransactionSyncWorker;

public final class WorkerFactoryImpl implements WorkerAssistedFactory<CoroutineWorker>{


  /**
   * Read on every create call through its singletonComponent field, not captured once at
   * construction.
   */
  public final SingletonProvider componentHolder;


  /**
   * Selects the worker type: 0 balance sync, 1 balance update, 2 pending transactions, 3 price
   * sync, anything else transaction sync.
   */
  public final int index;

  /**
   * The index is stored without a range check. Range handling happens only in create.
   */
  public WorkerFactoryImpl(SingletonProvider componentHolder,int index) {
    this.index = index;
    this.componentHolder = componentHolder;
  }

  // Creates the worker selected by index, with its dependencies from the singleton component.
  public final CoroutineWorker create(Context appContext, WorkerParameters params) {
    // For example, index 7 or -1 matches no case and falls to default, producing a
    // TransactionSyncWorker rather than an error.
    switch (index) {
      case 0:
        // Each provider result is cast to the type the worker's constructor expects; a provider
        // returning another type would throw ClassCastException here.
        return new BalanceSyncWorker(appContext,params
                ,(WalletRepository)SingletonCImpl.getWalletRepositoryImplProvider(componentHolder.singletonComponent).get()
                ,(TokenRepository)SingletonCImpl.getTokenRepositoryImplProvider(componentHolder.singletonComponent).get()
                                         );
      case 1:
        return new BalanceUpdateWorker(appContext,params
                ,(WalletRepository) SingletonCImpl.getWalletRepositoryImplProvider(componentHolder.singletonComponent).get()
                ,(TronRpcClient)SingletonCImpl.getTronRpcClientProvider(componentHolder.singletonComponent).get()
                ,(BalanceCache)SingletonCImpl.getBalanceCacheManagerProvider(componentHolder.singletonComponent).get()
                                         );
      case 2:
        // The notification provider is shared by cases 2, 3 and default, and each of them fetches
        // it again.
        return new PendingTransactionWorker(appContext,params
                ,(TransactionRepository)SingletonCImpl.getTransactionRepositoryImplProvider(componentHolder.singletonComponent).get()
                ,(AlertNotifier)SingletonCImpl.getWalletNotificationManagerProvider(componentHolder.singletonComponent).get()
                                         );
      case 3:
        // Price sync is the only case that takes no repository, just the price feed, price cache
        // and notifier.
        return new PriceSyncWorker(appContext,params
                ,(PriceFeed)SingletonCImpl.getProvidePriceFeedServiceProvider(componentHolder.singletonComponent).get()
                ,(PriceCache)SingletonCImpl.getProvidePriceCacheProvider(componentHolder.singletonComponent).get()
                ,(AlertNotifier) SingletonCImpl.getWalletNotificationManagerProvider(componentHolder.singletonComponent).get()
                                         );
      default:
        return new TransactionSyncWorker(appContext,params
                ,(TransactionRepository) SingletonCImpl.getTransactionRepositoryImplProvider(componentHolder.singletonComponent).get()
                ,(WalletRepository) SingletonCImpl.getWalletRepositoryImplProvider(componentHolder.singletonComponent).get()
                ,(AlertNotifier) SingletonCImpl.getWalletNotificationManagerProvider(componentHolder.singletonComponent).get()
                                         );
    }
  }
}
