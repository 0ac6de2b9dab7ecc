/*
 * Creates ZvtInteractor objects from a context, a ZvtConfigRepository and a ZvtLogger, each taken
 * from its own provider. get forwards to the static provideInstance, which reads every provider
 * once and calls the constructor with the three values. create builds the factory from providers,
 * and newZvtInteractor constructs directly from objects already in hand. A new ZvtInteractor is
 * made on every get call.
 */
package com.melreria.melreria.payment.card.zvt;

import android.content.Context;

import com.melreria.melreria.config.ZvtConfigRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ZvtInteractor_Factory implements Factory<ZvtInteractor> {
  private final Provider<Context> contextProvider;

  /**
   * Supplies a ZvtConfigRepository, a different type from the ConfigRepository that
   * ZvtConnectivity_Factory passes to ZvtConnectivity.
   */
  private final Provider<ZvtConfigRepository> configProvider;

  private final Provider<ZvtLogger> zvtLoggerProvider;

  public ZvtInteractor_Factory(Provider<Context> contextProvider,
      Provider<ZvtConfigRepository> configProvider, Provider<ZvtLogger> zvtLoggerProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.zvtLoggerProvider = zvtLoggerProvider;
  }

  @Override
  public ZvtInteractor get() {
    return provideInstance(contextProvider, configProvider, zvtLoggerProvider);
  }

  public static ZvtInteractor provideInstance(Provider<Context> contextProvider,
      Provider<ZvtConfigRepository> configProvider, Provider<ZvtLogger> zvtLoggerProvider) {
    return new ZvtInteractor(contextProvider.get(), configProvider.get(), zvtLoggerProvider.get());
  }

  public static ZvtInteractor_Factory create(Provider<Context> contextProvider,
      Provider<ZvtConfigRepository> configProvider, Provider<ZvtLogger> zvtLoggerProvider) {
    return new ZvtInteractor_Factory(contextProvider, configProvider, zvtLoggerProvider);
  }

  public static ZvtInteractor newZvtInteractor(Context context, ZvtConfigRepository config,
      ZvtLogger zvtLogger) {
    return new ZvtInteractor(context, config, zvtLogger);
  }
}
