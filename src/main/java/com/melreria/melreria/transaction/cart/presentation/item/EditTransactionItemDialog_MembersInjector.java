/*
 * Fills an EditTransactionItemDialog's viewModel field through Dagger's MembersInjector contract:
 * create wraps a Provider, and injectMembers obtains one TransactionCartViewModel from it and
 * assigns it through the static injectViewModel.
 */
package com.melreria.melreria.transaction.cart.presentation.item;

import com.melreria.melreria.transaction.cart.TransactionCartViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditTransactionItemDialog_MembersInjector implements MembersInjector<EditTransactionItemDialog> {
  private final Provider<TransactionCartViewModel> viewModelProvider;

  public EditTransactionItemDialog_MembersInjector(Provider<TransactionCartViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<EditTransactionItemDialog> create(
      Provider<TransactionCartViewModel> viewModelProvider) {
    return new EditTransactionItemDialog_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(EditTransactionItemDialog instance) {
    // get() runs on every injection, so whether dialogs share a view model depends on the
    // provider's scope.
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(EditTransactionItemDialog instance,
      TransactionCartViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
