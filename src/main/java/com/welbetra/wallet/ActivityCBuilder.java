/*
 * Collects the Activity an activity-level component needs and then creates that component, handing
 * it the singleton and activity-retained components fixed at construction; activity must be called
 * before build.
 */
package com.welbetra.wallet;

import android.app.Activity;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.internal.Preconditions;


// Activity的实现构建器
public final class ActivityCBuilder implements ActivityComponentBuilder {
  public final SingletonCImpl singletonComponent;

  public final ActivityRetainedCImpl activityRetainedComponent;

  public Activity activity;

  public ActivityCBuilder(
      SingletonCImpl singletonComponent,
      ActivityRetainedCImpl activityRetainedComponent) {
    this.singletonComponent = singletonComponent;
    this.activityRetainedComponent = activityRetainedComponent;
  }

  @Override
  public final ActivityComponentBuilder activity(Activity activity) {
    // A null activity is rejected here, at the setter, rather than later in build.
    this.activity = Preconditions.checkNotNull(activity);
    return this;
  }

  @Override
  public final ActivityComponent build() {
    // Fails if activity was never called, so no component is built without its Activity.
    Preconditions.checkBuilderRequirement(activity, Activity.class);
    return new ActivityCImpl(singletonComponent, activityRetainedComponent, activity);
  }
}
