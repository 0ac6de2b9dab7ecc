/*
 * Supplies SumUpAuthorizationHandler by resolving its authorization config and config repository
 * and passing both to SumUpModule.provideSumUpAuthorizationHandler. The static create builds the
 * factory from providers, get() delegates to provideInstance, which resolves both providers, and
 * proxyProvideSumUpAuthorizationHandler makes the module call and rejects a null result. No
 * instance is cached here, so each get() repeats the whole resolution.
 */
package com.melreria.melreria.sumup.di;

import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.sumup.authorization.SumUpAuthorizationConfig;
import com.melreria.melreria.sumup.authorization.SumUpAuthorizationHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SumUpModule_ProvideSumUpAuthorizationHandlerFactory implements Factory<SumUpAuthorizationHandler> {
  private final SumUpModule module;

  private final Provider<SumUpAuthorizationConfig> configProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  public SumUpModule_ProvideSumUpAuthorizationHandlerFactory(SumUpModule module,
      Provider<SumUpAuthorizationConfig> configProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public SumUpAuthorizationHandler get() {
    return provideInstance(module, configProvider, configRepositoryProvider);
  }

  public static SumUpAuthorizationHandler provideInstance(SumUpModule module,
      Provider<SumUpAuthorizationConfig> configProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    // The config provider is resolved before the repository provider; if either resolution fails,
    // the module method is never called.
    return proxyProvideSumUpAuthorizationHandler(module, configProvider.get(), configRepositoryProvider.get());
  }

  public static SumUpModule_ProvideSumUpAuthorizationHandlerFactory create(SumUpModule module,
      Provider<SumUpAuthorizationConfig> configProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    return new SumUpModule_ProvideSumUpAuthorizationHandlerFactory(module, configProvider, configRepositoryProvider);
  }

  public static SumUpAuthorizationHandler proxyProvideSumUpAuthorizationHandler(SumUpModule module,
      SumUpAuthorizationConfig config, ConfigRepository configRepository) {
    // A null handler from the module triggers a NullPointerException with the message below
    // instead of being handed to the consumer.
    return Preconditions.checkNotNull(
        module.provideSumUpAuthorizationHandler(config, configRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
