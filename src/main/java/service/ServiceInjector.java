package service;

import com.welbetra.wallet.service.BalanceUpdateService;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Generated entry point through which the service component injects {@link BalanceUpdateService}.
 */
@OriginatingElement(topLevelClass = BalanceUpdateService.class)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface ServiceInjector {
  void injectBalanceUpdateService(BalanceUpdateService balanceUpdateService);
}
