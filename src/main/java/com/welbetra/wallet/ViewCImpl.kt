/*
 * Gives a view its component; it only stores the singleton, retained and activity components it
 * was built with and offers no bindings of its own.
 */
package com.welbetra.wallet

import android.view.View

internal class ViewCImpl(
  singletonCImpl: SingletonCImpl,
  activityRetainedCImpl: ActivityRetainedCImpl,
  activityCImpl: ActivityCImpl,
  viewParam: View
) : WalletApplication_HiltComponents.ViewC() {
  private val viewCImpl: ViewCImpl = this

  private val singletonCImpl: SingletonCImpl = singletonCImpl

  private val activityRetainedCImpl: ActivityRetainedCImpl = activityRetainedCImpl

  private val activityCImpl: ActivityCImpl = activityCImpl
}
