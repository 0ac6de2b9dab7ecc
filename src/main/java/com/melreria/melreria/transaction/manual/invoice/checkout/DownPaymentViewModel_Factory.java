/*
 * Builds DownPaymentViewModel for Dagger from a single DownPaymentInteractor provider. get
 * resolves the provider on every call and passes the result to the constructor, so each call
 * returns a new view model. newDownPaymentViewModel takes an interactor that is already built.
 */
package com.melreria.melreria.transaction.manual.invoice.checkout;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownPaymentViewModel_Factory implements Factory<DownPaymentViewModel> {
  private final Provider<DownPaymentInteractor> downPaymentInteractorProvider;

  public DownPaymentViewModel_Factory(
      Provider<DownPaymentInteractor> downPaymentInteractorProvider) {
    this.downPaymentInteractorProvider = downPaymentInteractorProvider;
  }

  @Override
  public DownPaymentViewModel get() {
    return provideInstance(downPaymentInteractorProvider);
  }

  public static DownPaymentViewModel provideInstance(
      Provider<DownPaymentInteractor> downPaymentInteractorProvider) {
    // The provider is queried here rather than in the constructor, so the interactor is only
    // created when a view model is requested.
    return new DownPaymentViewModel(downPaymentInteractorProvider.get());
  }

  public static DownPaymentViewModel_Factory create(
      Provider<DownPaymentInteractor> downPaymentInteractorProvider) {
    return new DownPaymentViewModel_Factory(downPaymentInteractorProvider);
  }

  public static DownPaymentViewModel newDownPaymentViewModel(
      DownPaymentInteractor downPaymentInteractor) {
    return new DownPaymentViewModel(downPaymentInteractor);
  }
}
