/*
 * Assigns a CustomerViewModel to the viewModel field of a CustomerTransactionDetailView. The
 * Provider passed to create or the constructor is asked once per injectMembers call, and its
 * result goes through the static setter.
 */
package com.melreria.melreria.customer.presentation.transactions.details;

import com.melreria.melreria.customer.presentation.CustomerViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomerTransactionDetailView_MembersInjector implements MembersInjector<CustomerTransactionDetailView> {
  private final Provider<CustomerViewModel> viewModelProvider;

  public CustomerTransactionDetailView_MembersInjector(
      Provider<CustomerViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<CustomerTransactionDetailView> create(
      Provider<CustomerViewModel> viewModelProvider) {
    return new CustomerTransactionDetailView_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(CustomerTransactionDetailView instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  /**
   * Writes the field directly, so the field has to be reachable from this package.
   */
  public static void injectViewModel(CustomerTransactionDetailView instance,
      CustomerViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
