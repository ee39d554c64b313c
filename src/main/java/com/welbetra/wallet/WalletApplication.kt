/*
 * Starts the app. It reorders the security providers, starts the balance update service, observes
 * the process lifecycle and schedules four periodic background syncs. WorkManager reads the
 * injected worker factory through workManagerConfiguration when it first starts.
 */
package com.welbetra.wallet

import android.content.Intent
import com.welbetra.wallet.core.security.SessionManager
import com.welbetra.wallet.service.BalanceUpdateService
import dagger.hilt.android.HiltAndroidApp
import java.security.Security
import javax.inject.Inject
import org.bouncycastle.jce.provider.BouncyCastleProvider
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import com.welbetra.wallet.worker.BalanceSyncWorker
import com.welbetra.wallet.worker.BalanceUpdateWorker
import com.welbetra.wallet.worker.PriceSyncWorker
import com.welbetra.wallet.worker.TransactionSyncWorker
import java.util.concurrent.TimeUnit
import dagger.hilt.internal.GeneratedComponentManagerHolder as ComponentManagerHolder
import com.welbetra.wallet.HiltWalletApplication as BaseWalletApplication

@HiltAndroidApp
public class WalletApplication : BaseWalletApplication(), ComponentManagerHolder, Configuration.Provider {
  @Inject
  public lateinit var workerFactory: WorkerFactory

  @Inject
  public lateinit var sessionManager: SessionManager

  // WorkManager starts on demand with the injected factory, which builds the workers
  override val workManagerConfiguration: Configuration
    get() = Configuration.Builder().setWorkerFactory(workerFactory).build()

  override fun onCreate() {
    // Runs first so the Hilt base class has injected the fields before anything below needs them.
    super.onCreate()
    // The existing "BC" provider must be removed first. insertProviderAt returns -1 and adds
    // nothing when a provider of that name is already installed.
    Security.removeProvider("BC")
    Security.insertProviderAt(BouncyCastleProvider(), 1)
    val intent = Intent(this, BalanceUpdateService::class.java)
    try {
      startForegroundService(intent)
    } catch (e: IllegalStateException) {
      // The system refuses a foreground service start while the process is in the background.
    }
    ProcessLifecycleOwner.get().lifecycle.addObserver(WalletLifecycleObserver(this))
    // The background syncs, each once as unique periodic work at WorkManager's shortest period
    listOf(BalanceSyncWorker::class.java, BalanceUpdateWorker::class.java, PriceSyncWorker::class.java, TransactionSyncWorker::class.java).forEach {
      // KEEP leaves existing work of the same name untouched, so relaunching does not restart the
      // timers. Because the class's simple name is the key, renaming a worker schedules it anew
      // under the new name.
      WorkManager.getInstance(this).enqueueUniquePeriodicWork(it.simpleName, ExistingPeriodicWorkPolicy.KEEP, PeriodicWorkRequest.Builder(it, 15, TimeUnit.MINUTES).build())
    }
  }
}
