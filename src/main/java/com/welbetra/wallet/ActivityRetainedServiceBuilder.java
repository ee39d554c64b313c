package com.welbetra.wallet;

import android.app.Service;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.internal.Preconditions;

import wallet.market.data.BackHandlerHelper;

/**
 * One builder serves two component types through the shared instance field. Only the build method
 * matching the setter called last can succeed.
 */
public final class ActivityRetainedServiceBuilder implements ActivityRetainedComponentBuilder, ServiceComponentBuilder {
  public final DaggerWalletApplication_HiltComponents_SingletonC$SingletonCImpl singletonComponent;

  // Holds either the SavedStateHandleHolder or the Service, whichever was set last.
  public Object instance;

  public ActivityRetainedServiceBuilder(
      DaggerWalletApplication_HiltComponents_SingletonC$SingletonCImpl singletonComponent) {
    this.singletonComponent = singletonComponent;
  }

  @Override
  public final ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
    this.instance = Preconditions.checkNotNull(savedStateHandleHolder);
    return this;
  }

  @Override
  public final ServiceComponentBuilder service(Service service) {
    this.instance = Preconditions.checkNotNull(service);
    return this;
  }

  @Override
  public final ActivityRetainedComponent buildActivityRetained() {
    // If service() was the last setter, this cast throws ClassCastException. A null instance casts
    // fine and reaches requireSet.
    BackHandlerHelper.requireSet((SavedStateHandleHolder) instance, SavedStateHandleHolder.class);
    SavedStateHandleHolder savedStateHandleHolder = (SavedStateHandleHolder) instance;
    return new DaggerWalletApplication_HiltComponents_SingletonC$ActivityRetainedCImpl(singletonComponent, savedStateHandleHolder, 0);
  }

  @Override
  public final ServiceComponent build() {
    // Likewise, this cast throws ClassCastException if savedStateHandleHolder() was the last
    // setter.
    BackHandlerHelper.requireSet((Service) instance, Service.class);
    Service service = (Service) instance;
    return new DaggerWalletApplication_HiltComponents_SingletonC$ServiceCImpl(singletonComponent, service, 0);
  }
}
