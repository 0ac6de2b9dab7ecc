/*
 * Fills the dialog's presenter field from a Provider. injectMembers asks the provider for a value
 * and passes it to the static injectPresenter, which assigns the field directly, so that field
 * must stay at least package-private.
 */
package com.melreria.melreria.transaction.detail.note;

import com.melreria.melreria.transaction.detail.TransactionDetailPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReturnTransactionNoteDialog_MembersInjector implements MembersInjector<ReturnTransactionNoteDialog> {
  private final Provider<TransactionDetailPresenter> presenterProvider;

  public ReturnTransactionNoteDialog_MembersInjector(
      Provider<TransactionDetailPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ReturnTransactionNoteDialog> create(
      Provider<TransactionDetailPresenter> presenterProvider) {
    return new ReturnTransactionNoteDialog_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ReturnTransactionNoteDialog instance) {
    // The provider is queried on every injection, so whether several dialogs share one presenter
    // depends on how the provider is scoped.
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Property injection requires field visibility of at least package-private.
   */
  public static void injectPresenter(ReturnTransactionNoteDialog instance,
      TransactionDetailPresenter presenter) {
    instance.presenter = presenter;
  }
}
