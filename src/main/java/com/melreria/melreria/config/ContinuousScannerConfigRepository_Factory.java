/*
 * Supplies ContinuousScannerConfigRepository objects to the injection graph, each built around a
 * ConfigRepository from the injected provider. get() delegates to the static provideInstance.
 */
package com.melreria.melreria.config;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContinuousScannerConfigRepository_Factory implements Factory<ContinuousScannerConfigRepository> {
  private final Provider<ConfigRepository> configProvider;

  public ContinuousScannerConfigRepository_Factory(Provider<ConfigRepository> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public ContinuousScannerConfigRepository get() {
    return provideInstance(configProvider);
  }

  /**
   * Fetches a ConfigRepository from the provider each time it is called.
   */
  public static ContinuousScannerConfigRepository provideInstance(
      Provider<ConfigRepository> configProvider) {
    return new ContinuousScannerConfigRepository(configProvider.get());
  }

  public static ContinuousScannerConfigRepository_Factory create(
      Provider<ConfigRepository> configProvider) {
    return new ContinuousScannerConfigRepository_Factory(configProvider);
  }

  /**
   * Builds an instance straight from a ConfigRepository the caller already holds, with no provider
   * involved.
   */
  public static ContinuousScannerConfigRepository newContinuousScannerConfigRepository(
      ConfigRepository config) {
    return new ContinuousScannerConfigRepository(config);
  }
}
