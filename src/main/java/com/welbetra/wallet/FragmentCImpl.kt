/*
 * Gives each fragment its component; it holds the three enclosing components and reuses the
 * activity's ViewModel factory instead of keeping its own key set.
 */
package com.welbetra.wallet

import androidx.fragment.app.Fragment
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories

internal class FragmentCImpl(
  singletonCImpl: SingletonCImpl,
  activityRetainedCImpl: ActivityRetainedCImpl,
  activityCImpl: ActivityCImpl,
  fragmentParam: Fragment
) : WalletApplication_HiltComponents.FragmentC() {
  private val fragmentCImpl: FragmentCImpl = this

  private val singletonCImpl: SingletonCImpl = singletonCImpl

  private val activityRetainedCImpl: ActivityRetainedCImpl = activityRetainedCImpl

  private val activityCImpl: ActivityCImpl = activityCImpl

  override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory {
    return activityCImpl.getHiltInternalFactoryFactory()
  }

  override fun viewWithFragmentComponentBuilder(): ViewWithFragmentComponentBuilder {
    // The builder receives all four components, so views created inside a fragment reach the same
    // singleton, retained, activity and fragment scopes.
    return ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl)
  }
}
