/*
 * Fills an AddTransactionItemDialog's viewModel field through Dagger's MembersInjector contract:
 * create wraps a Provider, and injectMembers obtains one TransactionCartViewModel from it and
 * assigns it through the static injectViewModel.
 */
package com.melreria.melreria.transaction.cart.presentation.item;

import com.melreria.melreria.transaction.cart.TransactionCartViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddTransactionItemDialog_MembersInjector implements MembersInjector<AddTransactionItemDialog> {
  private final Provider<TransactionCartViewModel> viewModelProvider;

  public AddTransactionItemDialog_MembersInjector(Provider<TransactionCartViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<AddTransactionItemDialog> create(
      Provider<TransactionCartViewModel> viewModelProvider) {
    return new AddTransactionItemDialog_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(AddTransactionItemDialog instance) {
    // The provider is asked on every injection, so its scope decides whether each dialog gets the
    // same view model.
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(AddTransactionItemDialog instance,
      TransactionCartViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
