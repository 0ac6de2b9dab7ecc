/*
 * Supplies an AppVersionHelper through Dagger's Factory interface by asking
 * ApplicationModule.providesAppVersionHelper for it. get() calls provideInstance, which calls the
 * static proxy, which calls the module method and refuses a null result.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.appversion.AppVersionHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesAppVersionHelperFactory implements Factory<AppVersionHelper> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesAppVersionHelperFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public AppVersionHelper get() {
    return provideInstance(module);
  }

  public static AppVersionHelper provideInstance(ApplicationModule module) {
    return proxyProvidesAppVersionHelper(module);
  }

  public static ApplicationModule_ProvidesAppVersionHelperFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesAppVersionHelperFactory(module);
  }

  public static AppVersionHelper proxyProvidesAppVersionHelper(ApplicationModule instance) {
    // Preconditions.checkNotNull throws NullPointerException with this message when the module
    // method returns null, so callers of get() never receive a null helper.
    return Preconditions.checkNotNull(instance.providesAppVersionHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
