/*
 * Holds the singleton, activity-retained and activity components given at construction, takes one
 * View through view, and build passes all four to a new ViewCImpl; view must be set first.
 */
package com.welbetra.wallet;

import android.view.View;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.internal.Preconditions;


/**
 * Builds view components under one activity, sharing the three parent components
 * given at construction.
 */
public final class ViewCBuilder implements ViewComponentBuilder {
  public final SingletonCImpl singletonComponent;

  public final ActivityRetainedCImpl activityRetainedComponent;

  public final ActivityCImpl activityComponent;

  public View instance;

  public ViewCBuilder(
      SingletonCImpl singletonComponent,
      ActivityRetainedCImpl activityRetainedComponent,
      ActivityCImpl activityComponent) {
    this.singletonComponent = singletonComponent;
    this.activityRetainedComponent = activityRetainedComponent;
    this.activityComponent = activityComponent;
  }

  @Override
  public final ViewComponentBuilder view(View view) {
    // A null view throws NullPointerException here, and build with no view call throws
    // IllegalStateException, so ViewCImpl always gets a non-null view.
    this.instance = Preconditions.checkNotNull(view);
    return this;
  }

  @Override
  public final ViewComponent build() {
    Preconditions.checkBuilderRequirement(instance, View.class);
    return new ViewCImpl(singletonComponent, activityRetainedComponent, activityComponent, instance);
  }
}
