/*
 * Dagger factory that builds SpecialTransactionsInteractor from a User, a TimestampProvider and a
 * TransactionToFile. get delegates to provideInstance, which takes one value from each provider
 * and passes them to the constructor in that order. create wraps the three providers in a factory.
 * newSpecialTransactionsInteractor builds an instance from values already in hand, without
 * providers.
 */
package com.melreria.melreria.transaction.manual;

import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.transaction.timestamp.TimestampProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SpecialTransactionsInteractor_Factory implements Factory<SpecialTransactionsInteractor> {
  private final Provider<User> userProvider;

  private final Provider<TimestampProvider> timestampProvider;

  private final Provider<TransactionToFile> transactionToFileProvider;

  public SpecialTransactionsInteractor_Factory(Provider<User> userProvider,
      Provider<TimestampProvider> timestampProvider,
      Provider<TransactionToFile> transactionToFileProvider) {
    this.userProvider = userProvider;
    this.timestampProvider = timestampProvider;
    this.transactionToFileProvider = transactionToFileProvider;
  }

  @Override
  public SpecialTransactionsInteractor get() {
    // Every call builds a new interactor; the factory keeps no instance between calls.
    return provideInstance(userProvider, timestampProvider, transactionToFileProvider);
  }

  public static SpecialTransactionsInteractor provideInstance(Provider<User> userProvider,
      Provider<TimestampProvider> timestampProvider,
      Provider<TransactionToFile> transactionToFileProvider) {
    // Providers are read in argument order: user, timestamp, then file. A provider that throws
    // stops construction before the later ones are asked.
    return new SpecialTransactionsInteractor(userProvider.get(), timestampProvider.get(), transactionToFileProvider.get());
  }

  public static SpecialTransactionsInteractor_Factory create(Provider<User> userProvider,
      Provider<TimestampProvider> timestampProvider,
      Provider<TransactionToFile> transactionToFileProvider) {
    return new SpecialTransactionsInteractor_Factory(userProvider, timestampProvider, transactionToFileProvider);
  }

  public static SpecialTransactionsInteractor newSpecialTransactionsInteractor(User user,
      TimestampProvider timestampProvider, TransactionToFile transactionToFile) {
    return new SpecialTransactionsInteractor(user, timestampProvider, transactionToFile);
  }
}
