/*
 * Wraps TestApplicationModule as the source of AppInForeground: get() goes through provideInstance
 * to proxyProvidesAppInForeground, which calls the module and passes on its non-null result.
 */
package com.melreria.melreria.di.test;

import com.melreria.melreria.commons.utils.AppInForeground;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the AppInForeground binding through the module's providesAppInForeground method,
 * calling it again on each get().
 */
public final class TestApplicationModule_ProvidesAppInForegroundFactory implements Factory<AppInForeground> {
  private final TestApplicationModule module;

  public TestApplicationModule_ProvidesAppInForegroundFactory(TestApplicationModule module) {
    this.module = module;
  }

  @Override
  public AppInForeground get() {
    return provideInstance(module);
  }

  /**
   * Static path that needs only the module, so callers can obtain the value without a factory
   * instance.
   */
  public static AppInForeground provideInstance(TestApplicationModule module) {
    return proxyProvidesAppInForeground(module);
  }

  /**
   * Equivalent to the constructor; it stores the module and calls nothing on it until get().
   */
  public static TestApplicationModule_ProvidesAppInForegroundFactory create(
      TestApplicationModule module) {
    return new TestApplicationModule_ProvidesAppInForegroundFactory(module);
  }

  public static AppInForeground proxyProvidesAppInForeground(TestApplicationModule instance) {
    // A null AppInForeground throws NullPointerException.
    return Preconditions.checkNotNull(
        instance.providesAppInForeground(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
