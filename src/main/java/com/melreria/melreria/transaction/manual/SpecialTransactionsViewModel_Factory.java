/*
 * Dagger factory for SpecialTransactionsViewModel, whose only dependency is a
 * SpecialTransactionsInteractor. get goes through provideInstance, which asks the interactor
 * provider for a value on every call and wraps it in a new view model. create builds the factory
 * from a provider, and newSpecialTransactionsViewModel takes an interactor directly.
 */
package com.melreria.melreria.transaction.manual;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SpecialTransactionsViewModel_Factory implements Factory<SpecialTransactionsViewModel> {
  private final Provider<SpecialTransactionsInteractor> transactionInteractorProvider;

  public SpecialTransactionsViewModel_Factory(
      Provider<SpecialTransactionsInteractor> transactionInteractorProvider) {
    this.transactionInteractorProvider = transactionInteractorProvider;
  }

  @Override
  public SpecialTransactionsViewModel get() {
    return provideInstance(transactionInteractorProvider);
  }

  public static SpecialTransactionsViewModel provideInstance(
      Provider<SpecialTransactionsInteractor> transactionInteractorProvider) {
    return new SpecialTransactionsViewModel(transactionInteractorProvider.get());
  }

  public static SpecialTransactionsViewModel_Factory create(
      Provider<SpecialTransactionsInteractor> transactionInteractorProvider) {
    return new SpecialTransactionsViewModel_Factory(transactionInteractorProvider);
  }

  public static SpecialTransactionsViewModel newSpecialTransactionsViewModel(
      SpecialTransactionsInteractor transactionInteractor) {
    return new SpecialTransactionsViewModel(transactionInteractor);
  }
}
