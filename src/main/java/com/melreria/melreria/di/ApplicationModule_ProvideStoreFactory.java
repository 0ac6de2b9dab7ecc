/*
 * Supplies Store from ApplicationModule.provideStore(), wrapping the module call in a null check
 * that every access path passes through.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.store.model.data.Store;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideStoreFactory implements Factory<Store> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideStoreFactory(ApplicationModule module) {
    this.module = module;
  }

  /**
   * Each call reaches the module method anew; whether the same Store comes back is up to the
   * module.
   */
  @Override
  public Store get() {
    return provideInstance(module);
  }

  public static Store provideInstance(ApplicationModule module) {
    return proxyProvideStore(module);
  }

  public static ApplicationModule_ProvideStoreFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideStoreFactory(module);
  }

  public static Store proxyProvideStore(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideStore(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
