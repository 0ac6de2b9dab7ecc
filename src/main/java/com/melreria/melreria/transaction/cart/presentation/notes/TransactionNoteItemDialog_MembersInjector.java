/*
 * Fills the noteChangedListener field of a TransactionNoteItemDialog: injectMembers asks the held
 * Provider for a TransactionItemNoteChangedListener and passes it to the static
 * injectNoteChangedListener, which assigns it. The static create and the constructor are
 * equivalent ways to build the injector.
 */
package com.melreria.melreria.transaction.cart.presentation.notes;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TransactionNoteItemDialog_MembersInjector
    implements MembersInjector<TransactionNoteItemDialog> {
  private final Provider<TransactionItemNoteChangedListener> noteChangedListenerProvider;

  public TransactionNoteItemDialog_MembersInjector(
      Provider<TransactionItemNoteChangedListener> noteChangedListenerProvider) {
    this.noteChangedListenerProvider = noteChangedListenerProvider;
  }

  public static MembersInjector<TransactionNoteItemDialog> create(
      Provider<TransactionItemNoteChangedListener> noteChangedListenerProvider) {
    return new TransactionNoteItemDialog_MembersInjector(noteChangedListenerProvider);
  }

  @Override
  public void injectMembers(TransactionNoteItemDialog instance) {
    // The Provider is consulted on each call, so each injected dialog gets whatever get returns at
    // that moment.
    injectNoteChangedListener(instance, noteChangedListenerProvider.get());
  }

  public static void injectNoteChangedListener(TransactionNoteItemDialog instance,
      TransactionItemNoteChangedListener noteChangedListener) {
    instance.noteChangedListener = noteChangedListener;
  }
}
