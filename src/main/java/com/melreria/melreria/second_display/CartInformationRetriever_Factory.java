/*
 * Builds CartInformationRetriever instances for Dagger. Each instance is created with its no-arg
 * constructor, and then its basketRepository field is filled with a value from the
 * BasketRepository provider.
 */
package com.melreria.melreria.second_display;

import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CartInformationRetriever_Factory implements Factory<CartInformationRetriever> {
  private final Provider<BasketRepository> basketRepositoryProvider;

  public CartInformationRetriever_Factory(Provider<BasketRepository> basketRepositoryProvider) {
    this.basketRepositoryProvider = basketRepositoryProvider;
  }

  @Override
  public CartInformationRetriever get() {
    // Nothing is cached here, so each call builds a new retriever and asks the provider for a
    // repository again.
    return provideInstance(basketRepositoryProvider);
  }

  public static CartInformationRetriever provideInstance(
      Provider<BasketRepository> basketRepositoryProvider) {
    // Construction and injection are separate steps: the object exists with an unset repository
    // until the next line assigns it.
    CartInformationRetriever instance = newCartInformationRetriever();
    CartInformationRetriever_MembersInjector.injectBasketRepository(instance, basketRepositoryProvider.get());
    return instance;
  }

  /**
   * Only wraps the provider; no instance is built until get is called.
   */
  public static CartInformationRetriever_Factory create(
      Provider<BasketRepository> basketRepositoryProvider) {
    return new CartInformationRetriever_Factory(basketRepositoryProvider);
  }

  public static CartInformationRetriever newCartInformationRetriever() {
    return new CartInformationRetriever();
  }
}
