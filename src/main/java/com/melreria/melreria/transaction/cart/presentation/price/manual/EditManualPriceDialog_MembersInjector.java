/*
 * Wires a TransactionCartViewModel into an EditManualPriceDialog by field assignment; the injector
 * stores a Provider, and each injectMembers call resolves it once and forwards the result to
 * injectViewModel.
 */
package com.melreria.melreria.transaction.cart.presentation.price.manual;

import com.melreria.melreria.transaction.cart.TransactionCartViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditManualPriceDialog_MembersInjector
    implements MembersInjector<EditManualPriceDialog> {
  /**
   * Final and set once in the constructor; the injector keeps no other state between calls.
   */
  private final Provider<TransactionCartViewModel> viewModelProvider;

  public EditManualPriceDialog_MembersInjector(
      Provider<TransactionCartViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<EditManualPriceDialog> create(
      Provider<TransactionCartViewModel> viewModelProvider) {
    return new EditManualPriceDialog_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(EditManualPriceDialog instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(EditManualPriceDialog instance,
      TransactionCartViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
