/*
 * Builds DownloadAppHandler objects for Dagger from three providers: context, ConfigRepository and
 * Logger. create wraps the providers in a factory, and get resolves them through provideInstance
 * each time it is called. newDownloadAppHandler builds a handler from values the caller already
 * has.
 */
package com.melreria.melreria.appversion;

import android.content.Context;

import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.logging.Logger;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadAppHandler_Factory implements Factory<DownloadAppHandler> {
  private final Provider<Context> contextProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<Logger> loggerProvider;

  public DownloadAppHandler_Factory(Provider<Context> contextProvider,
      Provider<ConfigRepository> configRepositoryProvider, Provider<Logger> loggerProvider) {
    this.contextProvider = contextProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.loggerProvider = loggerProvider;
  }

  /**
   * Makes a new handler on every call and calls each provider again; nothing is cached here.
   */
  @Override
  public DownloadAppHandler get() {
    return provideInstance(contextProvider, configRepositoryProvider, loggerProvider);
  }

  /**
   * The providers are resolved in the DownloadAppHandler constructor's parameter order: context,
   * config repository, logger.
   */
  public static DownloadAppHandler provideInstance(Provider<Context> contextProvider,
      Provider<ConfigRepository> configRepositoryProvider, Provider<Logger> loggerProvider) {
    return new DownloadAppHandler(contextProvider.get(), configRepositoryProvider.get(), loggerProvider.get());
  }

  public static DownloadAppHandler_Factory create(Provider<Context> contextProvider,
      Provider<ConfigRepository> configRepositoryProvider, Provider<Logger> loggerProvider) {
    return new DownloadAppHandler_Factory(contextProvider, configRepositoryProvider, loggerProvider);
  }

  public static DownloadAppHandler newDownloadAppHandler(Context context,
      ConfigRepository configRepository, Logger logger) {
    return new DownloadAppHandler(context, configRepository, logger);
  }
}
