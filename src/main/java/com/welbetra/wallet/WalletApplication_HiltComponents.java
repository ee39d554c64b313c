/*
 * Declares eight abstract component classes, each carrying its scope annotation and the Hilt
 * interfaces and entry points that component must serve. The builder entry points tie the tree
 * together: SingletonC hands out activity-retained and service builders, ActivityRetainedC
 * activity builders, ActivityC fragment and view builders, and FragmentC view-with-fragment
 * builders, matching the parents each builder takes. ActivityC, ServiceC and SingletonC also
 * declare the inject methods for MainActivity, BalanceUpdateService and WalletApplication.
 */
package com.welbetra.wallet;

import app.ui.MainActivityComponent;
import com.welbetra.wallet.presentation.MainActivity;
import com.welbetra.wallet.service.BalanceUpdateService;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;
import javax.inject.Singleton;
import service.ServiceInjector;

/**
 * The component classes that the hand-written *CImpl classes extend, as Hilt 2.50 generates them.
 */
public final class WalletApplication_HiltComponents {
  /**
   * Private: the class only holds the nested component types.
   */
  private WalletApplication_HiltComponents() {
  }

  /**
   * Activity scope; it also serves MainActivityComponent, so it declares injectMainActivity, and
   * it hands out fragment and view component builders.
   */
  @ActivityScoped
  public abstract static class ActivityC implements MainActivityComponent, ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    @Override
    public abstract void injectMainActivity(MainActivity activity);
  }

  /**
   * Adds nothing of its own: it joins the activity-retained component with entry points for
   * activity component builders and the retained lifecycle.
   */
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
  }

  @FragmentScoped
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
  }

  /**
   * ServiceInjector is why injectBalanceUpdateService is declared here; each instance is built for
   * one service by ServiceCBuilder.
   */
  @ServiceScoped
  public abstract static class ServiceC implements ServiceInjector, ServiceComponent,
      GeneratedComponent {
    @Override
    public abstract void injectBalanceUpdateService(BalanceUpdateService service);
  }

  /**
   * The root: singleton scope, WalletApplicationEntryPoint's injectWalletApplication, and the
   * entry points that hand out activity-retained and service component builders.
   */
  @Singleton
  public abstract static class SingletonC implements WalletApplicationEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {
    @Override
    public abstract void injectWalletApplication(WalletApplication application);
  }

  @ViewScoped
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
  }

  /**
   * ViewModelScoped; ViewModelFactoriesEntryPoint is the route through which HiltViewModelFactory
   * reaches the view model factories.
   */
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
  }

  /**
   * Carries ViewScoped like ViewC, as Hilt scopes view-with-fragment components.
   */
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
  }
}
