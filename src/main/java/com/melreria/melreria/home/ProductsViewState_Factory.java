/*
 * Dagger factory that builds a new ProductsViewState on each get call, taking its single
 * BasketHolderTypeEvent dependency from the stored provider at that moment.
 */
package com.melreria.melreria.home;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductsViewState_Factory implements Factory<ProductsViewState> {
  private final Provider<BasketHolderTypeEvent> basketHolderTypeEventProvider;

  public ProductsViewState_Factory(Provider<BasketHolderTypeEvent> basketHolderTypeEventProvider) {
    this.basketHolderTypeEventProvider = basketHolderTypeEventProvider;
  }

  @Override
  public ProductsViewState get() {
    // The provider is asked on every call, so each view state receives whatever instance the
    // provider yields then.
    return provideInstance(basketHolderTypeEventProvider);
  }

  public static ProductsViewState provideInstance(
      Provider<BasketHolderTypeEvent> basketHolderTypeEventProvider) {
    return new ProductsViewState(basketHolderTypeEventProvider.get());
  }

  public static ProductsViewState_Factory create(
      Provider<BasketHolderTypeEvent> basketHolderTypeEventProvider) {
    return new ProductsViewState_Factory(basketHolderTypeEventProvider);
  }

  /**
   * Takes a ready value instead of a provider, for callers that already hold the event.
   */
  public static ProductsViewState newProductsViewState(BasketHolderTypeEvent basketHolderTypeEvent) {
    return new ProductsViewState(basketHolderTypeEvent);
  }
}
