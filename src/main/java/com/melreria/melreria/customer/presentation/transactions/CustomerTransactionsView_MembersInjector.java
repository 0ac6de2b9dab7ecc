/*
 * Sets the viewModel field of a CustomerTransactionsView from a Provider stored at creation. Each
 * injectMembers call asks the provider for one view model and assigns it through the static
 * injectViewModel.
 */
package com.melreria.melreria.customer.presentation.transactions;

import com.melreria.melreria.customer.presentation.CustomerViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomerTransactionsView_MembersInjector implements MembersInjector<CustomerTransactionsView> {
  private final Provider<CustomerViewModel> viewModelProvider;

  public CustomerTransactionsView_MembersInjector(Provider<CustomerViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<CustomerTransactionsView> create(
      Provider<CustomerViewModel> viewModelProvider) {
    return new CustomerTransactionsView_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(CustomerTransactionsView instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  /**
   * Lets callers set the field directly with a view model they already hold, without going through
   * a provider.
   */
  public static void injectViewModel(CustomerTransactionsView instance, CustomerViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
