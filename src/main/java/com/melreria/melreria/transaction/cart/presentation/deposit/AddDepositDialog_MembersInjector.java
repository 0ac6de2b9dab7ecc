/*
 * Fills an AddDepositDialog's viewModel field through Dagger's MembersInjector contract: create
 * wraps a Provider, and injectMembers takes one TransactionCartViewModel from it and assigns it
 * directly, so the field must be non-private and reachable from this package.
 */
package com.melreria.melreria.transaction.cart.presentation.deposit;

import com.melreria.melreria.transaction.cart.TransactionCartViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddDepositDialog_MembersInjector implements MembersInjector<AddDepositDialog> {
  private final Provider<TransactionCartViewModel> viewModelProvider;

  public AddDepositDialog_MembersInjector(Provider<TransactionCartViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<AddDepositDialog> create(
      Provider<TransactionCartViewModel> viewModelProvider) {
    return new AddDepositDialog_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(AddDepositDialog instance) {
    // A new get() runs on each injection, so the provider's scope decides whether dialogs share
    // one view model.
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(AddDepositDialog instance,
      TransactionCartViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
