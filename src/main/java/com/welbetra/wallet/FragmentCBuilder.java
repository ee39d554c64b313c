/*
 * Holds the singleton, activity-retained and activity components given at construction, takes one
 * Fragment through fragment, and build passes all four to a new FragmentCImpl; fragment must be
 * called before build.
 */
package com.welbetra.wallet;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.internal.Preconditions;


/**
 * Builds fragment components under one activity, sharing the three parent components
 * given at construction.
 */
public final class FragmentCBuilder implements FragmentComponentBuilder {
  public final SingletonCImpl singletonComponent;

  public final ActivityRetainedCImpl activityRetainedComponent;

  public final ActivityCImpl activityComponent;

  /**
   * Public and mutable: a second fragment call replaces the first before build.
   */
  public Fragment instance;

  public FragmentCBuilder(
      SingletonCImpl singletonComponent,
      ActivityRetainedCImpl activityRetainedComponent,
      ActivityCImpl activityComponent) {
    this.singletonComponent = singletonComponent;
    this.activityRetainedComponent = activityRetainedComponent;
    this.activityComponent = activityComponent;
  }

  @Override
  public final FragmentComponentBuilder fragment(Fragment fragment) {
    // A null fragment throws NullPointerException here; with no call at all, build throws
    // IllegalStateException from checkBuilderRequirement instead.
    this.instance = Preconditions.checkNotNull(fragment);
    return this;
  }

  @Override
  public final FragmentComponent build() {
    Preconditions.checkBuilderRequirement(instance, Fragment.class);
    return new FragmentCImpl(singletonComponent, activityRetainedComponent, activityComponent, instance);
  }
}
