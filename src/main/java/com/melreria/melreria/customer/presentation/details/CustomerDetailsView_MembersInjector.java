/*
 * Dagger members injector for CustomerDetailsView. injectMembers asks the provider for a
 * CustomerViewModel on each call and hands it to injectViewModel.
 */
package com.melreria.melreria.customer.presentation.details;

import com.melreria.melreria.customer.presentation.CustomerViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomerDetailsView_MembersInjector implements MembersInjector<CustomerDetailsView> {
  private final Provider<CustomerViewModel> viewModelProvider;

  public CustomerDetailsView_MembersInjector(Provider<CustomerViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<CustomerDetailsView> create(
      Provider<CustomerViewModel> viewModelProvider) {
    return new CustomerDetailsView_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(CustomerDetailsView instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  /**
   * Writes the field directly, so viewModel must not be private. It can also be called alone with
   * an existing view model.
   */
  public static void injectViewModel(CustomerDetailsView instance, CustomerViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
