/*
 * Injects a RenameBasketViewModel into a RenameBasketDialog's viewModel field, which must
 * therefore be visible from this package rather than private.
 */
package com.melreria.melreria.transaction.cart.presentation;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RenameBasketDialog_MembersInjector implements MembersInjector<RenameBasketDialog> {
  private final Provider<RenameBasketViewModel> viewModelProvider;

  public RenameBasketDialog_MembersInjector(Provider<RenameBasketViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<RenameBasketDialog> create(
      Provider<RenameBasketViewModel> viewModelProvider) {
    return new RenameBasketDialog_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(RenameBasketDialog instance) {
    // The provider is called once per injection. Injecting the same dialog again overwrites the
    // earlier view model.
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(RenameBasketDialog instance,
      RenameBasketViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
