/*
 * Supplies a ZvtConnectivity by resolving a ZvtInteractor, a LogglyLogger and a ConfigRepository
 * from their providers and passing them to ApplicationModule.providesZvtConnectivity. get() goes
 * through provideInstance, which resolves the providers, then through
 * proxyProvidesZvtConnectivity, which calls the module method and rejects a null result. The
 * factory keeps no built instance, so every get() call asks the module again. The static create
 * method builds the factory from the same four inputs.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.logging.LogglyLogger;
import com.melreria.melreria.payment.card.zvt.ZvtConnectivity;
import com.melreria.melreria.payment.card.zvt.ZvtInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesZvtConnectivityFactory implements Factory<ZvtConnectivity> {
  private final ApplicationModule module;

  private final Provider<ZvtInteractor> zvtInteractorProvider;

  private final Provider<LogglyLogger> logglyLoggerProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  public ApplicationModule_ProvidesZvtConnectivityFactory(ApplicationModule module,
      Provider<ZvtInteractor> zvtInteractorProvider, Provider<LogglyLogger> logglyLoggerProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    this.module = module;
    this.zvtInteractorProvider = zvtInteractorProvider;
    this.logglyLoggerProvider = logglyLoggerProvider;
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public ZvtConnectivity get() {
    // Nothing is cached here, so two get() calls give whatever the module method returns on two
    // separate calls.
    return provideInstance(module, zvtInteractorProvider, logglyLoggerProvider, configRepositoryProvider);
  }

  public static ZvtConnectivity provideInstance(ApplicationModule module,
      Provider<ZvtInteractor> zvtInteractorProvider, Provider<LogglyLogger> logglyLoggerProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    // The providers are resolved in argument order (interactor, logger, then config), and an
    // exception from any of them propagates before the module method runs.
    return proxyProvidesZvtConnectivity(module, zvtInteractorProvider.get(), logglyLoggerProvider.get(), configRepositoryProvider.get());
  }

  public static ApplicationModule_ProvidesZvtConnectivityFactory create(ApplicationModule module,
      Provider<ZvtInteractor> zvtInteractorProvider, Provider<LogglyLogger> logglyLoggerProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    return new ApplicationModule_ProvidesZvtConnectivityFactory(module, zvtInteractorProvider, logglyLoggerProvider, configRepositoryProvider);
  }

  public static ZvtConnectivity proxyProvidesZvtConnectivity(ApplicationModule instance,
      ZvtInteractor zvtInteractor, LogglyLogger logglyLogger, ConfigRepository configRepository) {
    // A null from the module method becomes a NullPointerException carrying this message instead
    // of reaching the code that depends on it.
    return Preconditions.checkNotNull(instance.providesZvtConnectivity(zvtInteractor, logglyLogger, configRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
