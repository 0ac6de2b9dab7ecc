/*
 * Wraps TransactionDetailModule's presenter method as a Factory: get() goes through
 * provideInstance to the static proxy, which calls the module. The factory itself does not cache.
 * The component wraps it in DoubleCheck so that one presenter is shared across everything it
 * injects.
 */
package com.melreria.melreria.transaction.detail.di;

import com.melreria.melreria.transaction.detail.TransactionDetailPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TransactionDetailModule_ProvidesTransactionDetailPresenterFactory implements Factory<TransactionDetailPresenter> {
  private final TransactionDetailModule module;

  public TransactionDetailModule_ProvidesTransactionDetailPresenterFactory(
      TransactionDetailModule module) {
    this.module = module;
  }

  @Override
  public TransactionDetailPresenter get() {
    return provideInstance(module);
  }

  public static TransactionDetailPresenter provideInstance(TransactionDetailModule module) {
    return proxyProvidesTransactionDetailPresenter(module);
  }

  public static TransactionDetailModule_ProvidesTransactionDetailPresenterFactory create(
      TransactionDetailModule module) {
    return new TransactionDetailModule_ProvidesTransactionDetailPresenterFactory(module);
  }

  /**
   * Each call invokes providesTransactionDetailPresenter anew. A null return fails with
   * NullPointerException carrying the fixed message, instead of leaving consumers with a null
   * presenter.
   */
  public static TransactionDetailPresenter proxyProvidesTransactionDetailPresenter(
      TransactionDetailModule instance) {
    return Preconditions.checkNotNull(instance.providesTransactionDetailPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
