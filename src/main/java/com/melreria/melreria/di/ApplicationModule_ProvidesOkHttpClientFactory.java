/*
 * Builds an OkHttpClient supplier around ApplicationModule: get() delegates through
 * provideInstance to proxyProvidesOkHttpClient, which calls providesOkHttpClient and rejects a
 * null result. The factory keeps only the module, never the client it returned.
 */
package com.melreria.melreria.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

/**
 * Supplies the application-wide OkHttpClient. Each get() calls providesOkHttpClient again; the
 * component keeps one instance by wrapping this factory in DoubleCheck.
 */
public final class ApplicationModule_ProvidesOkHttpClientFactory implements Factory<OkHttpClient> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesOkHttpClientFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module);
  }

  public static OkHttpClient provideInstance(ApplicationModule module) {
    return proxyProvidesOkHttpClient(module);
  }

  public static ApplicationModule_ProvidesOkHttpClientFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesOkHttpClientFactory(module);
  }

  public static OkHttpClient proxyProvidesOkHttpClient(ApplicationModule instance) {
    // A null client from the module throws NullPointerException with this message instead of
    // reaching the caller.
    return Preconditions.checkNotNull(
        instance.providesOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
