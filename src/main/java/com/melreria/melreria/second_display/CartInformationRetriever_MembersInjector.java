/*
 * Fills the basketRepository field of a CartInformationRetriever that already exists, for Dagger.
 * The static injectBasketRepository is shared with CartInformationRetriever_Factory, which calls
 * it right after constructing a new retriever.
 */
package com.melreria.melreria.second_display;

import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CartInformationRetriever_MembersInjector implements MembersInjector<CartInformationRetriever> {
  private final Provider<BasketRepository> basketRepositoryProvider;

  public CartInformationRetriever_MembersInjector(
      Provider<BasketRepository> basketRepositoryProvider) {
    this.basketRepositoryProvider = basketRepositoryProvider;
  }

  public static MembersInjector<CartInformationRetriever> create(
      Provider<BasketRepository> basketRepositoryProvider) {
    return new CartInformationRetriever_MembersInjector(basketRepositoryProvider);
  }

  @Override
  public void injectMembers(CartInformationRetriever instance) {
    // Asks the provider for a value on every call, so whether repeated injections share one
    // repository depends on the provider's scope.
    injectBasketRepository(instance, basketRepositoryProvider.get());
  }

  public static void injectBasketRepository(CartInformationRetriever instance,
      BasketRepository basketRepository) {
    // Direct field assignment requires basketRepository to be visible from this package, since no
    // setter is used.
    instance.basketRepository = basketRepository;
  }
}
