/*
 * Builds the component for a view attached under a fragment: the four parents, from singleton down
 * to fragment, are fixed at construction, view stores the one View, and build passes all five to a
 * new ViewWithFragmentCImpl. view must be called before build.
 */
package com.welbetra.wallet;

import android.view.View;

import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;

import dagger.internal.Preconditions;
import java.util.Objects;


public final class ViewWithFragmentCBuilder implements ViewWithFragmentComponentBuilder {
    public final SingletonCImpl singletonCImpl;
    public final ActivityRetainedCImpl activityRetainedCImpl;
    public final ActivityCImpl activityCImpl;
    public final FragmentCImpl fragmentCImpl;

    public View view;

    public ViewWithFragmentCBuilder(
            SingletonCImpl singletonCImpl,
            ActivityRetainedCImpl activityRetainedCImpl,
            ActivityCImpl activityCImpl,
            FragmentCImpl fragmentCImpl) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;
        this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public final ViewWithFragmentComponentBuilder view(View view) {
        // Objects.requireNonNull throws NullPointerException on null, the same outcome as
        // checkNotNull in the sibling builders.
        this.view = Objects.requireNonNull(view);
        return this;
    }

    @Override
    public final ViewWithFragmentComponent build() {
        // Throws IllegalStateException if view was never set.
        Preconditions.checkBuilderRequirement(view, View.class);
        return new ViewWithFragmentCImpl(
                singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
}
