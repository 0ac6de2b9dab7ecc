/*
 * Fills StockDialog's presenter field from a Provider. injectMembers takes one value per call and
 * passes it to the static injectPresenter, which assigns the field directly, so the field needs at
 * least package-private visibility.
 */
package com.melreria.melreria.transaction.detail.stock;

import com.melreria.melreria.transaction.detail.TransactionDetailPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StockDialog_MembersInjector implements MembersInjector<StockDialog> {
  private final Provider<TransactionDetailPresenter> presenterProvider;

  public StockDialog_MembersInjector(Provider<TransactionDetailPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<StockDialog> create(
      Provider<TransactionDetailPresenter> presenterProvider) {
    return new StockDialog_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(StockDialog instance) {
    // The provider is asked on each injection, so sharing depends on its scope.
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Property injection requires field visibility of at least package-private.
   */
  public static void injectPresenter(StockDialog instance, TransactionDetailPresenter presenter) {
    instance.presenter = presenter;
  }
}
