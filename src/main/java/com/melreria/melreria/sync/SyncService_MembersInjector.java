/*
 * Fills the three @Inject fields of SyncService from Dagger providers, taking a fresh value from
 * each provider on every injectMembers call.
 */
package com.melreria.melreria.sync;

import com.melreria.melreria.appversion.DownloadAppHandler;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.transaction.model.engine.TransactionManagement;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncService_MembersInjector implements MembersInjector<SyncService> {
  private final Provider<Logger> loggerProvider;

  private final Provider<TransactionManagement> transactionManagementProvider;

  private final Provider<DownloadAppHandler> downloadAppHandlerProvider;

  public SyncService_MembersInjector(
      Provider<Logger> loggerProvider,
      Provider<TransactionManagement> transactionManagementProvider,
      Provider<DownloadAppHandler> downloadAppHandlerProvider) {
    this.loggerProvider = loggerProvider;
    this.transactionManagementProvider = transactionManagementProvider;
    this.downloadAppHandlerProvider = downloadAppHandlerProvider;
  }

  public static MembersInjector<SyncService> create(
      Provider<Logger> loggerProvider,
      Provider<TransactionManagement> transactionManagementProvider,
      Provider<DownloadAppHandler> downloadAppHandlerProvider) {
    return new SyncService_MembersInjector(loggerProvider, transactionManagementProvider, downloadAppHandlerProvider);
  }

  @Override
  public void injectMembers(SyncService instance) {
    // Calls each provider's get once per injection, so whether instances are shared between
    // services depends on how each provider is scoped.
    injectLogger(instance, loggerProvider.get());
    injectTransactionManagement(instance, transactionManagementProvider.get());
    injectDownloadAppHandler(instance, downloadAppHandlerProvider.get());
  }

  /**
   * The static setters write the protected fields directly, which works because this class sits in
   * SyncService's package.
   */
  public static void injectLogger(SyncService instance, Logger logger) {
    instance.logger = logger;
  }

  public static void injectTransactionManagement(SyncService instance,
      TransactionManagement transactionManagement) {
    instance.transactionManagement = transactionManagement;
  }

  public static void injectDownloadAppHandler(SyncService instance,
      DownloadAppHandler downloadAppHandler) {
    instance.downloadAppHandler = downloadAppHandler;
  }
}
