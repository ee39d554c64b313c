/*
 * Holds the component that outlives configuration changes of one activity; it owns that activity's
 * retained lifecycle and builds ActivityCImpl instances that share it.
 */
package com.welbetra.wallet

import dagger.hilt.android.ActivityRetainedLifecycle
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.internal.DoubleCheck

internal class ActivityRetainedCImpl(
  singletonCImpl: SingletonCImpl,
  savedStateHandleHolderParam: SavedStateHandleHolder
) : WalletApplication_HiltComponents.ActivityRetainedC() {
  private val activityRetainedCImpl: ActivityRetainedCImpl = this

  private val singletonCImpl: SingletonCImpl = singletonCImpl

  private lateinit var provideActivityRetainedLifecycleProvider: dagger.internal.Provider<*>

  init {
    initialize(savedStateHandleHolderParam)
  }

  private fun initialize(savedStateHandleHolderParam: SavedStateHandleHolder) {
    // DoubleCheck caches the lifecycle, so every getActivityRetainedLifecycle call on this
    // component returns the same object.
    this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(ActivityRetainedLifecycleProvider())
  }

  override fun activityComponentBuilder(): ActivityComponentBuilder {
    // Each activity component built here receives this retained component, so they all see one
    // lifecycle.
    return ActivityCBuilder(singletonCImpl, activityRetainedCImpl)
  }

  override fun getActivityRetainedLifecycle(): ActivityRetainedLifecycle {
    return provideActivityRetainedLifecycleProvider.get() as ActivityRetainedLifecycle
  }
}
