/*
 * Supplies SumUpTokenHandler by resolving its four dependencies (the token service, the SumUp
 * config repository, the authorization config and the general config repository) and passing them
 * to SumUpModule.provideSumUpTokenHandler. create stores the providers, get() delegates to
 * provideInstance, and proxyProvideSumUpTokenHandler makes the module call and rejects a null
 * result. Nothing is cached here, so each get() resolves all four providers and calls the module
 * again.
 */
package com.melreria.melreria.sumup.di;

import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.sumup.SumUpTokenService;
import com.melreria.melreria.sumup.authorization.SumUpAuthorizationConfig;
import com.melreria.melreria.sumup.authorization.SumUpTokenHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SumUpModule_ProvideSumUpTokenHandlerFactory implements Factory<SumUpTokenHandler> {
  private final SumUpModule module;

  /**
   * Two repository providers are held, SumUpConfigRepository and the general ConfigRepository;
   * because they are distinct types, swapping them is a compile error rather than a silent mix-up.
   */
  private final Provider<SumUpTokenService> sumUpTokenServiceProvider;

  private final Provider<SumUpConfigRepository> sumUpRepositoryProvider;

  private final Provider<SumUpAuthorizationConfig> configProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  public SumUpModule_ProvideSumUpTokenHandlerFactory(SumUpModule module,
      Provider<SumUpTokenService> sumUpTokenServiceProvider,
      Provider<SumUpConfigRepository> sumUpRepositoryProvider,
      Provider<SumUpAuthorizationConfig> configProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    this.module = module;
    this.sumUpTokenServiceProvider = sumUpTokenServiceProvider;
    this.sumUpRepositoryProvider = sumUpRepositoryProvider;
    this.configProvider = configProvider;
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public SumUpTokenHandler get() {
    return provideInstance(module, sumUpTokenServiceProvider, sumUpRepositoryProvider, configProvider,
        configRepositoryProvider);
  }

  public static SumUpTokenHandler provideInstance(SumUpModule module,
      Provider<SumUpTokenService> sumUpTokenServiceProvider,
      Provider<SumUpConfigRepository> sumUpRepositoryProvider,
      Provider<SumUpAuthorizationConfig> configProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    // Providers are resolved left to right in the module's parameter order (token service, SumUp
    // repository, authorization config, then config repository), and a failure in any of them
    // stops before the module runs.
    return proxyProvideSumUpTokenHandler(module, sumUpTokenServiceProvider.get(), sumUpRepositoryProvider.get(), configProvider.get(), configRepositoryProvider.get());
  }

  public static SumUpModule_ProvideSumUpTokenHandlerFactory create(SumUpModule module,
      Provider<SumUpTokenService> sumUpTokenServiceProvider,
      Provider<SumUpConfigRepository> sumUpRepositoryProvider,
      Provider<SumUpAuthorizationConfig> configProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    return new SumUpModule_ProvideSumUpTokenHandlerFactory(module, sumUpTokenServiceProvider, sumUpRepositoryProvider, configProvider, configRepositoryProvider);
  }

  public static SumUpTokenHandler proxyProvideSumUpTokenHandler(SumUpModule module,
      SumUpTokenService sumUpTokenService, SumUpConfigRepository sumUpRepository,
      SumUpAuthorizationConfig config, ConfigRepository configRepository) {
    // A null handler from the module method throws a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideSumUpTokenHandler(sumUpTokenService, sumUpRepository, config, configRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
