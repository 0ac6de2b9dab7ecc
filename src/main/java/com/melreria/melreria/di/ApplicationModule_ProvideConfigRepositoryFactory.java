/*
 * Supplies ConfigRepository from ApplicationModule.provideConfigRepository(), routing get()
 * through provideInstance and proxyProvideConfigRepository so each path ends at the same null
 * check.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.config.ConfigRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideConfigRepositoryFactory implements Factory<ConfigRepository> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideConfigRepositoryFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public ConfigRepository get() {
    return provideInstance(module);
  }

  public static ConfigRepository provideInstance(ApplicationModule module) {
    return proxyProvideConfigRepository(module);
  }

  public static ApplicationModule_ProvideConfigRepositoryFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideConfigRepositoryFactory(module);
  }

  public static ConfigRepository proxyProvideConfigRepository(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideConfigRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
