/*
 * Supplies ZvtConfigRepository objects for dependency injection, each built around a
 * ConfigRepository from the stored provider. get() goes through provideInstance, which asks the
 * provider on every call.
 */
package com.melreria.melreria.config;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ZvtConfigRepository_Factory implements Factory<ZvtConfigRepository> {
  private final Provider<ConfigRepository> configProvider;

  public ZvtConfigRepository_Factory(Provider<ConfigRepository> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public ZvtConfigRepository get() {
    return provideInstance(configProvider);
  }

  public static ZvtConfigRepository provideInstance(Provider<ConfigRepository> configProvider) {
    return new ZvtConfigRepository(configProvider.get());
  }

  public static ZvtConfigRepository_Factory create(Provider<ConfigRepository> configProvider) {
    return new ZvtConfigRepository_Factory(configProvider);
  }

  /**
   * Direct construction for callers that already hold a ConfigRepository.
   */
  public static ZvtConfigRepository newZvtConfigRepository(ConfigRepository config) {
    return new ZvtConfigRepository(config);
  }
}
