/*
 * Takes the singleton parent at construction and one Service through service, which must come
 * first; build then wraps both in a new ServiceCImpl.
 */
package com.welbetra.wallet;

import android.app.Service;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.internal.Preconditions;

/**
 * Builds the service component for one service instance.
 */
public final class ServiceCBuilder implements ServiceComponentBuilder {
  public final SingletonCImpl singletonComponent;

  public Service instance;

  public ServiceCBuilder(SingletonCImpl singletonComponent) {
    this.singletonComponent = singletonComponent;
  }

  @Override
  public final ServiceComponentBuilder service(Service service) {
    this.instance = Preconditions.checkNotNull(service);
    return this;
  }

  @Override
  public final ServiceComponent build() {
    // Throws IllegalStateException when service was never called; a null service was already
    // refused with NullPointerException in the setter.
    Preconditions.checkBuilderRequirement(instance, Service.class);
    Service service = instance;
    return new ServiceCImpl(singletonComponent, service);
  }
}
