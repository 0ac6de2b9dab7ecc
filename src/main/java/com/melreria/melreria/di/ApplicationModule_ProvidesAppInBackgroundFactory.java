package com.melreria.melreria.di;

import com.melreria.melreria.commons.utils.AppInForeground;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies AppInForeground through providesAppInBackground. The names differ, but this is the
 * binding the snooze receiver consumes.
 */
public final class ApplicationModule_ProvidesAppInBackgroundFactory implements Factory<AppInForeground> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesAppInBackgroundFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public AppInForeground get() {
    return provideInstance(module);
  }

  public static AppInForeground provideInstance(ApplicationModule module) {
    return proxyProvidesAppInBackground(module);
  }

  public static ApplicationModule_ProvidesAppInBackgroundFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesAppInBackgroundFactory(module);
  }

  /**
   * A null result throws NullPointerException, so the snooze receiver always gets an instance.
   */
  public static AppInForeground proxyProvidesAppInBackground(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.providesAppInBackground(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
