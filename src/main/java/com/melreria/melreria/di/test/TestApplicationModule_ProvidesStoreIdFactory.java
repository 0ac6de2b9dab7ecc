/*
 * Supplies the store id String by passing a ConfigRepository, resolved from its provider, to
 * TestApplicationModule.providesStoreId. get runs through provideInstance and the proxy method on
 * every request, so the id is recomputed each time rather than stored.
 */
package com.melreria.melreria.di.test;

import com.melreria.melreria.config.ConfigRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TestApplicationModule_ProvidesStoreIdFactory implements Factory<String> {
  private final TestApplicationModule module;

  /**
   * Resolved on each get, so the store id reflects the repository returned at that moment.
   */
  private final Provider<ConfigRepository> configRepositoryProvider;

  public TestApplicationModule_ProvidesStoreIdFactory(TestApplicationModule module,
      Provider<ConfigRepository> configRepositoryProvider) {
    this.module = module;
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public String get() {
    return provideInstance(module, configRepositoryProvider);
  }

  public static String provideInstance(TestApplicationModule module,
      Provider<ConfigRepository> configRepositoryProvider) {
    // The repository is obtained first; if its provider throws, the module is never called.
    return proxyProvidesStoreId(module, configRepositoryProvider.get());
  }

  public static TestApplicationModule_ProvidesStoreIdFactory create(TestApplicationModule module,
      Provider<ConfigRepository> configRepositoryProvider) {
    return new TestApplicationModule_ProvidesStoreIdFactory(module, configRepositoryProvider);
  }

  public static String proxyProvidesStoreId(TestApplicationModule instance,
      ConfigRepository configRepository) {
    // checkNotNull rejects a null store id with this message; an empty string is returned as is.
    return Preconditions.checkNotNull(instance.providesStoreId(configRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
