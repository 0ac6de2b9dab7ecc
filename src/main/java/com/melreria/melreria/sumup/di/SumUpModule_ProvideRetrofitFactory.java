/*
 * Supplies the Retrofit instance by resolving an OkHttpClient and passing it to
 * SumUpModule.provideRetrofit. get() performs a full resolution on every call and nothing is
 * cached in this class, so any reuse of one instance has to come from outside it.
 */
package com.melreria.melreria.sumup.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class SumUpModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final SumUpModule module;

  private final Provider<OkHttpClient> clientProvider;

  public SumUpModule_ProvideRetrofitFactory(SumUpModule module,
      Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public Retrofit get() {
    return provideInstance(module, clientProvider);
  }

  public static Retrofit provideInstance(SumUpModule module,
      Provider<OkHttpClient> clientProvider) {
    return proxyProvideRetrofit(module, clientProvider.get());
  }

  public static SumUpModule_ProvideRetrofitFactory create(SumUpModule module,
      Provider<OkHttpClient> clientProvider) {
    return new SumUpModule_ProvideRetrofitFactory(module, clientProvider);
  }

  /**
   * A null from the module method makes checkNotNull throw a NullPointerException carrying the
   * given message.
   */
  public static Retrofit proxyProvideRetrofit(SumUpModule module, OkHttpClient client) {
    return Preconditions.checkNotNull(
        module.provideRetrofit(client),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
