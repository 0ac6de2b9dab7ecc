/*
 * Exposes the module's note changed listener as a Factory: get() calls provideInstance, which
 * calls the static proxy, which calls the module. The module reference is stored by create without
 * a null check, so a null module fails only on the first get(). Sharing of the listener comes from
 * the component's DoubleCheck wrapper, not from this class.
 */
package com.melreria.melreria.transaction.detail.di;

import com.melreria.melreria.transaction.cart.presentation.notes.TransactionItemNoteChangedListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TransactionDetailModule_ProvidesTransactionItemNoteChangedListenerFactory implements Factory<TransactionItemNoteChangedListener> {
  private final TransactionDetailModule module;

  public TransactionDetailModule_ProvidesTransactionItemNoteChangedListenerFactory(
      TransactionDetailModule module) {
    this.module = module;
  }

  @Override
  public TransactionItemNoteChangedListener get() {
    return provideInstance(module);
  }

  public static TransactionItemNoteChangedListener provideInstance(TransactionDetailModule module) {
    return proxyProvidesTransactionItemNoteChangedListener(module);
  }

  public static TransactionDetailModule_ProvidesTransactionItemNoteChangedListenerFactory create(
      TransactionDetailModule module) {
    return new TransactionDetailModule_ProvidesTransactionItemNoteChangedListenerFactory(module);
  }

  /**
   * Calls the module method on every invocation. A null listener is turned into a
   * NullPointerException here, so the note dialog never receives null.
   */
  public static TransactionItemNoteChangedListener proxyProvidesTransactionItemNoteChangedListener(
      TransactionDetailModule instance) {
    return Preconditions.checkNotNull(instance.providesTransactionItemNoteChangedListener(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
