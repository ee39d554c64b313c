package com.welbetra.wallet;

import android.view.View;

import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;

import java.util.Objects;

import wallet.market.data.BuilderChecks;

public final class ViewWithFragmentBuilder implements ViewWithFragmentComponentBuilder {
    public final DaggerWalletApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;
    public final DaggerWalletApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl;
    public final DaggerWalletApplication_HiltComponents_SingletonC$ActivityCImpl activityCImpl;
    public final DaggerWalletApplication_HiltComponents_SingletonC$FragmentCImpl fragmentCImpl;

    public View view;

    public ViewWithFragmentBuilder(
            DaggerWalletApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl,
            DaggerWalletApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl,
            DaggerWalletApplication_HiltComponents_SingletonC$ActivityCImpl activityCImpl,
            DaggerWalletApplication_HiltComponents_SingletonC$FragmentCImpl fragmentCImpl) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;
        this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public final ViewWithFragmentComponentBuilder view(View view) {
        // Rejects null at once, so a missing view fails at the call site rather than later in
        // build().
        this.view = Objects.requireNonNull(view);
        return this;
    }

    @Override
    public final ViewWithFragmentComponent build() {
        // view(...) must have been called before build(). The builder can be built more than once,
        // and each call creates a separate component that shares the same parent components.
        BuilderChecks.requireSet(view, View.class);
        return new DaggerWalletApplication_HiltComponents_SingletonC$ViewWithFragmentCImpl(
                singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view, 0);
    }
}
