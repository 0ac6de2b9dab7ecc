/*
 * Supplies the cash register id String by calling ApplicationModule.providesCashRegisterId, going
 * from get() through provideInstance to the static proxy.
 */
package com.melreria.melreria.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesCashRegisterIdFactory implements Factory<String> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesCashRegisterIdFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideInstance(module);
  }

  public static String provideInstance(ApplicationModule module) {
    return proxyProvidesCashRegisterId(module);
  }

  public static ApplicationModule_ProvidesCashRegisterIdFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesCashRegisterIdFactory(module);
  }

  public static String proxyProvidesCashRegisterId(ApplicationModule instance) {
    // Each call asks the module afresh, with no caching here. A null id causes
    // NullPointerException with this message; an empty string is passed through unchanged.
    return Preconditions.checkNotNull(instance.providesCashRegisterId(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
