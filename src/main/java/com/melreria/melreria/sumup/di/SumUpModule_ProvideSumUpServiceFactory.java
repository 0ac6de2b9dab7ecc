/*
 * Supplies the SumUpTokenService that SumUpTokenHandler uses for its token requests, by resolving
 * Retrofit and passing it to SumUpModule.provideSumUpService. Each get() repeats the resolution
 * and the module call; nothing is cached here.
 */
package com.melreria.melreria.sumup.di;

import com.melreria.melreria.sumup.SumUpTokenService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class SumUpModule_ProvideSumUpServiceFactory implements Factory<SumUpTokenService> {
  private final SumUpModule module;

  private final Provider<Retrofit> retrofitProvider;

  public SumUpModule_ProvideSumUpServiceFactory(SumUpModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SumUpTokenService get() {
    return provideInstance(module, retrofitProvider);
  }

  public static SumUpTokenService provideInstance(SumUpModule module,
      Provider<Retrofit> retrofitProvider) {
    return proxyProvideSumUpService(module, retrofitProvider.get());
  }

  public static SumUpModule_ProvideSumUpServiceFactory create(SumUpModule module,
      Provider<Retrofit> retrofitProvider) {
    return new SumUpModule_ProvideSumUpServiceFactory(module, retrofitProvider);
  }

  /**
   * Throws a NullPointerException with the message below if the module returns null instead of a
   * service.
   */
  public static SumUpTokenService proxyProvideSumUpService(SumUpModule module, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        module.provideSumUpService(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
