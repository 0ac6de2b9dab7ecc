/*
 * Hands out the AppInForeground value from ApplicationModule: get() and the static provideInstance
 * both go through proxyProvidesAppInForeground, which calls the module's providesAppInForeground
 * and checks the result. The factory holds the module but no result, so each get() calls the
 * module method again.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.commons.utils.AppInForeground;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies AppInForeground through providesAppInForeground, the binding the snooze receiver
 * consumes.
 */
public final class ApplicationModule_ProvidesAppInForegroundFactory implements Factory<AppInForeground> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesAppInForegroundFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public AppInForeground get() {
    return provideInstance(module);
  }

  /**
   * Static entry that lets callers holding only the module get the value without building a
   * factory.
   */
  public static AppInForeground provideInstance(ApplicationModule module) {
    return proxyProvidesAppInForeground(module);
  }

  public static ApplicationModule_ProvidesAppInForegroundFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesAppInForegroundFactory(module);
  }

  /**
   * A null result throws NullPointerException, so the snooze receiver always gets an instance.
   */
  public static AppInForeground proxyProvidesAppInForeground(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.providesAppInForeground(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
