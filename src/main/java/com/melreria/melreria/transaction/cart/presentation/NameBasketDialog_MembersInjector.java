/*
 * Injects a NameBasketViewModel into a NameBasketDialog's viewModel field, which must therefore be
 * visible from this package rather than private.
 */
package com.melreria.melreria.transaction.cart.presentation;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NameBasketDialog_MembersInjector implements MembersInjector<NameBasketDialog> {
  private final Provider<NameBasketViewModel> viewModelProvider;

  public NameBasketDialog_MembersInjector(Provider<NameBasketViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<NameBasketDialog> create(
      Provider<NameBasketViewModel> viewModelProvider) {
    return new NameBasketDialog_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(NameBasketDialog instance) {
    // A view model is drawn from the provider each time a dialog is injected. Injecting again
    // replaces whatever the field already held.
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(NameBasketDialog instance, NameBasketViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
