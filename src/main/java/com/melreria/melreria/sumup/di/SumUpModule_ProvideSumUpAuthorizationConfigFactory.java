/*
 * Supplies SumUpAuthorizationConfig by resolving a Context and passing it to
 * SumUpModule.provideSumUpAuthorizationConfig. Each get() resolves the context and calls the
 * module method again; no caching happens here.
 */
package com.melreria.melreria.sumup.di;

import android.content.Context;

import com.melreria.melreria.sumup.authorization.SumUpAuthorizationConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SumUpModule_ProvideSumUpAuthorizationConfigFactory implements Factory<SumUpAuthorizationConfig> {
  private final SumUpModule module;

  private final Provider<Context> contextProvider;

  public SumUpModule_ProvideSumUpAuthorizationConfigFactory(SumUpModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SumUpAuthorizationConfig get() {
    return provideInstance(module, contextProvider);
  }

  public static SumUpAuthorizationConfig provideInstance(SumUpModule module,
      Provider<Context> contextProvider) {
    // The context is fetched at this point, not at construction, so the factory can be created
    // before a context is available.
    return proxyProvideSumUpAuthorizationConfig(module, contextProvider.get());
  }

  public static SumUpModule_ProvideSumUpAuthorizationConfigFactory create(SumUpModule module,
      Provider<Context> contextProvider) {
    return new SumUpModule_ProvideSumUpAuthorizationConfigFactory(module, contextProvider);
  }

  /**
   * Rejects a null return from the module with a NullPointerException, so consumers can rely on
   * receiving a non-null config.
   */
  public static SumUpAuthorizationConfig proxyProvideSumUpAuthorizationConfig(SumUpModule module,
      Context context) {
    return Preconditions.checkNotNull(
        module.provideSumUpAuthorizationConfig(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
