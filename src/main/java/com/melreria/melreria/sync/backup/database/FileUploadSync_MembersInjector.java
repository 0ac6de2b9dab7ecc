/*
 * Fills the upload handler, Loggly logger and database file fields of an already created
 * FileUploadSync by direct assignment rather than through a constructor. injectMembers reads each
 * provider once and assigns the results in a fixed order: handler, logger, then database file.
 * Each static inject method sets one field, so a single field can be set on its own; since this
 * class writes them directly, those fields cannot be private.
 */
package com.melreria.melreria.sync.backup.database;

import com.melreria.melreria.logging.LogglyLogger;

import dagger.MembersInjector;

import java.io.File;

import javax.inject.Provider;

public final class FileUploadSync_MembersInjector implements MembersInjector<FileUploadSync> {
  private final Provider<UploadFileHandler> uploadFileHandlerProvider;

  private final Provider<LogglyLogger> logglyProvider;

  private final Provider<File> databaseProvider;

  public FileUploadSync_MembersInjector(
      Provider<UploadFileHandler> uploadFileHandlerProvider,
      Provider<LogglyLogger> logglyProvider,
      Provider<File> databaseProvider) {
    this.uploadFileHandlerProvider = uploadFileHandlerProvider;
    this.logglyProvider = logglyProvider;
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<FileUploadSync> create(
      Provider<UploadFileHandler> uploadFileHandlerProvider,
      Provider<LogglyLogger> logglyProvider,
      Provider<File> databaseProvider) {
    return new FileUploadSync_MembersInjector(uploadFileHandlerProvider, logglyProvider, databaseProvider);
  }

  /**
   * Must run before the instance uses these fields, since until then they hold null.
   */
  @Override
  public void injectMembers(FileUploadSync instance) {
    injectUploadFileHandler(instance, uploadFileHandlerProvider.get());
    injectLoggly(instance, logglyProvider.get());
    injectDatabase(instance, databaseProvider.get());
  }

  public static void injectUploadFileHandler(FileUploadSync instance,
      UploadFileHandler uploadFileHandler) {
    instance.uploadFileHandler = uploadFileHandler;
  }

  public static void injectLoggly(FileUploadSync instance, LogglyLogger loggly) {
    instance.loggly = loggly;
  }

  public static void injectDatabase(FileUploadSync instance, File database) {
    instance.database = database;
  }
}
