/*
 * Dagger members injector that fills the logger, httpClient and transactionManagement fields of
 * SyncToBackendService from three providers. The constructor or create captures the providers;
 * injectMembers then asks each provider for one value and writes it through the static inject
 * methods in the order logger, httpClient, transactionManagement. The static methods assign the
 * protected fields directly, which works because both classes share a package, and each can be
 * called alone to set a single field.
 */
package com.melreria.melreria.sync;

import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.transaction.model.engine.TransactionManagement;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class SyncToBackendService_MembersInjector implements MembersInjector<SyncToBackendService> {
  private final Provider<Logger> loggerProvider;

  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<TransactionManagement> transactionManagementProvider;

  public SyncToBackendService_MembersInjector(Provider<Logger> loggerProvider,
      Provider<OkHttpClient> httpClientProvider,
      Provider<TransactionManagement> transactionManagementProvider) {
    this.loggerProvider = loggerProvider;
    this.httpClientProvider = httpClientProvider;
    this.transactionManagementProvider = transactionManagementProvider;
  }

  public static MembersInjector<SyncToBackendService> create(Provider<Logger> loggerProvider,
      Provider<OkHttpClient> httpClientProvider,
      Provider<TransactionManagement> transactionManagementProvider) {
    return new SyncToBackendService_MembersInjector(
        loggerProvider, httpClientProvider, transactionManagementProvider);
  }

  @Override
  public void injectMembers(SyncToBackendService instance) {
    // Every injectMembers call invokes get on each provider again, so whether instances are shared
    // depends on how the providers are scoped.
    injectLogger(instance, loggerProvider.get());
    injectHttpClient(instance, httpClientProvider.get());
    injectTransactionManagement(instance, transactionManagementProvider.get());
  }

  public static void injectLogger(SyncToBackendService instance, Logger logger) {
    instance.logger = logger;
  }

  public static void injectHttpClient(SyncToBackendService instance, OkHttpClient httpClient) {
    instance.httpClient = httpClient;
  }

  public static void injectTransactionManagement(
      SyncToBackendService instance, TransactionManagement transactionManagement) {
    instance.transactionManagement = transactionManagement;
  }
}
