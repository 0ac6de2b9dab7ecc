/*
 * Dagger members injector for CustomerCreditView. injectMembers asks the provider for a
 * CustomerViewModel on each call and hands it to injectViewModel.
 */
package com.melreria.melreria.customer.presentation.credit;

import com.melreria.melreria.customer.presentation.CustomerViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomerCreditView_MembersInjector implements MembersInjector<CustomerCreditView> {
  private final Provider<CustomerViewModel> viewModelProvider;

  public CustomerCreditView_MembersInjector(Provider<CustomerViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<CustomerCreditView> create(
      Provider<CustomerViewModel> viewModelProvider) {
    return new CustomerCreditView_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(CustomerCreditView instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  /**
   * Writes the field directly, so viewModel must not be private. It can also be called alone with
   * an existing view model.
   */
  public static void injectViewModel(CustomerCreditView instance, CustomerViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
