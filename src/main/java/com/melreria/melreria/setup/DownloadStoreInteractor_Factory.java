/*
 * Builds DownloadStoreInteractor instances for Dagger from a Context provider and a
 * ConfigRepository provider. Each get() asks both providers again and calls the constructor, so
 * every call yields a new interactor; whether the dependencies are shared depends on how those
 * providers are scoped. create wraps the providers in a factory. newDownloadStoreInteractor builds
 * an instance directly from values that are already resolved.
 */
package com.melreria.melreria.setup;

import android.content.Context;

import com.melreria.melreria.config.ConfigRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadStoreInteractor_Factory implements Factory<DownloadStoreInteractor> {
  private final Provider<Context> contextProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  public DownloadStoreInteractor_Factory(Provider<Context> contextProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public DownloadStoreInteractor get() {
    return provideInstance(contextProvider, configRepositoryProvider);
  }

  public static DownloadStoreInteractor provideInstance(Provider<Context> contextProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    // The Context is resolved before the ConfigRepository, matching the constructor's argument
    // order. If either provider throws, no interactor is created.
    return new DownloadStoreInteractor(contextProvider.get(), configRepositoryProvider.get());
  }

  public static DownloadStoreInteractor_Factory create(Provider<Context> contextProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    return new DownloadStoreInteractor_Factory(contextProvider, configRepositoryProvider);
  }

  public static DownloadStoreInteractor newDownloadStoreInteractor(Context context,
      ConfigRepository configRepository) {
    return new DownloadStoreInteractor(context, configRepository);
  }
}
