/*
 * Injects a TransactionCartViewModel into a BasePriceDialog's viewModel field. injectMembers takes
 * a view model from the provider on each call and passes it to the static injectViewModel.
 * injectViewModel can also be called directly with a view model already in hand. create builds the
 * injector from a provider.
 */
package com.melreria.melreria.transaction.cart.presentation.price.base;

import com.melreria.melreria.transaction.cart.TransactionCartViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BasePriceDialog_MembersInjector implements MembersInjector<BasePriceDialog> {
  private final Provider<TransactionCartViewModel> viewModelProvider;

  public BasePriceDialog_MembersInjector(
      Provider<TransactionCartViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<BasePriceDialog> create(
      Provider<TransactionCartViewModel> viewModelProvider) {
    return new BasePriceDialog_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(BasePriceDialog instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(BasePriceDialog instance, TransactionCartViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
