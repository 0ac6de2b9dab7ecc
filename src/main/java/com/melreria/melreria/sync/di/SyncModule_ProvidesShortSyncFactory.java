/*
 * Supplies ShortSync for Dagger by calling SyncModule.providesShortSync with a context, a logger,
 * an HTTP client, a config repository, an app download handler and a transaction management
 * object. The path is get, then provideInstance, which reads the six providers once each, then
 * proxyProvidesShortSync, which calls the module method and rejects a null result. Nothing here
 * caches the result, so each get call runs the module method again and returns whatever it builds.
 * create wraps the module and providers in a new factory.
 */
package com.melreria.melreria.sync.di;

import android.content.Context;

import com.melreria.melreria.appversion.DownloadAppHandler;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.sync.ShortSync;
import com.melreria.melreria.transaction.model.engine.TransactionManagement;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class SyncModule_ProvidesShortSyncFactory implements Factory<ShortSync> {
  /**
   * Held as a plain object rather than a provider because providesShortSync is an instance method
   * that must be called on it.
   */
  private final SyncModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<DownloadAppHandler> downloadAppHandlerProvider;

  private final Provider<TransactionManagement> transactionManagementProvider;

  public SyncModule_ProvidesShortSyncFactory(
      SyncModule module,
      Provider<Context> contextProvider,
      Provider<Logger> loggerProvider,
      Provider<OkHttpClient> httpClientProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<DownloadAppHandler> downloadAppHandlerProvider,
      Provider<TransactionManagement> transactionManagementProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.httpClientProvider = httpClientProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.downloadAppHandlerProvider = downloadAppHandlerProvider;
    this.transactionManagementProvider = transactionManagementProvider;
  }

  @Override
  public ShortSync get() {
    return provideInstance(module, contextProvider, loggerProvider, httpClientProvider, configRepositoryProvider, downloadAppHandlerProvider, transactionManagementProvider);
  }

  public static ShortSync provideInstance(
      SyncModule module,
      Provider<Context> contextProvider,
      Provider<Logger> loggerProvider,
      Provider<OkHttpClient> httpClientProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<DownloadAppHandler> downloadAppHandlerProvider,
      Provider<TransactionManagement> transactionManagementProvider) {
    // The providers are read in the order of the module method's parameters, one get each per
    // call.
    return proxyProvidesShortSync(module, contextProvider.get(), loggerProvider.get(), httpClientProvider.get(), configRepositoryProvider.get(), downloadAppHandlerProvider.get(), transactionManagementProvider.get());
  }

  public static SyncModule_ProvidesShortSyncFactory create(
      SyncModule module,
      Provider<Context> contextProvider,
      Provider<Logger> loggerProvider,
      Provider<OkHttpClient> httpClientProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<DownloadAppHandler> downloadAppHandlerProvider,
      Provider<TransactionManagement> transactionManagementProvider) {
    return new SyncModule_ProvidesShortSyncFactory(module, contextProvider, loggerProvider, httpClientProvider, configRepositoryProvider, downloadAppHandlerProvider, transactionManagementProvider);
  }

  public static ShortSync proxyProvidesShortSync(SyncModule instance, Context context,
      Logger logger, OkHttpClient httpClient, ConfigRepository configRepository,
      DownloadAppHandler downloadAppHandler, TransactionManagement transactionManagement) {
    // Preconditions.checkNotNull throws a NullPointerException with this message if
    // providesShortSync returns null, so a null never reaches the caller.
    return Preconditions.checkNotNull(instance.providesShortSync(context, logger, httpClient, configRepository, downloadAppHandler, transactionManagement), "Cannot return null from a non-@Nullable @Provides method");
  }
}
