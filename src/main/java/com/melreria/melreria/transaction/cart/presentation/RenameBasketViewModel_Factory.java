/*
 * Builds a RenameBasketViewModel from a BasketRepository obtained through the injected provider.
 */
package com.melreria.melreria.transaction.cart.presentation;

import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RenameBasketViewModel_Factory implements Factory<RenameBasketViewModel> {
  private final Provider<BasketRepository> basketRepositoryProvider;

  /**
   * Keeps the provider unresolved, so no repository is created until a view model is requested.
   */
  public RenameBasketViewModel_Factory(Provider<BasketRepository> basketRepositoryProvider) {
    this.basketRepositoryProvider = basketRepositoryProvider;
  }

  @Override
  public RenameBasketViewModel get() {
    return provideInstance(basketRepositoryProvider);
  }

  public static RenameBasketViewModel provideInstance(
      Provider<BasketRepository> basketRepositoryProvider) {
    // Each call creates a new view model and asks the provider for the repository again.
    return new RenameBasketViewModel(basketRepositoryProvider.get());
  }

  public static RenameBasketViewModel_Factory create(
      Provider<BasketRepository> basketRepositoryProvider) {
    return new RenameBasketViewModel_Factory(basketRepositoryProvider);
  }

  /**
   * Constructs the view model directly from a repository the caller already has, without going
   * through any provider.
   */
  public static RenameBasketViewModel newRenameBasketViewModel(BasketRepository basketRepository) {
    return new RenameBasketViewModel(basketRepository);
  }
}
