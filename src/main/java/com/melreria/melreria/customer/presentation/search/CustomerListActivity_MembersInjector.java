/*
 * Fills the viewModel, basketRepository and logger fields of a CustomerListActivity from three
 * Providers. The constructor or create stores the providers. injectMembers then takes one value
 * from each provider and passes it to the matching static setter, which assigns the field
 * directly.
 */
package com.melreria.melreria.customer.presentation.search;

import com.melreria.melreria.customer.presentation.CustomerViewModel;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomerListActivity_MembersInjector implements MembersInjector<CustomerListActivity> {
  private final Provider<CustomerViewModel> viewModelProvider;

  private final Provider<BasketRepository> basketRepositoryProvider;

  private final Provider<Logger> loggerProvider;

  public CustomerListActivity_MembersInjector(Provider<CustomerViewModel> viewModelProvider,
      Provider<BasketRepository> basketRepositoryProvider, Provider<Logger> loggerProvider) {
    this.viewModelProvider = viewModelProvider;
    this.basketRepositoryProvider = basketRepositoryProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<CustomerListActivity> create(
      Provider<CustomerViewModel> viewModelProvider,
      Provider<BasketRepository> basketRepositoryProvider, Provider<Logger> loggerProvider) {
    return new CustomerListActivity_MembersInjector(viewModelProvider, basketRepositoryProvider, loggerProvider);
  }

  @Override
  public void injectMembers(CustomerListActivity instance) {
    injectViewModel(instance, viewModelProvider.get());
    injectBasketRepository(instance, basketRepositoryProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  /**
   * Being static, it can set this one field with an existing view model and no injector. The field
   * must be visible from this package for the assignment to compile.
   */
  public static void injectViewModel(CustomerListActivity instance, CustomerViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectBasketRepository(CustomerListActivity instance,
      BasketRepository basketRepository) {
    instance.basketRepository = basketRepository;
  }

  public static void injectLogger(CustomerListActivity instance, Logger logger) {
    instance.logger = logger;
  }
}
