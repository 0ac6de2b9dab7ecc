package com.melreria.melreria.customer.presentation.details.attributes;

import com.melreria.melreria.customer.presentation.CustomerViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Assigns the attributes view's viewModel field from the provider. Whether instances are fresh or
 * shared depends on how the provider is scoped.
 */
public final class CustomerAttributesView_MembersInjector implements MembersInjector<CustomerAttributesView> {
  private final Provider<CustomerViewModel> viewModelProvider;

  public CustomerAttributesView_MembersInjector(Provider<CustomerViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<CustomerAttributesView> create(
      Provider<CustomerViewModel> viewModelProvider) {
    return new CustomerAttributesView_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(CustomerAttributesView instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(CustomerAttributesView instance,
      CustomerViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
