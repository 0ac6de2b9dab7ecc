/*
 * Creates FlatpayConfigRepository objects for dependency injection, each wrapping the
 * ConfigRepository returned by the stored provider. get() delegates to provideInstance, and create
 * wraps a provider in a new factory.
 */
package com.melreria.melreria.config;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FlatpayConfigRepository_Factory implements Factory<FlatpayConfigRepository> {
  private final Provider<ConfigRepository> configProvider;

  public FlatpayConfigRepository_Factory(Provider<ConfigRepository> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public FlatpayConfigRepository get() {
    return provideInstance(configProvider);
  }

  /**
   * The provider is queried on every call, so sharing depends on its binding.
   */
  public static FlatpayConfigRepository provideInstance(
      Provider<ConfigRepository> configProvider) {
    return new FlatpayConfigRepository(configProvider.get());
  }

  public static FlatpayConfigRepository_Factory create(Provider<ConfigRepository> configProvider) {
    return new FlatpayConfigRepository_Factory(configProvider);
  }

  public static FlatpayConfigRepository newFlatpayConfigRepository(ConfigRepository config) {
    return new FlatpayConfigRepository(config);
  }
}
