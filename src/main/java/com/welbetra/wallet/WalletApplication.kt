package com.welbetra.wallet

import android.content.Intent
import com.welbetra.wallet.core.security.SessionManager
import com.welbetra.wallet.service.BalanceUpdateService
import dagger.hilt.android.HiltAndroidApp
import java.security.Security
import javax.inject.Inject
import org.bouncycastle.jce.provider.BouncyCastleProvider
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.WorkerFactory
import dagger.hilt.internal.GeneratedComponentManagerHolder as ComponentManagerHolder
import com.welbetra.wallet.HiltWalletApplication as BaseWalletApplication

@HiltAndroidApp
public class WalletApplication : BaseWalletApplication(), ComponentManagerHolder {
  @Inject
  public lateinit var workerFactory: WorkerFactory

  @Inject
  public lateinit var sessionManager: SessionManager

  override fun onCreate() {
    super.onCreate()
    // insertProviderAt does nothing if a provider named "BC" is already installed. Removing it
    // first ensures BouncyCastle lands at position 1 and is preferred.
    Security.removeProvider("BC")
    Security.insertProviderAt(BouncyCastleProvider(), 1)
    val intent = Intent(this, BalanceUpdateService::class.java)
    // A service started this way must call startForeground promptly, or the system stops the app.
    startForegroundService(intent)
    ProcessLifecycleOwner.get().lifecycle.addObserver(WalletLifecycleObserver(this))
  }
}
