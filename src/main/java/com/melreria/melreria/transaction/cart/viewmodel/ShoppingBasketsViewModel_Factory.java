/*
 * Dagger factory that builds ShoppingBasketsViewModel from a BasketRepository and a Logger. create
 * only stores the two providers; each get call resolves both through provideInstance and
 * constructs a new view model. newShoppingBasketsViewModel skips the providers for callers that
 * already hold the dependencies.
 */
package com.melreria.melreria.transaction.cart.viewmodel;

import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShoppingBasketsViewModel_Factory implements Factory<ShoppingBasketsViewModel> {
  private final Provider<BasketRepository> basketRepositoryProvider;

  private final Provider<Logger> loggerProvider;

  public ShoppingBasketsViewModel_Factory(Provider<BasketRepository> basketRepositoryProvider,
      Provider<Logger> loggerProvider) {
    this.basketRepositoryProvider = basketRepositoryProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public ShoppingBasketsViewModel get() {
    return provideInstance(basketRepositoryProvider, loggerProvider);
  }

  public static ShoppingBasketsViewModel provideInstance(
      Provider<BasketRepository> basketRepositoryProvider, Provider<Logger> loggerProvider) {
    // Both providers are resolved here on every call, repository first and then logger, in
    // constructor argument order.
    return new ShoppingBasketsViewModel(basketRepositoryProvider.get(), loggerProvider.get());
  }

  public static ShoppingBasketsViewModel_Factory create(
      Provider<BasketRepository> basketRepositoryProvider, Provider<Logger> loggerProvider) {
    return new ShoppingBasketsViewModel_Factory(basketRepositoryProvider, loggerProvider);
  }

  /**
   * No provider is touched here; the given instances go straight into the constructor.
   */
  public static ShoppingBasketsViewModel newShoppingBasketsViewModel(
      BasketRepository basketRepository, Logger logger) {
    return new ShoppingBasketsViewModel(basketRepository, logger);
  }
}
