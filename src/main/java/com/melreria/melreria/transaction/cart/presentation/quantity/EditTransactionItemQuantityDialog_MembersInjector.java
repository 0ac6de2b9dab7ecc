/*
 * Gives an EditTransactionItemQuantityDialog its TransactionItemQuantitySelectedListener by direct
 * field assignment: the injector keeps a Provider, injectMembers calls get once per dialog, and
 * injectListener stores the result.
 */
package com.melreria.melreria.transaction.cart.presentation.quantity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditTransactionItemQuantityDialog_MembersInjector
    implements MembersInjector<EditTransactionItemQuantityDialog> {
  private final Provider<TransactionItemQuantitySelectedListener> listenerProvider;

  public EditTransactionItemQuantityDialog_MembersInjector(
      Provider<TransactionItemQuantitySelectedListener> listenerProvider) {
    this.listenerProvider = listenerProvider;
  }

  public static MembersInjector<EditTransactionItemQuantityDialog> create(
      Provider<TransactionItemQuantitySelectedListener> listenerProvider) {
    return new EditTransactionItemQuantityDialog_MembersInjector(listenerProvider);
  }

  @Override
  public void injectMembers(EditTransactionItemQuantityDialog instance) {
    injectListener(instance, listenerProvider.get());
  }

  public static void injectListener(EditTransactionItemQuantityDialog instance,
      TransactionItemQuantitySelectedListener listener) {
    // Static so the listener can be set without building an injector; it replaces any listener
    // already present.
    instance.listener = listener;
  }
}
