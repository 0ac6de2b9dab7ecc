/*
 * Hands out RightsRepository from ApplicationModule.provideRightsRepository(), with get(),
 * provideInstance and proxyProvideRightsRepository forming one chain of calls.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.user.RightsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideRightsRepositoryFactory implements Factory<RightsRepository> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideRightsRepositoryFactory(ApplicationModule module) {
    this.module = module;
  }

  /**
   * Takes no arguments because the module method needs no dependencies; each call goes back to the
   * module, and this class keeps no copy of the result.
   */
  @Override
  public RightsRepository get() {
    return provideInstance(module);
  }

  public static RightsRepository provideInstance(ApplicationModule module) {
    return proxyProvideRightsRepository(module);
  }

  public static ApplicationModule_ProvideRightsRepositoryFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideRightsRepositoryFactory(module);
  }

  public static RightsRepository proxyProvideRightsRepository(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideRightsRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
