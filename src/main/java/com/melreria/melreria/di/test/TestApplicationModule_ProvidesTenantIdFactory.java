/*
 * Supplies the tenant id as a Long by passing a ConfigRepository to
 * TestApplicationModule.providesTenantId, with get going through provideInstance and the proxy
 * method on each call, so the id is read again every time.
 */
package com.melreria.melreria.di.test;

import com.melreria.melreria.config.ConfigRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TestApplicationModule_ProvidesTenantIdFactory implements Factory<Long> {
  private final TestApplicationModule module;

  private final Provider<ConfigRepository> configRepositoryProvider;

  public TestApplicationModule_ProvidesTenantIdFactory(TestApplicationModule module,
      Provider<ConfigRepository> configRepositoryProvider) {
    this.module = module;
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public Long get() {
    return provideInstance(module, configRepositoryProvider);
  }

  public static Long provideInstance(TestApplicationModule module,
      Provider<ConfigRepository> configRepositoryProvider) {
    // The proxy method returns a primitive long, which is autoboxed here to match the Long return
    // type of provideInstance.
    return proxyProvidesTenantId(module, configRepositoryProvider.get());
  }

  public static TestApplicationModule_ProvidesTenantIdFactory create(TestApplicationModule module,
      Provider<ConfigRepository> configRepositoryProvider) {
    return new TestApplicationModule_ProvidesTenantIdFactory(module, configRepositoryProvider);
  }

  /**
   * Returns a primitive long with no checkNotNull call, unlike the factories that return object
   * types; its result is boxed only afterward, in provideInstance.
   */
  public static long proxyProvidesTenantId(TestApplicationModule instance,
      ConfigRepository configRepository) {
    return instance.providesTenantId(configRepository);
  }
}
