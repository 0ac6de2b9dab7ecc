/*
 * Supplies the Store binding from a TestApplicationModule through get, provideInstance and the
 * null-checking proxy, and calls the module again on each request.
 */
package com.melreria.melreria.di.test;

import com.melreria.melreria.store.model.data.Store;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TestApplicationModule_ProvideStoreFactory implements Factory<Store> {
  private final TestApplicationModule module;

  public TestApplicationModule_ProvideStoreFactory(TestApplicationModule module) {
    this.module = module;
  }

  @Override
  public Store get() {
    return provideInstance(module);
  }

  public static Store provideInstance(TestApplicationModule module) {
    return proxyProvideStore(module);
  }

  public static TestApplicationModule_ProvideStoreFactory create(TestApplicationModule module) {
    return new TestApplicationModule_ProvideStoreFactory(module);
  }

  /**
   * A null Store from provideStore shows up as NullPointerException at injection time, not later
   * when the Store is used.
   */
  public static Store proxyProvideStore(TestApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideStore(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
