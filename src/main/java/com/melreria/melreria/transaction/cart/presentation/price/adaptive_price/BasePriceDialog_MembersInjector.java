/*
 * Injects a TransactionCartViewModel into the viewModel field of a BasePriceDialog: the Provider
 * given at construction is asked for a value on each injectMembers call, and injectViewModel
 * performs the assignment.
 */
package com.melreria.melreria.transaction.cart.presentation.price.adaptive_price;

import com.melreria.melreria.transaction.cart.TransactionCartViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BasePriceDialog_MembersInjector implements MembersInjector<BasePriceDialog> {
  private final Provider<TransactionCartViewModel> viewModelProvider;

  public BasePriceDialog_MembersInjector(Provider<TransactionCartViewModel> viewModelProvider) {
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
    // Any earlier value is overwritten, and a null viewModel is stored as is.
    instance.viewModel = viewModel;
  }
}
