/*
 * Dagger members injector for SyncFromBackendService: injectMembers takes a value from each
 * provider and writes it straight into the service's logger and shortSync fields. The static
 * helpers can also set one field at a time.
 */
package com.melreria.melreria.sync;

import com.melreria.melreria.logging.Logger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncFromBackendService_MembersInjector implements MembersInjector<SyncFromBackendService> {
  private final Provider<Logger> loggerProvider;

  private final Provider<ShortSync> shortSyncProvider;

  public SyncFromBackendService_MembersInjector(Provider<Logger> loggerProvider,
      Provider<ShortSync> shortSyncProvider) {
    this.loggerProvider = loggerProvider;
    this.shortSyncProvider = shortSyncProvider;
  }

  public static MembersInjector<SyncFromBackendService> create(Provider<Logger> loggerProvider,
      Provider<ShortSync> shortSyncProvider) {
    return new SyncFromBackendService_MembersInjector(loggerProvider, shortSyncProvider);
  }

  @Override
  public void injectMembers(SyncFromBackendService instance) {
    // The logger is set before shortSync; each call asks the providers again, so both fields are
    // overwritten on every injection.
    injectLogger(instance, loggerProvider.get());
    injectShortSync(instance, shortSyncProvider.get());
  }

  /**
   * The helpers assign the protected fields directly, which works only because this class is in
   * the same package.
   */
  public static void injectLogger(SyncFromBackendService instance, Logger logger) {
    instance.logger = logger;
  }

  public static void injectShortSync(SyncFromBackendService instance, ShortSync shortSync) {
    instance.shortSync = shortSync;
  }
}
