package com.melreria.melreria.sync.backup.transaction;

import com.melreria.melreria.logging.LogglyLogger;

import dagger.MembersInjector;

import java.io.File;

import javax.inject.Provider;

/**
 * Sets six fields of an existing BackupFileUploadSync: four upload handlers, the backup folder and
 * the Loggly logger. injectMembers reads each provider once and assigns the values in the order
 * the fields are declared here, and each static inject method sets exactly one field so fields can
 * also be assigned individually. The fields are written directly by this class, so they cannot be
 * private in BackupFileUploadSync.
 */
public final class BackupFileUploadSync_MembersInjector implements MembersInjector<BackupFileUploadSync> {
  /**
   * Four providers share the type BackupFileUploadHandler, so only their position tells them
   * apart; the transactions, cash ledger, cash period and tssTar handlers must keep this order in
   * the constructor and in create.
   */
  private final Provider<BackupFileUploadHandler> transactionsUploadHandlerProvider;

  private final Provider<BackupFileUploadHandler> cashLedgerUploadHandlerProvider;

  private final Provider<BackupFileUploadHandler> cashPeriodUploadHandlerProvider;

  private final Provider<BackupFileUploadHandler> tssTarUploadHandlerProvider;

  private final Provider<File> backupFolderProvider;

  private final Provider<LogglyLogger> logglyProvider;

  /**
   * Swapping two handler arguments still compiles, because all four have the same type, yet it
   * would store a handler in the wrong field; check the order against the parameter names when
   * editing.
   */
  public BackupFileUploadSync_MembersInjector(
      Provider<BackupFileUploadHandler> transactionsUploadHandlerProvider,
      Provider<BackupFileUploadHandler> cashLedgerUploadHandlerProvider,
      Provider<BackupFileUploadHandler> cashPeriodUploadHandlerProvider,
      Provider<BackupFileUploadHandler> tssTarUploadHandlerProvider,
      Provider<File> backupFolderProvider,
      Provider<LogglyLogger> logglyProvider) {
    this.transactionsUploadHandlerProvider = transactionsUploadHandlerProvider;
    this.cashLedgerUploadHandlerProvider = cashLedgerUploadHandlerProvider;
    this.cashPeriodUploadHandlerProvider = cashPeriodUploadHandlerProvider;
    this.tssTarUploadHandlerProvider = tssTarUploadHandlerProvider;
    this.backupFolderProvider = backupFolderProvider;
    this.logglyProvider = logglyProvider;
  }

  public static MembersInjector<BackupFileUploadSync> create(
      Provider<BackupFileUploadHandler> transactionsUploadHandlerProvider,
      Provider<BackupFileUploadHandler> cashLedgerUploadHandlerProvider,
      Provider<BackupFileUploadHandler> cashPeriodUploadHandlerProvider,
      Provider<BackupFileUploadHandler> tssTarUploadHandlerProvider,
      Provider<File> backupFolderProvider,
      Provider<LogglyLogger> logglyProvider) {
    return new BackupFileUploadSync_MembersInjector(transactionsUploadHandlerProvider, cashLedgerUploadHandlerProvider, cashPeriodUploadHandlerProvider, tssTarUploadHandlerProvider, backupFolderProvider, logglyProvider);
  }

  @Override
  public void injectMembers(BackupFileUploadSync instance) {
    injectTransactionsUploadHandler(instance, transactionsUploadHandlerProvider.get());
    injectCashLedgerUploadHandler(instance, cashLedgerUploadHandlerProvider.get());
    injectCashPeriodUploadHandler(instance, cashPeriodUploadHandlerProvider.get());
    injectTssTarUploadHandler(instance, tssTarUploadHandlerProvider.get());
    // The backup folder is read from its provider at injection time, so the instance keeps
    // whatever File the provider returns at that moment.
    injectBackupFolder(instance, backupFolderProvider.get());
    injectLoggly(instance, logglyProvider.get());
  }

  public static void injectTransactionsUploadHandler(BackupFileUploadSync instance,
      BackupFileUploadHandler transactionsUploadHandler) {
    instance.transactionsUploadHandler = transactionsUploadHandler;
  }

  public static void injectCashLedgerUploadHandler(BackupFileUploadSync instance,
      BackupFileUploadHandler cashLedgerUploadHandler) {
    instance.cashLedgerUploadHandler = cashLedgerUploadHandler;
  }

  public static void injectCashPeriodUploadHandler(BackupFileUploadSync instance,
      BackupFileUploadHandler cashPeriodUploadHandler) {
    instance.cashPeriodUploadHandler = cashPeriodUploadHandler;
  }

  public static void injectTssTarUploadHandler(BackupFileUploadSync instance,
      BackupFileUploadHandler tssTarUploadHandler) {
    instance.tssTarUploadHandler = tssTarUploadHandler;
  }

  public static void injectBackupFolder(BackupFileUploadSync instance, File backupFolder) {
    instance.backupFolder = backupFolder;
  }

  public static void injectLoggly(BackupFileUploadSync instance, LogglyLogger loggly) {
    instance.loggly = loggly;
  }
}
