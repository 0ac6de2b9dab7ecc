/*
 * Fills the measured-product stock dialog's presenter field from a Provider. injectMembers gets
 * one value per call and hands it to the static injectPresenter, which assigns the field directly,
 * so the field must remain at least package-private.
 */
package com.melreria.melreria.transaction.detail.stock;

import com.melreria.melreria.transaction.detail.TransactionDetailPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MeasuredProductStockDialog_MembersInjector implements MembersInjector<MeasuredProductStockDialog> {
  private final Provider<TransactionDetailPresenter> presenterProvider;

  public MeasuredProductStockDialog_MembersInjector(
      Provider<TransactionDetailPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<MeasuredProductStockDialog> create(
      Provider<TransactionDetailPresenter> presenterProvider) {
    return new MeasuredProductStockDialog_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(MeasuredProductStockDialog instance) {
    // A fresh provider lookup happens on each call, so instance sharing across dialogs follows the
    // provider's scope.
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Property injection requires field visibility of at least package-private.
   */
  public static void injectPresenter(MeasuredProductStockDialog instance,
      TransactionDetailPresenter presenter) {
    instance.presenter = presenter;
  }
}
