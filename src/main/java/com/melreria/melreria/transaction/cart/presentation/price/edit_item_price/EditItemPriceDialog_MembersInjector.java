/*
 * Gives an EditItemPriceDialog its TransactionCartViewModel: create or the constructor keeps a
 * Provider, injectMembers pulls one value from it, and the static injectViewModel stores that
 * value in the dialog's package-visible viewModel field.
 */
package com.melreria.melreria.transaction.cart.presentation.price.edit_item_price;

import com.melreria.melreria.transaction.cart.TransactionCartViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditItemPriceDialog_MembersInjector
    implements MembersInjector<EditItemPriceDialog> {
  private final Provider<TransactionCartViewModel> viewModelProvider;

  public EditItemPriceDialog_MembersInjector(
      Provider<TransactionCartViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<EditItemPriceDialog> create(
      Provider<TransactionCartViewModel> viewModelProvider) {
    return new EditItemPriceDialog_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(EditItemPriceDialog instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  /**
   * Callable on its own to set the field directly, bypassing the Provider.
   */
  public static void injectViewModel(EditItemPriceDialog instance,
      TransactionCartViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
