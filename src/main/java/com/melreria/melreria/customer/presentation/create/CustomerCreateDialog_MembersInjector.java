/*
 * Dagger members injector for CustomerCreateDialog. injectMembers asks the provider for a
 * CustomerViewModel on each call and hands it to injectViewModel.
 */
package com.melreria.melreria.customer.presentation.create;

import com.melreria.melreria.customer.presentation.CustomerViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomerCreateDialog_MembersInjector implements MembersInjector<CustomerCreateDialog> {
  private final Provider<CustomerViewModel> viewModelProvider;

  public CustomerCreateDialog_MembersInjector(Provider<CustomerViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<CustomerCreateDialog> create(
      Provider<CustomerViewModel> viewModelProvider) {
    return new CustomerCreateDialog_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(CustomerCreateDialog instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  /**
   * Writes the field directly, so viewModel must not be private. It can also be called alone with
   * an existing view model.
   */
  public static void injectViewModel(CustomerCreateDialog instance, CustomerViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
