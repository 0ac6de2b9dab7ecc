package com.melreria.melreria.sumup.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

/**
 * Supplies the SumUp HTTP client. The binding is unscoped, so each get() asks the module for a new
 * client; the Retrofit built from it is the one that is kept.
 */
public final class SumUpModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final SumUpModule module;

  public SumUpModule_ProvideOkHttpClientFactory(SumUpModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module);
  }

  public static OkHttpClient provideInstance(SumUpModule module) {
    return proxyProvideOkHttpClient(module);
  }

  public static SumUpModule_ProvideOkHttpClientFactory create(SumUpModule module) {
    return new SumUpModule_ProvideOkHttpClientFactory(module);
  }

  public static OkHttpClient proxyProvideOkHttpClient(SumUpModule instance) {
    return Preconditions.checkNotNull(
        instance.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
