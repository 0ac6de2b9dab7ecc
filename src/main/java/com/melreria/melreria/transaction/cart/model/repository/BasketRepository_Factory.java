/*
 * Builds a BasketRepository around a BasketDao supplied by the injected provider.
 */
package com.melreria.melreria.transaction.cart.model.repository;

import com.melreria.melreria.transaction.cart.model.database.BasketDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BasketRepository_Factory implements Factory<BasketRepository> {
  private final Provider<BasketDao> basketDaoProvider;

  public BasketRepository_Factory(Provider<BasketDao> basketDaoProvider) {
    this.basketDaoProvider = basketDaoProvider;
  }

  @Override
  public BasketRepository get() {
    return provideInstance(basketDaoProvider);
  }

  public static BasketRepository provideInstance(Provider<BasketDao> basketDaoProvider) {
    // The DAO is requested from the provider on each call, so every call makes a new repository.
    // Whether repositories share a DAO depends on that provider.
    return new BasketRepository(basketDaoProvider.get());
  }

  public static BasketRepository_Factory create(Provider<BasketDao> basketDaoProvider) {
    return new BasketRepository_Factory(basketDaoProvider);
  }

  /**
   * Lets callers that already have a BasketDao skip the provider.
   */
  public static BasketRepository newBasketRepository(BasketDao basketDao) {
    return new BasketRepository(basketDao);
  }
}
