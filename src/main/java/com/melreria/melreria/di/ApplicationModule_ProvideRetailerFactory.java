/*
 * Produces Retailer through ApplicationModule.provideRetailer(); the static helpers let code
 * create the factory, or obtain a Retailer straight from a module, without holding a factory
 * instance.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.retailer.Retailer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideRetailerFactory implements Factory<Retailer> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideRetailerFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Retailer get() {
    return provideInstance(module);
  }

  public static Retailer provideInstance(ApplicationModule module) {
    return proxyProvideRetailer(module);
  }

  public static ApplicationModule_ProvideRetailerFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideRetailerFactory(module);
  }

  /**
   * A null Retailer stops here with NullPointerException.
   */
  public static Retailer proxyProvideRetailer(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideRetailer(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
