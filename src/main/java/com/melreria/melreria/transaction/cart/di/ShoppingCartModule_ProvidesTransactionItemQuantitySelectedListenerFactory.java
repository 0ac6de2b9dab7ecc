/*
 * Supplies a TransactionItemQuantitySelectedListener by calling
 * ShoppingCartModule.providesTransactionItemQuantitySelectedListener. That method takes no
 * arguments, so the module is the only state kept here. Both get() and provideInstance end in the
 * proxy method, which throws a NullPointerException when the module returns null.
 */
package com.melreria.melreria.transaction.cart.di;

import com.melreria.melreria.transaction.cart.presentation.quantity.TransactionItemQuantitySelectedListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShoppingCartModule_ProvidesTransactionItemQuantitySelectedListenerFactory implements Factory<TransactionItemQuantitySelectedListener> {
  private final ShoppingCartModule module;

  public ShoppingCartModule_ProvidesTransactionItemQuantitySelectedListenerFactory(
      ShoppingCartModule module) {
    this.module = module;
  }

  @Override
  public TransactionItemQuantitySelectedListener get() {
    // The module method runs on every call. Nothing here reuses a listener from an earlier call,
    // so any sharing must come from the module or an enclosing scope.
    return provideInstance(module);
  }

  public static TransactionItemQuantitySelectedListener provideInstance(
      ShoppingCartModule module) {
    return proxyProvidesTransactionItemQuantitySelectedListener(module);
  }

  public static ShoppingCartModule_ProvidesTransactionItemQuantitySelectedListenerFactory create(
      ShoppingCartModule module) {
    return new ShoppingCartModule_ProvidesTransactionItemQuantitySelectedListenerFactory(module);
  }

  public static TransactionItemQuantitySelectedListener proxyProvidesTransactionItemQuantitySelectedListener(
      ShoppingCartModule instance) {
    return Preconditions.checkNotNull(instance.providesTransactionItemQuantitySelectedListener(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
