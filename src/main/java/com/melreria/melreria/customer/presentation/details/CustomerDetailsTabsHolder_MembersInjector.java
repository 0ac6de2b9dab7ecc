/*
 * Dagger members injector for CustomerDetailsTabsHolder. injectMembers asks the provider for a
 * CustomerViewModel on each call and hands it to injectViewModel.
 */
package com.melreria.melreria.customer.presentation.details;

import com.melreria.melreria.customer.presentation.CustomerViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomerDetailsTabsHolder_MembersInjector implements MembersInjector<CustomerDetailsTabsHolder> {
  private final Provider<CustomerViewModel> viewModelProvider;

  public CustomerDetailsTabsHolder_MembersInjector(Provider<CustomerViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<CustomerDetailsTabsHolder> create(
      Provider<CustomerViewModel> viewModelProvider) {
    return new CustomerDetailsTabsHolder_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(CustomerDetailsTabsHolder instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  /**
   * Writes the field directly, so viewModel must not be private. It can also be called alone with
   * an existing view model.
   */
  public static void injectViewModel(CustomerDetailsTabsHolder instance,
      CustomerViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
