/*
 * Builds a NameBasketViewModel from a BasketRepository obtained through the injected provider.
 */
package com.melreria.melreria.transaction.cart.presentation;

import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NameBasketViewModel_Factory implements Factory<NameBasketViewModel> {
  private final Provider<BasketRepository> basketRepositoryProvider;

  /**
   * Keeps the provider unresolved, so no repository is created until a view model is requested.
   */
  public NameBasketViewModel_Factory(Provider<BasketRepository> basketRepositoryProvider) {
    this.basketRepositoryProvider = basketRepositoryProvider;
  }

  @Override
  public NameBasketViewModel get() {
    return provideInstance(basketRepositoryProvider);
  }

  public static NameBasketViewModel provideInstance(
      Provider<BasketRepository> basketRepositoryProvider) {
    // Each call creates a new view model and asks the provider for the repository again.
    return new NameBasketViewModel(basketRepositoryProvider.get());
  }

  public static NameBasketViewModel_Factory create(
      Provider<BasketRepository> basketRepositoryProvider) {
    return new NameBasketViewModel_Factory(basketRepositoryProvider);
  }

  /**
   * Constructs the view model directly from a repository the caller already has, without going
   * through any provider.
   */
  public static NameBasketViewModel newNameBasketViewModel(BasketRepository basketRepository) {
    return new NameBasketViewModel(basketRepository);
  }
}
