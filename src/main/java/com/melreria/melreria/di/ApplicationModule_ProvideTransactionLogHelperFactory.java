/*
 * Supplies TransactionLogHelper from ApplicationModule.provideTransactionLogHelper(), going from
 * get() to provideInstance and then to proxyProvideTransactionLogHelper, where the null check
 * sits.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.transaction.timestamp.TransactionLogHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideTransactionLogHelperFactory implements Factory<TransactionLogHelper> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideTransactionLogHelperFactory(ApplicationModule module) {
    this.module = module;
  }

  /**
   * Holds no result between calls; each request asks the module again.
   */
  @Override
  public TransactionLogHelper get() {
    return provideInstance(module);
  }

  public static TransactionLogHelper provideInstance(ApplicationModule module) {
    return proxyProvideTransactionLogHelper(module);
  }

  public static ApplicationModule_ProvideTransactionLogHelperFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideTransactionLogHelperFactory(module);
  }

  public static TransactionLogHelper proxyProvideTransactionLogHelper(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideTransactionLogHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
