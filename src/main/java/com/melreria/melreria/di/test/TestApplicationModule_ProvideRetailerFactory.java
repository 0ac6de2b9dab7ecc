/*
 * Supplies the Retailer binding. get passes the stored TestApplicationModule to provideInstance,
 * which reaches provideRetailer through the proxy.
 */
package com.melreria.melreria.di.test;

import com.melreria.melreria.retailer.Retailer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TestApplicationModule_ProvideRetailerFactory implements Factory<Retailer> {
  private final TestApplicationModule module;

  public TestApplicationModule_ProvideRetailerFactory(TestApplicationModule module) {
    this.module = module;
  }

  @Override
  public Retailer get() {
    return provideInstance(module);
  }

  public static Retailer provideInstance(TestApplicationModule module) {
    return proxyProvideRetailer(module);
  }

  /**
   * Does the same as the public constructor, as a static entry point.
   */
  public static TestApplicationModule_ProvideRetailerFactory create(TestApplicationModule module) {
    return new TestApplicationModule_ProvideRetailerFactory(module);
  }

  /**
   * A null Retailer from the module is rejected here with NullPointerException instead of being
   * injected.
   */
  public static Retailer proxyProvideRetailer(TestApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideRetailer(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
