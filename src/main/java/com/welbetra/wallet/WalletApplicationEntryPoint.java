package com.welbetra.wallet;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Generated entry point through which the singleton component injects {@link WalletApplication}.
 */
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
@OriginatingElement(
    topLevelClass = WalletApplication.class
)
public interface WalletApplicationEntryPoint {
  /**
   * Sets WalletApplication's injected members. It is called once, from
   * HiltWalletApplication.onCreate().
   */
  void injectWalletApplication(WalletApplication arg0);
}
