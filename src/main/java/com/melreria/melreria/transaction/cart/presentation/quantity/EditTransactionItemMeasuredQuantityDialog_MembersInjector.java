/*
 * Supplies an EditTransactionItemMeasuredQuantityDialog with a
 * TransactionItemQuantitySelectedListener: injectMembers asks the stored Provider for one listener
 * and the static injectListener writes it into the dialog's listener field. The same Provider type
 * also feeds the EditTransactionItemQuantityDialog injector.
 */
package com.melreria.melreria.transaction.cart.presentation.quantity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditTransactionItemMeasuredQuantityDialog_MembersInjector
    implements MembersInjector<EditTransactionItemMeasuredQuantityDialog> {
  private final Provider<TransactionItemQuantitySelectedListener> listenerProvider;

  public EditTransactionItemMeasuredQuantityDialog_MembersInjector(
      Provider<TransactionItemQuantitySelectedListener> listenerProvider) {
    this.listenerProvider = listenerProvider;
  }

  public static MembersInjector<EditTransactionItemMeasuredQuantityDialog> create(
      Provider<TransactionItemQuantitySelectedListener> listenerProvider) {
    return new EditTransactionItemMeasuredQuantityDialog_MembersInjector(listenerProvider);
  }

  @Override
  public void injectMembers(EditTransactionItemMeasuredQuantityDialog instance) {
    // The dialog holds whatever get returns; nothing here checks or caches it.
    injectListener(instance, listenerProvider.get());
  }

  public static void injectListener(EditTransactionItemMeasuredQuantityDialog instance,
      TransactionItemQuantitySelectedListener listener) {
    instance.listener = listener;
  }
}
