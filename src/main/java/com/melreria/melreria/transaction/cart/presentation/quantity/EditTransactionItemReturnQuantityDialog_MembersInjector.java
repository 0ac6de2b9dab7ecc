/*
 * Injects a TransactionCartViewModel into an EditTransactionItemReturnQuantityDialog, unlike the
 * other quantity dialogs here, which receive a TransactionItemQuantitySelectedListener;
 * injectMembers pulls one value from the Provider and injectViewModel writes it to the viewModel
 * field.
 */
package com.melreria.melreria.transaction.cart.presentation.quantity;

import com.melreria.melreria.transaction.cart.TransactionCartViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditTransactionItemReturnQuantityDialog_MembersInjector
    implements MembersInjector<EditTransactionItemReturnQuantityDialog> {
  /**
   * Resolved only when injectMembers runs, never in the constructor.
   */
  private final Provider<TransactionCartViewModel> viewModelProvider;

  public EditTransactionItemReturnQuantityDialog_MembersInjector(
      Provider<TransactionCartViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<EditTransactionItemReturnQuantityDialog> create(
      Provider<TransactionCartViewModel> viewModelProvider) {
    return new EditTransactionItemReturnQuantityDialog_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(EditTransactionItemReturnQuantityDialog instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(EditTransactionItemReturnQuantityDialog instance,
      TransactionCartViewModel viewModel) {
    // Plain field write: the dialog's viewModel must be non-private and in this package.
    instance.viewModel = viewModel;
  }
}
