/*
 * Assigns a TransactionCartViewModel to the viewModel field of a ManualPriceDialog, taking the
 * value from a Provider held since construction each time injectMembers is called.
 */
package com.melreria.melreria.transaction.cart.presentation.price.manual;

import com.melreria.melreria.transaction.cart.TransactionCartViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ManualPriceDialog_MembersInjector
    implements MembersInjector<ManualPriceDialog> {
  private final Provider<TransactionCartViewModel> viewModelProvider;

  public ManualPriceDialog_MembersInjector(
      Provider<TransactionCartViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<ManualPriceDialog> create(
      Provider<TransactionCartViewModel> viewModelProvider) {
    return new ManualPriceDialog_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(ManualPriceDialog instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(ManualPriceDialog instance,
      TransactionCartViewModel viewModel) {
    // Replaces any value already in the field, so calling injectMembers twice leaves the result of
    // the second get.
    instance.viewModel = viewModel;
  }
}
