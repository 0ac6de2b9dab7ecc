/*
 * Supplies OkHttpClient from TestApplicationModule: get() delegates via provideInstance to
 * proxyProvidesOkHttpClient, which calls providesOkHttpClient on the module.
 */
package com.melreria.melreria.di.test;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

/**
 * Holds no client; each get() calls providesOkHttpClient again.
 */
public final class TestApplicationModule_ProvidesOkHttpClientFactory implements Factory<OkHttpClient> {
  private final TestApplicationModule module;

  public TestApplicationModule_ProvidesOkHttpClientFactory(TestApplicationModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module);
  }

  public static OkHttpClient provideInstance(TestApplicationModule module) {
    return proxyProvidesOkHttpClient(module);
  }

  /**
   * Creating the factory stores the module only; no client is built until get() is called.
   */
  public static TestApplicationModule_ProvidesOkHttpClientFactory create(
      TestApplicationModule module) {
    return new TestApplicationModule_ProvidesOkHttpClientFactory(module);
  }

  public static OkHttpClient proxyProvidesOkHttpClient(TestApplicationModule instance) {
    // A null client throws NullPointerException with the message below; a non-null one is returned
    // as is.
    return Preconditions.checkNotNull(
        instance.providesOkHttpClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
