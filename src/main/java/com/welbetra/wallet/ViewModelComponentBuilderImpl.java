/*
 * Gathers the two per-ViewModel inputs, a SavedStateHandle and a ViewModelLifecycle, and then
 * creates a ViewModel-level component that also shares the singleton and activity-retained
 * components passed at construction. Both setters must be called before build, in either order,
 * and each returns this so the calls can be chained.
 */
package com.welbetra.wallet;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.internal.Preconditions;


  // ViewModel的实现构建器
public final class ViewModelComponentBuilderImpl implements ViewModelComponentBuilder {
    public final SingletonCImpl singletonComponent;

    public final ActivityRetainedCImpl activityRetainedComponent;

    public SavedStateHandle savedStateHandle;

    public ViewModelLifecycle viewModelLifecycle;

    public ViewModelComponentBuilderImpl(
        SingletonCImpl singletonComponent,
        ActivityRetainedCImpl activityRetainedComponent) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
    }

    @Override
    public final ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
      // Null is rejected at once; a later non-null call replaces the stored handle.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public final ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public final ViewModelComponent build() {
      // Both checks run before construction, so a missing handle or lifecycle fails here instead
      // of inside the component.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonComponent, activityRetainedComponent, savedStateHandle, viewModelLifecycle);
    }
  }
