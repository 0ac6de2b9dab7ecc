/*
 * Provides TimestampProvider through ApplicationModule.provideTimestampProvider(). The
 * AppUpdateSnoozer factory in this package also takes a TimestampProvider, so this type feeds that
 * chain too.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.transaction.timestamp.TimestampProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideTimestampProviderFactory implements Factory<TimestampProvider> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideTimestampProviderFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public TimestampProvider get() {
    return provideInstance(module);
  }

  public static TimestampProvider provideInstance(ApplicationModule module) {
    return proxyProvideTimestampProvider(module);
  }

  public static ApplicationModule_ProvideTimestampProviderFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideTimestampProviderFactory(module);
  }

  /**
   * The module method must not return null; if it does, NullPointerException with this message is
   * thrown.
   */
  public static TimestampProvider proxyProvideTimestampProvider(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideTimestampProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
