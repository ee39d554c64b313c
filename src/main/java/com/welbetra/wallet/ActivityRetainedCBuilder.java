/*
 * Collects what the activity-retained component needs before it is made: the singleton parent is
 * fixed at construction, the SavedStateHandleHolder must be set through savedStateHandleHolder
 * before build, and build hands both to a new ActivityRetainedCImpl.
 */
package com.welbetra.wallet;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.internal.Preconditions;


/**
 * Builds the activity-retained component; ServiceCBuilder is its twin for services.
 */
public final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
  public final SingletonCImpl singletonComponent;

  public SavedStateHandleHolder instance;

  public ActivityRetainedCBuilder(
      SingletonCImpl singletonComponent) {
    this.singletonComponent = singletonComponent;
  }

  @Override
  public final ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
    // checkNotNull throws NullPointerException at once on a null holder, so this setter never
    // stores null; it returns this for chaining.
    this.instance = Preconditions.checkNotNull(savedStateHandleHolder);
    return this;
  }

  @Override
  public final ActivityRetainedComponent build() {
    // A null instance reaches checkBuilderRequirement, which names the missing holder.
    Preconditions.checkBuilderRequirement(instance, SavedStateHandleHolder.class);
    SavedStateHandleHolder savedStateHandleHolder = instance;
    return new ActivityRetainedCImpl(singletonComponent, savedStateHandleHolder);
  }
}
