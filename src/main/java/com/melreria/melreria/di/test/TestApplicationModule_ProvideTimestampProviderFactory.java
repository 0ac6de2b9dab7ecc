/*
 * Supplies TimestampProvider from a TestApplicationModule. The factory stores only the module, and
 * every get reaches provideTimestampProvider once through the static proxy, which turns a null
 * return into NullPointerException.
 */
package com.melreria.melreria.di.test;

import com.melreria.melreria.transaction.timestamp.TimestampProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TestApplicationModule_ProvideTimestampProviderFactory implements Factory<TimestampProvider> {
  private final TestApplicationModule module;

  public TestApplicationModule_ProvideTimestampProviderFactory(TestApplicationModule module) {
    this.module = module;
  }

  @Override
  public TimestampProvider get() {
    return provideInstance(module);
  }

  public static TimestampProvider provideInstance(TestApplicationModule module) {
    return proxyProvideTimestampProvider(module);
  }

  /**
   * Does the same as the public constructor. A null module is accepted here and fails only on the
   * first get.
   */
  public static TestApplicationModule_ProvideTimestampProviderFactory create(
      TestApplicationModule module) {
    return new TestApplicationModule_ProvideTimestampProviderFactory(module);
  }

  public static TimestampProvider proxyProvideTimestampProvider(TestApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideTimestampProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
