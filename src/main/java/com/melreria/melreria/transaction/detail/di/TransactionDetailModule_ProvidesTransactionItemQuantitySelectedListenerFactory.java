/*
 * Exposes the module's quantity selected listener as a Factory: get() calls provideInstance, which
 * calls the static proxy, which calls the module. This class does no caching. The component
 * memoizes the result with DoubleCheck, so one listener object serves both the plain and the
 * measured quantity dialogs. A null module is only detected when the module method is first
 * called.
 */
package com.melreria.melreria.transaction.detail.di;

import com.melreria.melreria.transaction.cart.presentation.quantity.TransactionItemQuantitySelectedListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TransactionDetailModule_ProvidesTransactionItemQuantitySelectedListenerFactory implements Factory<TransactionItemQuantitySelectedListener> {
  private final TransactionDetailModule module;

  public TransactionDetailModule_ProvidesTransactionItemQuantitySelectedListenerFactory(
      TransactionDetailModule module) {
    this.module = module;
  }

  @Override
  public TransactionItemQuantitySelectedListener get() {
    return provideInstance(module);
  }

  public static TransactionItemQuantitySelectedListener provideInstance(
      TransactionDetailModule module) {
    return proxyProvidesTransactionItemQuantitySelectedListener(module);
  }

  public static TransactionDetailModule_ProvidesTransactionItemQuantitySelectedListenerFactory create(
      TransactionDetailModule module) {
    return new TransactionDetailModule_ProvidesTransactionItemQuantitySelectedListenerFactory(module);
  }

  /**
   * Invokes providesTransactionItemQuantitySelectedListener on every call. A null return throws
   * NullPointerException with the fixed message, so neither quantity dialog is handed a null
   * listener.
   */
  public static TransactionItemQuantitySelectedListener proxyProvidesTransactionItemQuantitySelectedListener(
      TransactionDetailModule instance) {
    return Preconditions.checkNotNull(instance.providesTransactionItemQuantitySelectedListener(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
