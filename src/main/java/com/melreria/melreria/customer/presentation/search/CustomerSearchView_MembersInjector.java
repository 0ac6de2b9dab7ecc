/*
 * Sets the viewModel field of a CustomerSearchView from a Provider given at creation. Each
 * injectMembers call takes one value from the provider and hands it to the static injectViewModel.
 */
package com.melreria.melreria.customer.presentation.search;

import com.melreria.melreria.customer.presentation.CustomerViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomerSearchView_MembersInjector implements MembersInjector<CustomerSearchView> {
  private final Provider<CustomerViewModel> viewModelProvider;

  public CustomerSearchView_MembersInjector(Provider<CustomerViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<CustomerSearchView> create(
      Provider<CustomerViewModel> viewModelProvider) {
    return new CustomerSearchView_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(CustomerSearchView instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  /**
   * Can be called on its own to set the field with a view model that is already built.
   */
  public static void injectViewModel(CustomerSearchView instance, CustomerViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
