/*
 * Supplies a TransactionItemNoteChangedListener by calling
 * ShoppingCartModule.providesTransactionItemNoteChangedListener. That method takes no arguments,
 * so this factory holds only the module. get() and provideInstance both lead to the proxy method,
 * which throws a NullPointerException if the module returns null.
 */
package com.melreria.melreria.transaction.cart.di;

import com.melreria.melreria.transaction.cart.presentation.notes.TransactionItemNoteChangedListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShoppingCartModule_ProvidesTransactionItemNoteChangedListenerFactory implements Factory<TransactionItemNoteChangedListener> {
  private final ShoppingCartModule module;

  public ShoppingCartModule_ProvidesTransactionItemNoteChangedListenerFactory(
      ShoppingCartModule module) {
    this.module = module;
  }

  @Override
  public TransactionItemNoteChangedListener get() {
    // Each call asks the module again. Whether the listener is shared is up to the module method
    // or a scope wrapping this factory.
    return provideInstance(module);
  }

  public static TransactionItemNoteChangedListener provideInstance(ShoppingCartModule module) {
    return proxyProvidesTransactionItemNoteChangedListener(module);
  }

  public static ShoppingCartModule_ProvidesTransactionItemNoteChangedListenerFactory create(
      ShoppingCartModule module) {
    return new ShoppingCartModule_ProvidesTransactionItemNoteChangedListenerFactory(module);
  }

  public static TransactionItemNoteChangedListener proxyProvidesTransactionItemNoteChangedListener(
      ShoppingCartModule instance) {
    return Preconditions.checkNotNull(instance.providesTransactionItemNoteChangedListener(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
