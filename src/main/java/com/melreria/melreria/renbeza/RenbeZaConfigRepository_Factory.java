/*
 * Builds RenbeZaConfigRepository objects for the dependency graph: get() resolves a
 * ConfigRepository from the stored provider and passes it to the constructor, so each get() call
 * yields a new repository.
 */
package com.melreria.melreria.renbeza;

import com.melreria.melreria.config.ConfigRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for RenbeZaConfigRepository; it holds no instance, so scoping must be applied
 * elsewhere.
 */
public final class RenbeZaConfigRepository_Factory implements Factory<RenbeZaConfigRepository> {
  private final Provider<ConfigRepository> configProvider;

  public RenbeZaConfigRepository_Factory(Provider<ConfigRepository> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public RenbeZaConfigRepository get() {
    return provideInstance(configProvider);
  }

  /**
   * The provider is asked once for each repository built here, and the result goes straight to the
   * constructor.
   */
  public static RenbeZaConfigRepository provideInstance(
      Provider<ConfigRepository> configProvider) {
    return new RenbeZaConfigRepository(configProvider.get());
  }

  public static RenbeZaConfigRepository_Factory create(
      Provider<ConfigRepository> configProvider) {
    return new RenbeZaConfigRepository_Factory(configProvider);
  }

  /**
   * Skips providers entirely; the caller supplies an already resolved ConfigRepository.
   */
  public static RenbeZaConfigRepository newRenbeZaConfigRepository(ConfigRepository config) {
    return new RenbeZaConfigRepository(config);
  }
}
