package com.melreria.melreria.di.test;

import com.melreria.melreria.commons.utils.AppInForeground;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the AppInForeground binding through the module's providesAppInBackground method,
 * calling it again on each get().
 */
public final class TestApplicationModule_ProvidesAppInBackgroundFactory implements Factory<AppInForeground> {
  private final TestApplicationModule module;

  public TestApplicationModule_ProvidesAppInBackgroundFactory(TestApplicationModule module) {
    this.module = module;
  }

  @Override
  public AppInForeground get() {
    return provideInstance(module);
  }

  public static AppInForeground provideInstance(TestApplicationModule module) {
    return proxyProvidesAppInBackground(module);
  }

  public static TestApplicationModule_ProvidesAppInBackgroundFactory create(
      TestApplicationModule module) {
    return new TestApplicationModule_ProvidesAppInBackgroundFactory(module);
  }

  public static AppInForeground proxyProvidesAppInBackground(TestApplicationModule instance) {
    // A null AppInForeground throws NullPointerException.
    return Preconditions.checkNotNull(
        instance.providesAppInBackground(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
