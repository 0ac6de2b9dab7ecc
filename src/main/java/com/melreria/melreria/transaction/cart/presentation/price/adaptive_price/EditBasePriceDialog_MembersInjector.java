/*
 * Sets the viewModel field of an EditBasePriceDialog from a Provider of TransactionCartViewModel,
 * following the same path as the other price-dialog injectors: injectMembers calls get once, then
 * injectViewModel assigns the result.
 */
package com.melreria.melreria.transaction.cart.presentation.price.adaptive_price;

import com.melreria.melreria.transaction.cart.TransactionCartViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditBasePriceDialog_MembersInjector
    implements MembersInjector<EditBasePriceDialog> {
  private final Provider<TransactionCartViewModel> viewModelProvider;

  public EditBasePriceDialog_MembersInjector(
      Provider<TransactionCartViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<EditBasePriceDialog> create(
      Provider<TransactionCartViewModel> viewModelProvider) {
    return new EditBasePriceDialog_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(EditBasePriceDialog instance) {
    // get runs here, at injection time, rather than in the constructor.
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(EditBasePriceDialog instance,
      TransactionCartViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
