/*
 * Dagger factory for ShoppingCartViewModel, built from a BasketRepository and a Logger. create
 * keeps the providers, get routes through provideInstance to resolve them and construct a new view
 * model per call, and newShoppingCartViewModel accepts dependencies that are already resolved.
 */
package com.melreria.melreria.transaction.cart.viewmodel;

import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShoppingCartViewModel_Factory implements Factory<ShoppingCartViewModel> {
  private final Provider<BasketRepository> basketRepositoryProvider;

  private final Provider<Logger> loggerProvider;

  public ShoppingCartViewModel_Factory(Provider<BasketRepository> basketRepositoryProvider,
      Provider<Logger> loggerProvider) {
    this.basketRepositoryProvider = basketRepositoryProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public ShoppingCartViewModel get() {
    return provideInstance(basketRepositoryProvider, loggerProvider);
  }

  public static ShoppingCartViewModel provideInstance(
      Provider<BasketRepository> basketRepositoryProvider, Provider<Logger> loggerProvider) {
    // Each call resolves the repository and logger providers anew before constructing.
    return new ShoppingCartViewModel(basketRepositoryProvider.get(), loggerProvider.get());
  }

  public static ShoppingCartViewModel_Factory create(
      Provider<BasketRepository> basketRepositoryProvider, Provider<Logger> loggerProvider) {
    return new ShoppingCartViewModel_Factory(basketRepositoryProvider, loggerProvider);
  }

  /**
   * Takes resolved dependencies, bypassing the providers.
   */
  public static ShoppingCartViewModel newShoppingCartViewModel(BasketRepository basketRepository,
      Logger logger) {
    return new ShoppingCartViewModel(basketRepository, logger);
  }
}
