/*
 * Fills the viewModel field of a TransactionNoteDialog from a Provider: injectMembers fetches one
 * TransactionCartViewModel and hands it to the static injectViewModel, which does the actual
 * assignment.
 */
package com.melreria.melreria.transaction.cart.presentation.notes;

import com.melreria.melreria.transaction.cart.TransactionCartViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TransactionNoteDialog_MembersInjector
    implements MembersInjector<TransactionNoteDialog> {
  /**
   * Held, not resolved, at construction; get is called again on every injectMembers.
   */
  private final Provider<TransactionCartViewModel> viewModelProvider;

  public TransactionNoteDialog_MembersInjector(
      Provider<TransactionCartViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<TransactionNoteDialog> create(
      Provider<TransactionCartViewModel> viewModelProvider) {
    return new TransactionNoteDialog_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(TransactionNoteDialog instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(TransactionNoteDialog instance,
      TransactionCartViewModel viewModel) {
    // Direct field write, so viewModel must be visible within this package.
    instance.viewModel = viewModel;
  }
}
