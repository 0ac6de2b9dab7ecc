/*
 * Supplies TransactionLogHelper by calling provideTransactionLogHelper on a stored
 * TestApplicationModule. It takes no dependencies, so get needs nothing beyond the module.
 */
package com.melreria.melreria.di.test;

import com.melreria.melreria.transaction.timestamp.TransactionLogHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TestApplicationModule_ProvideTransactionLogHelperFactory implements Factory<TransactionLogHelper> {
  private final TestApplicationModule module;

  public TestApplicationModule_ProvideTransactionLogHelperFactory(
      TestApplicationModule module) {
    this.module = module;
  }

  @Override
  public TransactionLogHelper get() {
    return provideInstance(module);
  }

  /**
   * Static form of get for callers that hold a module but no factory. It applies the same null
   * check through the proxy.
   */
  public static TransactionLogHelper provideInstance(TestApplicationModule module) {
    return proxyProvideTransactionLogHelper(module);
  }

  public static TestApplicationModule_ProvideTransactionLogHelperFactory create(
      TestApplicationModule module) {
    return new TestApplicationModule_ProvideTransactionLogHelperFactory(module);
  }

  /**
   * A null from the module raises NullPointerException with the message below.
   */
  public static TransactionLogHelper proxyProvideTransactionLogHelper(TestApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideTransactionLogHelper(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
