/*
 * Provides SecurityService by calling ApplicationModule.provideSecurityService(), with create() as
 * the way to wrap a module in this factory.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.security.SecurityService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideSecurityServiceFactory implements Factory<SecurityService> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideSecurityServiceFactory(ApplicationModule module) {
    this.module = module;
  }

  /**
   * Nothing is cached: two calls give whatever the module returns on two separate invocations.
   */
  @Override
  public SecurityService get() {
    return provideInstance(module);
  }

  public static SecurityService provideInstance(ApplicationModule module) {
    return proxyProvideSecurityService(module);
  }

  public static ApplicationModule_ProvideSecurityServiceFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideSecurityServiceFactory(module);
  }

  /**
   * A null return raises NullPointerException before the value reaches any injection site.
   */
  public static SecurityService proxyProvideSecurityService(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideSecurityService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
