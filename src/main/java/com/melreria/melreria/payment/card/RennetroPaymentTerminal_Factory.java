/*
 * Supplies RennetroPaymentTerminal objects to the dependency graph. get() pulls the application
 * state, the ZVT config repository and a Zvt from their providers, in that order, and passes them
 * to the terminal's constructor. create() wraps three providers into a factory. The static helpers
 * build a terminal either from providers or from objects the caller already holds, without a
 * factory instance.
 */
package com.melreria.melreria.payment.card;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.config.ZvtConfigRepository;

import dagger.internal.Factory;

import de.rennetro.zvtintegration.Zvt;

import javax.inject.Provider;

/**
 * Builds a new RennetroPaymentTerminal on every get(). No instance is cached here, so any reuse
 * depends on the component that holds this factory.
 */
public final class RennetroPaymentTerminal_Factory implements Factory<RennetroPaymentTerminal> {
  /**
   * Providers are asked for a value only inside provideInstance, so each get() does a fresh lookup
   * on all three.
   */
  private final Provider<ApplicationState> appStateProvider;

  private final Provider<ZvtConfigRepository> zvtConfigRepositoryProvider;

  private final Provider<Zvt> zvtProvider;

  public RennetroPaymentTerminal_Factory(Provider<ApplicationState> appStateProvider,
      Provider<ZvtConfigRepository> zvtConfigRepositoryProvider, Provider<Zvt> zvtProvider) {
    this.appStateProvider = appStateProvider;
    this.zvtConfigRepositoryProvider = zvtConfigRepositoryProvider;
    this.zvtProvider = zvtProvider;
  }

  @Override
  public RennetroPaymentTerminal get() {
    return provideInstance(appStateProvider, zvtConfigRepositoryProvider, zvtProvider);
  }

  public static RennetroPaymentTerminal provideInstance(Provider<ApplicationState> appStateProvider,
      Provider<ZvtConfigRepository> zvtConfigRepositoryProvider, Provider<Zvt> zvtProvider) {
    // Java evaluates arguments left to right, so appState is resolved before the config repository
    // and Zvt.
    return new RennetroPaymentTerminal(appStateProvider.get(), zvtConfigRepositoryProvider.get(), zvtProvider.get());
  }

  public static RennetroPaymentTerminal_Factory create(Provider<ApplicationState> appStateProvider,
      Provider<ZvtConfigRepository> zvtConfigRepositoryProvider, Provider<Zvt> zvtProvider) {
    return new RennetroPaymentTerminal_Factory(appStateProvider, zvtConfigRepositoryProvider, zvtProvider);
  }

  /**
   * Skips the providers entirely, so the caller must already hold all three dependencies.
   */
  public static RennetroPaymentTerminal newRennetroPaymentTerminal(ApplicationState appState,
      ZvtConfigRepository zvtConfigRepository, Zvt zvt) {
    return new RennetroPaymentTerminal(appState, zvtConfigRepository, zvt);
  }
}
