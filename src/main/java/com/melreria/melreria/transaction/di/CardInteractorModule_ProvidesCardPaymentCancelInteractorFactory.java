/*
 * Supplies a CardPaymentCancelInteractor to the dependency graph by delegating to
 * CardInteractorModule. When get() runs, it resolves the ApplicationState, Zvt and
 * ConfigRepository providers and passes the resulting values to the module method through the
 * static proxy. The proxy turns a null result into an exception. Nothing is cached here, so every
 * get() call asks the module for a new result.
 */
package com.melreria.melreria.transaction.di;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.payment.card.CardPaymentCancelInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rennetro.zvtintegration.Zvt;

import javax.inject.Provider;

public final class CardInteractorModule_ProvidesCardPaymentCancelInteractorFactory implements Factory<CardPaymentCancelInteractor> {
  /**
   * This is the module whose providesCardPaymentCancelInteractor method actually builds the
   * interactor; it is kept so that each get() can call it.
   */
  private final CardInteractorModule module;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<Zvt> zvtProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  /**
   * Only stores the providers and does not call any of them, so no dependency is resolved until
   * get() runs.
   */
  public CardInteractorModule_ProvidesCardPaymentCancelInteractorFactory(CardInteractorModule module,
      Provider<ApplicationState> appStateProvider, Provider<Zvt> zvtProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    this.module = module;
    this.appStateProvider = appStateProvider;
    this.zvtProvider = zvtProvider;
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public CardPaymentCancelInteractor get() {
    return provideInstance(module, appStateProvider, zvtProvider, configRepositoryProvider);
  }

  /**
   * Calls get() on each provider on every invocation, in the order app state, Zvt, then config. If
   * a provider hands out fresh objects, each interactor receives fresh dependencies.
   */
  public static CardPaymentCancelInteractor provideInstance(CardInteractorModule module,
      Provider<ApplicationState> appStateProvider, Provider<Zvt> zvtProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    return proxyProvidesCardPaymentCancelInteractor(module, appStateProvider.get(), zvtProvider.get(), configRepositoryProvider.get());
  }

  /**
   * Static creation path equivalent to the constructor; the providers are stored unresolved.
   */
  public static CardInteractorModule_ProvidesCardPaymentCancelInteractorFactory create(
      CardInteractorModule module, Provider<ApplicationState> appStateProvider,
      Provider<Zvt> zvtProvider, Provider<ConfigRepository> configRepositoryProvider) {
    return new CardInteractorModule_ProvidesCardPaymentCancelInteractorFactory(module, appStateProvider, zvtProvider, configRepositoryProvider);
  }

  /**
   * Preconditions.checkNotNull throws a NullPointerException with this message if the module
   * returns null, so get() never returns null.
   */
  public static CardPaymentCancelInteractor proxyProvidesCardPaymentCancelInteractor(
      CardInteractorModule instance, ApplicationState appState, Zvt sdk,
      ConfigRepository configRepository) {
    return Preconditions.checkNotNull(instance.providesCardPaymentCancelInteractor(appState, sdk, configRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
