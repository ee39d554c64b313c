package com.welbetra.wallet;

import com.welbetra.wallet.service.BalanceUpdateService;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.internal.GeneratedComponent;

import service.ServiceInjector;

/**
 * One instance per service. BalanceUpdateService gets its fields through
 * injectBalanceUpdateService from ServiceInjector.
 */
@ServiceScoped
public abstract class WalletApplication_HiltComponents$ServiceC implements ServiceInjector, ServiceComponent,
    GeneratedComponent {
  @Override
  public abstract void injectBalanceUpdateService(BalanceUpdateService service);
}
