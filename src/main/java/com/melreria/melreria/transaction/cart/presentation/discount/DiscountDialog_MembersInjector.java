/*
 * Fills a DiscountDialog's viewModel field through Dagger's MembersInjector contract: create wraps
 * a Provider, and injectMembers takes one TransactionCartViewModel from it per call.
 */
package com.melreria.melreria.transaction.cart.presentation.discount;

import com.melreria.melreria.transaction.cart.TransactionCartViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiscountDialog_MembersInjector implements MembersInjector<DiscountDialog> {
  private final Provider<TransactionCartViewModel> viewModelProvider;

  public DiscountDialog_MembersInjector(Provider<TransactionCartViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<DiscountDialog> create(
      Provider<TransactionCartViewModel> viewModelProvider) {
    return new DiscountDialog_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(DiscountDialog instance) {
    // Each injection calls get() again, so sharing depends on the provider's scope.
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(DiscountDialog instance, TransactionCartViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
