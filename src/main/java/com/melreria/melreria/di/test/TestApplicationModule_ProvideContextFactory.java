/*
 * Supplies the Context binding from TestApplicationModule: get() passes through provideInstance to
 * proxyProvideContext, which calls the module's provideContext and checks the result.
 */
package com.melreria.melreria.di.test;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Holds no Context; each get() calls provideContext again.
 */
public final class TestApplicationModule_ProvideContextFactory implements Factory<Context> {
  private final TestApplicationModule module;

  public TestApplicationModule_ProvideContextFactory(TestApplicationModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideInstance(module);
  }

  public static Context provideInstance(TestApplicationModule module) {
    return proxyProvideContext(module);
  }

  /**
   * Static creator used in place of the constructor; both just store the module.
   */
  public static TestApplicationModule_ProvideContextFactory create(TestApplicationModule module) {
    return new TestApplicationModule_ProvideContextFactory(module);
  }

  public static Context proxyProvideContext(TestApplicationModule instance) {
    // Preconditions.checkNotNull throws NullPointerException carrying this message when
    // provideContext returns null, and returns the Context unchanged otherwise.
    return Preconditions.checkNotNull(
        instance.provideContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
