/*
 * Supplies the tenant id as a Long by passing a ConfigRepository to
 * ApplicationModule.providesTenantId. get() runs provideInstance, which reads the repository
 * provider and calls the static proxy.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.config.ConfigRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesTenantIdFactory implements Factory<Long> {
  private final ApplicationModule module;

  private final Provider<ConfigRepository> repositoryProvider;

  public ApplicationModule_ProvidesTenantIdFactory(ApplicationModule module,
      Provider<ConfigRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public Long get() {
    return provideInstance(module, repositoryProvider);
  }

  public static Long provideInstance(ApplicationModule module,
      Provider<ConfigRepository> repositoryProvider) {
    // The proxy returns a primitive long, and Java autoboxes it here to match the Long return type
    // that Factory<Long> requires.
    return proxyProvidesTenantId(module, repositoryProvider.get());
  }

  public static ApplicationModule_ProvidesTenantIdFactory create(ApplicationModule module,
      Provider<ConfigRepository> repositoryProvider) {
    return new ApplicationModule_ProvidesTenantIdFactory(module, repositoryProvider);
  }

  /**
   * Unlike the other proxies in this package, there is no checkNotNull here, because the return
   * type is a primitive long and a long value cannot be null.
   */
  public static long proxyProvidesTenantId(ApplicationModule instance,
      ConfigRepository repository) {
    return instance.providesTenantId(repository);
  }
}
