/*
 * Provides the cash register id String from TestApplicationModule.providesCashRegisterId, calling
 * the module through provideInstance and the proxy method on each get.
 */
package com.melreria.melreria.di.test;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TestApplicationModule_ProvidesCashRegisterIdFactory implements Factory<String> {
  private final TestApplicationModule module;

  public TestApplicationModule_ProvidesCashRegisterIdFactory(TestApplicationModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideInstance(module);
  }

  public static String provideInstance(TestApplicationModule module) {
    return proxyProvidesCashRegisterId(module);
  }

  public static TestApplicationModule_ProvidesCashRegisterIdFactory create(
      TestApplicationModule module) {
    return new TestApplicationModule_ProvidesCashRegisterIdFactory(module);
  }

  public static String proxyProvidesCashRegisterId(TestApplicationModule instance) {
    // checkNotNull throws NullPointerException for a null id; any non-null string, empty included,
    // is passed through.
    return Preconditions.checkNotNull(instance.providesCashRegisterId(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
