/*
 * Supplies a java.io.File, not an open database, by calling ApplicationModule.providesDatabase
 * through get(), provideInstance and the static proxy.
 */
package com.melreria.melreria.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

public final class ApplicationModule_ProvidesDatabaseFactory implements Factory<File> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesDatabaseFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public File get() {
    return provideInstance(module);
  }

  public static File provideInstance(ApplicationModule module) {
    return proxyProvidesDatabase(module);
  }

  public static ApplicationModule_ProvidesDatabaseFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesDatabaseFactory(module);
  }

  public static File proxyProvidesDatabase(ApplicationModule instance) {
    // Nothing is stored between calls, so each get() reaches the module method again. A null File
    // throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providesDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
