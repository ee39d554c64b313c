/*
 * Serves as the per-activity dependency graph: it injects MainActivity with app-wide services,
 * hands out builders for fragment and view child components, and gives the ViewModel factory the
 * set of ViewModel class names it may build. It owns no bindings itself; every object comes from
 * the SingletonCImpl and ActivityRetainedCImpl it was built with, and it passes both down so every
 * child component shares the same singleton instances.
 */
package com.welbetra.wallet

import android.app.Activity
import com.welbetra.wallet.core.security.EncryptionManager
import com.welbetra.wallet.core.security.SessionManager
import com.welbetra.wallet.presentation.MainActivity
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ViewComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet

internal class ActivityCImpl(
  singletonCImpl: SingletonCImpl,
  activityRetainedCImpl: ActivityRetainedCImpl,
  activityParam: Activity
) : WalletApplication_HiltComponents.ActivityC() {
  private val activityCImpl: ActivityCImpl = this

  private val singletonCImpl: SingletonCImpl = singletonCImpl

  private val activityRetainedCImpl: ActivityRetainedCImpl = activityRetainedCImpl

  override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory {
    // Each call builds a new factory-factory from the current key set and a new
    // ViewModelComponentBuilderImpl. FragmentCImpl delegates to this method, so fragments see the
    // same ViewModel names as their activity.
    return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), ViewModelComponentBuilderImpl(singletonCImpl, activityRetainedCImpl))
  }

  override fun getViewModelKeys(): Set<String> {
    val list: MutableList<String> = ArrayList(8)
    list.add("com.welbetra.wallet.presentation.viewmodel.AuthViewModel")
    list.add("com.welbetra.wallet.presentation.viewmodel.HomeViewModel")
    list.add("com.welbetra.wallet.presentation.viewmodel.OnboardingViewModel")
    list.add("com.welbetra.wallet.presentation.viewmodel.ReceiveViewModel")
    list.add("com.welbetra.wallet.presentation.viewmodel.SendViewModel")
    list.add("com.welbetra.wallet.presentation.viewmodel.SettingsViewModel")
    list.add("com.welbetra.wallet.presentation.viewmodel.TransactionViewModel")
    list.add("com.welbetra.wallet.presentation.viewmodel.WalletViewModel")
    // With eight names the list is never empty or a single name, so the unmodifiable HashSet
    // branch is the one taken. These names must match the keys of
    // ViewModelCImpl.getHiltViewModelMap, because the factory only routes a ViewModel to that map
    // when its class name is in this set.
    return if (list.isEmpty()) Collections.emptySet()
    else if (list.size == 1) Collections.singleton(list[0])
    else Collections.unmodifiableSet(HashSet(list))
  }

  override fun getViewModelComponentBuilder(): ViewModelComponentBuilder {
    return ViewModelComponentBuilderImpl(singletonCImpl, activityRetainedCImpl)
  }

  override fun injectMainActivity(mainActivity: MainActivity) {
    injectMainActivity2(mainActivity)
  }

  override fun fragmentComponentBuilder(): FragmentComponentBuilder {
    return FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl)
  }

  override fun viewComponentBuilder(): ViewComponentBuilder {
    return ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl)
  }

  private fun injectMainActivity2(instance: MainActivity): MainActivity {
    // Both providers are DoubleCheck-cached in SingletonCImpl, so the activity gets the same
    // EncryptionManager and SessionManager instances as the rest of the app.
    instance.encryptionManager = singletonCImpl.encryptionManagerProvider.get() as EncryptionManager
    instance.sessionManager = singletonCImpl.sessionManagerProvider.get() as SessionManager
    return instance
  }
}
