/*
 * Supplies a Retrofit instance. On each get() it resolves an OkHttpClient and a Gson from their
 * providers and passes them to TransactionManagementModule.provideRetrofit. The static proxy
 * throws a NullPointerException if the module returns null. Nothing is cached here, so every get()
 * call asks the module again.
 */
package com.melreria.melreria.transaction.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class TransactionManagementModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final TransactionManagementModule module;

  /**
   * Resolved anew on each get(); it supplies the HTTP client that is handed to provideRetrofit.
   */
  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<Gson> gsonProvider;

  public TransactionManagementModule_ProvideRetrofitFactory(TransactionManagementModule module,
      Provider<OkHttpClient> httpClientProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    return provideInstance(module, httpClientProvider, gsonProvider);
  }

  /**
   * Resolves the HTTP client first and Gson second on every call, then delegates to the proxy.
   */
  public static Retrofit provideInstance(TransactionManagementModule module,
      Provider<OkHttpClient> httpClientProvider, Provider<Gson> gsonProvider) {
    return proxyProvideRetrofit(module, httpClientProvider.get(), gsonProvider.get());
  }

  /**
   * Static creation path equivalent to the constructor; neither provider is called here.
   */
  public static TransactionManagementModule_ProvideRetrofitFactory create(
      TransactionManagementModule module, Provider<OkHttpClient> httpClientProvider,
      Provider<Gson> gsonProvider) {
    return new TransactionManagementModule_ProvideRetrofitFactory(module, httpClientProvider, gsonProvider);
  }

  /**
   * checkNotNull throws with this message when provideRetrofit returns null.
   */
  public static Retrofit proxyProvideRetrofit(TransactionManagementModule instance,
      OkHttpClient httpClient, Gson gson) {
    return Preconditions.checkNotNull(instance.provideRetrofit(httpClient, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
