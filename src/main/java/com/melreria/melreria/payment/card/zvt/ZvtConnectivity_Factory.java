/*
 * Builds ZvtConnectivity objects for dependency injection from four providers: a ZvtInteractor, a
 * LogglyLogger, a ConfigRepository and an Android context. get hands off to the static
 * provideInstance, which calls each provider's get once per build and passes the results to the
 * constructor in that order. create wraps a set of providers in a new factory, and
 * newZvtConnectivity takes ready objects instead of providers. Nothing is cached here, so each get
 * call constructs a new ZvtConnectivity, even if the providers hand back shared dependencies.
 */
package com.melreria.melreria.payment.card.zvt;

import android.content.Context;

import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.logging.LogglyLogger;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ZvtConnectivity_Factory implements Factory<ZvtConnectivity> {
  private final Provider<ZvtInteractor> zvtInteractorProvider;

  private final Provider<LogglyLogger> logglyLoggerProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<Context> contextProvider;

  public ZvtConnectivity_Factory(Provider<ZvtInteractor> zvtInteractorProvider,
      Provider<LogglyLogger> logglyLoggerProvider,
      Provider<ConfigRepository> configRepositoryProvider, Provider<Context> contextProvider) {
    this.zvtInteractorProvider = zvtInteractorProvider;
    this.logglyLoggerProvider = logglyLoggerProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ZvtConnectivity get() {
    return provideInstance(zvtInteractorProvider, logglyLoggerProvider, configRepositoryProvider, contextProvider);
  }

  public static ZvtConnectivity provideInstance(Provider<ZvtInteractor> zvtInteractorProvider,
      Provider<LogglyLogger> logglyLoggerProvider,
      Provider<ConfigRepository> configRepositoryProvider, Provider<Context> contextProvider) {
    // The providers are read left to right: interactor, logger, config repository, then context.
    // An exception from any of them stops the build before the constructor runs.
    return new ZvtConnectivity(zvtInteractorProvider.get(), logglyLoggerProvider.get(), configRepositoryProvider.get(), contextProvider.get());
  }

  public static ZvtConnectivity_Factory create(
      Provider<ZvtInteractor> zvtInteractorProvider, Provider<LogglyLogger> logglyLoggerProvider,
      Provider<ConfigRepository> configRepositoryProvider, Provider<Context> contextProvider) {
    return new ZvtConnectivity_Factory(zvtInteractorProvider, logglyLoggerProvider, configRepositoryProvider, contextProvider);
  }

  public static ZvtConnectivity newZvtConnectivity(ZvtInteractor zvtInteractor,
      LogglyLogger logglyLogger, ConfigRepository configRepository, Context context) {
    return new ZvtConnectivity(zvtInteractor, logglyLogger, configRepository, context);
  }
}
