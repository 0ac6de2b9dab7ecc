/*
 * Dagger members injector that fills an AddVoucherDialog's viewModel field; injectMembers asks the
 * stored provider for a TransactionCartViewModel and passes it to the static injectViewModel,
 * which callers holding a ready view model can also use directly.
 */
package com.melreria.melreria.transaction.cart.presentation.voucher;

import com.melreria.melreria.transaction.cart.TransactionCartViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddVoucherDialog_MembersInjector implements MembersInjector<AddVoucherDialog> {
  private final Provider<TransactionCartViewModel> viewModelProvider;

  public AddVoucherDialog_MembersInjector(Provider<TransactionCartViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<AddVoucherDialog> create(
      Provider<TransactionCartViewModel> viewModelProvider) {
    return new AddVoucherDialog_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(AddVoucherDialog instance) {
    // The provider is asked again on each injection, so whether dialogs share one view model
    // depends on the provider.
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(AddVoucherDialog instance, TransactionCartViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
