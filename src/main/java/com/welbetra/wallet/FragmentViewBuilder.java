package com.welbetra.wallet;

import android.view.View;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.internal.Preconditions;

import wallet.market.data.BackHandlerHelper;

/**
 * Builds fragment and view components under one activity. Both share the three parent components
 * given at construction.
 */
public final class FragmentViewBuilder implements FragmentComponentBuilder, ViewComponentBuilder {
  public final DaggerWalletApplication_HiltComponents_SingletonC$SingletonCImpl singletonComponent;

  public final DaggerWalletApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedComponent;

  public final DaggerWalletApplication_HiltComponents_SingletonC$ActivityCImpl activityComponent;

  // Holds either the Fragment or the View, whichever was set last.
  public Object instance;

  public FragmentViewBuilder(
      DaggerWalletApplication_HiltComponents_SingletonC$SingletonCImpl singletonComponent,
      DaggerWalletApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedComponent,
      DaggerWalletApplication_HiltComponents_SingletonC$ActivityCImpl activityComponent) {
    this.singletonComponent = singletonComponent;
    this.activityRetainedComponent = activityRetainedComponent;
    this.activityComponent = activityComponent;
  }

  @Override
  public final FragmentComponentBuilder fragment(Fragment fragment) {
    // Overwrites any View set earlier, because the two setters share one field.
    this.instance = Preconditions.checkNotNull(fragment);
    return this;
  }

  @Override
  public final ViewComponentBuilder view(View view) {
    this.instance = Preconditions.checkNotNull(view);
    return this;
  }

  @Override
  public final FragmentComponent buildFragment() {
    // If view() was the last setter, this cast throws ClassCastException. A null instance passes
    // the cast and reaches requireSet.
    BackHandlerHelper.requireSet((Fragment) instance, Fragment.class);
    return new DaggerWalletApplication_HiltComponents_SingletonC$FragmentCImpl(singletonComponent, activityRetainedComponent, activityComponent, (Fragment) instance, 0);
  }

  @Override
  public final ViewComponent build() {
    // This mirrors buildFragment: a Fragment left in instance makes this cast throw
    // ClassCastException.
    BackHandlerHelper.requireSet((View) instance, View.class);
    return new DaggerWalletApplication_HiltComponents_SingletonC$ViewCImpl(singletonComponent, activityRetainedComponent, activityComponent, (View) instance, 0);
  }
}
