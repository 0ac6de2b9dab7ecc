/*
 * Sets the basket repository and log-out interactor fields of a
 * ReducedVatFinishedBroadcastReceiver from two Dagger providers. A component obtains the injector
 * through create and calls injectMembers on each receiver instance. The static inject methods make
 * the same single assignments for callers that already hold the values.
 */
package com.melreria.melreria.vat;

import com.melreria.melreria.commons.LogOutInteractor;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReducedVatFinishedBroadcastReceiver_MembersInjector implements MembersInjector<ReducedVatFinishedBroadcastReceiver> {
  private final Provider<BasketRepository> basketRepositoryProvider;

  private final Provider<LogOutInteractor> logOutInteractorProvider;

  public ReducedVatFinishedBroadcastReceiver_MembersInjector(
      Provider<BasketRepository> basketRepositoryProvider,
      Provider<LogOutInteractor> logOutInteractorProvider) {
    this.basketRepositoryProvider = basketRepositoryProvider;
    this.logOutInteractorProvider = logOutInteractorProvider;
  }

  public static MembersInjector<ReducedVatFinishedBroadcastReceiver> create(
      Provider<BasketRepository> basketRepositoryProvider,
      Provider<LogOutInteractor> logOutInteractorProvider) {
    return new ReducedVatFinishedBroadcastReceiver_MembersInjector(basketRepositoryProvider, logOutInteractorProvider);
  }

  @Override
  public void injectMembers(ReducedVatFinishedBroadcastReceiver instance) {
    // Each call asks both providers afresh, so whether receivers share one instance depends on how
    // the providers are scoped. The basket repository is set first.
    injectBasketRepository(instance, basketRepositoryProvider.get());
    injectLogOutInteractor(instance, logOutInteractorProvider.get());
  }

  public static void injectBasketRepository(ReducedVatFinishedBroadcastReceiver instance,
      BasketRepository basketRepository) {
    // Assigns the field directly, so the receiver must keep it accessible from this package.
    instance.basketRepository = basketRepository;
  }

  public static void injectLogOutInteractor(ReducedVatFinishedBroadcastReceiver instance,
      LogOutInteractor logOutInteractor) {
    instance.logOutInteractor = logOutInteractor;
  }
}
