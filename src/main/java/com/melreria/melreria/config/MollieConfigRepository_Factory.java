/*
 * Produces MollieConfigRepository objects for the injection graph, each built around a
 * ConfigRepository taken from the stored provider. get() delegates to the static provideInstance.
 */
package com.melreria.melreria.config;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MollieConfigRepository_Factory implements Factory<MollieConfigRepository> {
  private final Provider<ConfigRepository> configProvider;

  public MollieConfigRepository_Factory(Provider<ConfigRepository> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public MollieConfigRepository get() {
    return provideInstance(configProvider);
  }

  public static MollieConfigRepository provideInstance(Provider<ConfigRepository> configProvider) {
    return new MollieConfigRepository(configProvider.get());
  }

  public static MollieConfigRepository_Factory create(Provider<ConfigRepository> configProvider) {
    return new MollieConfigRepository_Factory(configProvider);
  }

  /**
   * Skips the provider and wraps a ConfigRepository the caller already has.
   */
  public static MollieConfigRepository newMollieConfigRepository(ConfigRepository config) {
    return new MollieConfigRepository(config);
  }
}
