/*
 * Builds CashRecyclerConfigRepository objects, each wrapping the ConfigRepository that the
 * injected provider returns. get() routes through the static provideInstance, and create builds
 * the factory around a provider.
 */
package com.melreria.melreria.config;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CashRecyclerConfigRepository_Factory implements Factory<CashRecyclerConfigRepository> {
  private final Provider<ConfigRepository> configProvider;

  public CashRecyclerConfigRepository_Factory(Provider<ConfigRepository> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public CashRecyclerConfigRepository get() {
    return provideInstance(configProvider);
  }

  /**
   * Calls the provider on every call, so whether instances share one ConfigRepository depends on
   * how that provider is bound.
   */
  public static CashRecyclerConfigRepository provideInstance(
      Provider<ConfigRepository> configProvider) {
    return new CashRecyclerConfigRepository(configProvider.get());
  }

  public static CashRecyclerConfigRepository_Factory create(
      Provider<ConfigRepository> configProvider) {
    return new CashRecyclerConfigRepository_Factory(configProvider);
  }

  public static CashRecyclerConfigRepository newCashRecyclerConfigRepository(
      ConfigRepository config) {
    return new CashRecyclerConfigRepository(config);
  }
}
