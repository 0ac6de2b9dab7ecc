/*
 * Provides the cash period id String from TestApplicationModule.providesCashPeriodId; get
 * delegates through provideInstance to the proxy method, which calls the module on every request.
 */
package com.melreria.melreria.di.test;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TestApplicationModule_ProvidesCashPeriodIdFactory implements Factory<String> {
  private final TestApplicationModule module;

  public TestApplicationModule_ProvidesCashPeriodIdFactory(TestApplicationModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideInstance(module);
  }

  public static String provideInstance(TestApplicationModule module) {
    return proxyProvidesCashPeriodId(module);
  }

  public static TestApplicationModule_ProvidesCashPeriodIdFactory create(
      TestApplicationModule module) {
    return new TestApplicationModule_ProvidesCashPeriodIdFactory(module);
  }

  public static String proxyProvidesCashPeriodId(TestApplicationModule instance) {
    // Only null is rejected, by a NullPointerException with this message; an empty string is
    // returned unchanged.
    return Preconditions.checkNotNull(instance.providesCashPeriodId(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
