/*
 * Gives a view created inside a fragment its component; it stores the singleton, retained,
 * activity and fragment components it was built with and adds no bindings.
 */
package com.welbetra.wallet

import android.view.View

internal class ViewWithFragmentCImpl(
  singletonCImpl: SingletonCImpl,
  activityRetainedCImpl: ActivityRetainedCImpl,
  activityCImpl: ActivityCImpl,
  fragmentCImpl: FragmentCImpl,
  viewParam: View
) : WalletApplication_HiltComponents.ViewWithFragmentC() {
  private val viewWithFragmentCImpl: ViewWithFragmentCImpl = this

  private val singletonCImpl: SingletonCImpl = singletonCImpl

  private val activityRetainedCImpl: ActivityRetainedCImpl = activityRetainedCImpl

  private val activityCImpl: ActivityCImpl = activityCImpl

  private val fragmentCImpl: FragmentCImpl = fragmentCImpl
}
