/*
 * Hands out the AppVersionHelper from TestApplicationModule.providesAppVersionHelper, with get,
 * provideInstance and the proxy method forming a direct chain to the module call and no other
 * dependencies involved.
 */
package com.melreria.melreria.di.test;

import com.melreria.melreria.appversion.AppVersionHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TestApplicationModule_ProvidesAppVersionHelperFactory implements Factory<AppVersionHelper> {
  private final TestApplicationModule module;

  public TestApplicationModule_ProvidesAppVersionHelperFactory(TestApplicationModule module) {
    this.module = module;
  }

  @Override
  public AppVersionHelper get() {
    return provideInstance(module);
  }

  public static AppVersionHelper provideInstance(TestApplicationModule module) {
    return proxyProvidesAppVersionHelper(module);
  }

  public static TestApplicationModule_ProvidesAppVersionHelperFactory create(
      TestApplicationModule module) {
    return new TestApplicationModule_ProvidesAppVersionHelperFactory(module);
  }

  public static AppVersionHelper proxyProvidesAppVersionHelper(TestApplicationModule instance) {
    // A null from the module makes checkNotNull throw NullPointerException with this message
    // instead of returning it.
    return Preconditions.checkNotNull(instance.providesAppVersionHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
