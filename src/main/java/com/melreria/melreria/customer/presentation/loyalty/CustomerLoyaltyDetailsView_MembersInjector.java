/*
 * Fills a CustomerLoyaltyDetailsView's injected fields from two providers: injectMembers asks each
 * provider for a value on every call and hands it to the static setters, which also serve callers
 * that already hold the values. create is the factory method that builds an injector from the two
 * providers.
 */
package com.melreria.melreria.customer.presentation.loyalty;

import com.melreria.melreria.customer.presentation.CustomerViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Assigns the loyalty view's viewModel and presenter fields, in that order, from their providers.
 */
public final class CustomerLoyaltyDetailsView_MembersInjector implements MembersInjector<CustomerLoyaltyDetailsView> {
  private final Provider<CustomerViewModel> viewModelProvider;

  private final Provider<CustomerLoyaltyPresenter> presenterProvider;

  public CustomerLoyaltyDetailsView_MembersInjector(Provider<CustomerViewModel> viewModelProvider,
      Provider<CustomerLoyaltyPresenter> presenterProvider) {
    this.viewModelProvider = viewModelProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CustomerLoyaltyDetailsView> create(
      Provider<CustomerViewModel> viewModelProvider,
      Provider<CustomerLoyaltyPresenter> presenterProvider) {
    return new CustomerLoyaltyDetailsView_MembersInjector(viewModelProvider, presenterProvider);
  }

  @Override
  public void injectMembers(CustomerLoyaltyDetailsView instance) {
    // Each call to injectMembers calls get() on both providers, so whether views share an instance
    // depends on how those providers scope it.
    injectViewModel(instance, viewModelProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectViewModel(CustomerLoyaltyDetailsView instance,
      CustomerViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectPresenter(CustomerLoyaltyDetailsView instance,
      CustomerLoyaltyPresenter presenter) {
    instance.presenter = presenter;
  }
}
