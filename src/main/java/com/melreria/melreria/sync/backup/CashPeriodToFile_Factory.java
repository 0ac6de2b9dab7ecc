/*
 * Builds CashPeriodToFile objects for Dagger from a backup folder, a tenant id, a cash period id
 * and a logger, each taken from its own provider. get forwards to the static provideInstance,
 * which reads every provider once per call and passes the four values to the constructor in that
 * order, so no instance is shared between calls. create packages the providers into a factory,
 * while newCashPeriodToFile constructs directly from ready values without touching any provider.
 */
package com.melreria.melreria.sync.backup;

import com.melreria.melreria.logging.Logger;

import dagger.internal.Factory;

import java.io.File;

import javax.inject.Provider;

public final class CashPeriodToFile_Factory implements Factory<CashPeriodToFile> {
  private final Provider<File> backupFolderProvider;

  private final Provider<Long> tenantIdProvider;

  private final Provider<String> cashPeriodIdProvider;

  private final Provider<Logger> loggerProvider;

  public CashPeriodToFile_Factory(
      Provider<File> backupFolderProvider,
      Provider<Long> tenantIdProvider,
      Provider<String> cashPeriodIdProvider,
      Provider<Logger> loggerProvider) {
    this.backupFolderProvider = backupFolderProvider;
    this.tenantIdProvider = tenantIdProvider;
    this.cashPeriodIdProvider = cashPeriodIdProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public CashPeriodToFile get() {
    return provideInstance(backupFolderProvider, tenantIdProvider, cashPeriodIdProvider, loggerProvider);
  }

  public static CashPeriodToFile provideInstance(
      Provider<File> backupFolderProvider,
      Provider<Long> tenantIdProvider,
      Provider<String> cashPeriodIdProvider,
      Provider<Logger> loggerProvider) {
    // The four get calls run left to right in argument order, each once per object built.
    return new CashPeriodToFile(backupFolderProvider.get(), tenantIdProvider.get(), cashPeriodIdProvider.get(), loggerProvider.get());
  }

  public static CashPeriodToFile_Factory create(
      Provider<File> backupFolderProvider,
      Provider<Long> tenantIdProvider,
      Provider<String> cashPeriodIdProvider,
      Provider<Logger> loggerProvider) {
    return new CashPeriodToFile_Factory(backupFolderProvider, tenantIdProvider, cashPeriodIdProvider, loggerProvider);
  }

  /**
   * Direct path for callers holding the values already; the tenant id arrives as a primitive long.
   */
  public static CashPeriodToFile newCashPeriodToFile(File backupFolder, long tenantId,
      String cashPeriodId, Logger logger) {
    return new CashPeriodToFile(backupFolder, tenantId, cashPeriodId, logger);
  }
}
