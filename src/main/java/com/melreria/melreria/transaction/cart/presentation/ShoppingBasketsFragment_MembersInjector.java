/*
 * Fills three package-visible fields of a ShoppingBasketsFragment: its ShoppingBasketsViewModel, a
 * ProductsViewModel and a BasketHelper, each taken from its own provider. injectMembers resolves
 * and assigns them in that order. The static inject methods let one field be set on its own with
 * an instance the caller already holds.
 */
package com.melreria.melreria.transaction.cart.presentation;

import com.melreria.melreria.home.ProductsViewModel;
import com.melreria.melreria.transaction.cart.model.data.BasketHelper;
import com.melreria.melreria.transaction.cart.viewmodel.ShoppingBasketsViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShoppingBasketsFragment_MembersInjector implements MembersInjector<ShoppingBasketsFragment> {
  private final Provider<ShoppingBasketsViewModel> viewModelProvider;

  private final Provider<ProductsViewModel> productsViewModelProvider;

  private final Provider<BasketHelper> basketHelperProvider;

  public ShoppingBasketsFragment_MembersInjector(
      Provider<ShoppingBasketsViewModel> viewModelProvider,
      Provider<ProductsViewModel> productsViewModelProvider,
      Provider<BasketHelper> basketHelperProvider) {
    this.viewModelProvider = viewModelProvider;
    this.productsViewModelProvider = productsViewModelProvider;
    this.basketHelperProvider = basketHelperProvider;
  }

  /**
   * Returns a new injector each time. The providers are only stored and are not called until
   * injectMembers runs.
   */
  public static MembersInjector<ShoppingBasketsFragment> create(
      Provider<ShoppingBasketsViewModel> viewModelProvider,
      Provider<ProductsViewModel> productsViewModelProvider,
      Provider<BasketHelper> basketHelperProvider) {
    return new ShoppingBasketsFragment_MembersInjector(viewModelProvider, productsViewModelProvider, basketHelperProvider);
  }

  @Override
  public void injectMembers(ShoppingBasketsFragment instance) {
    // Each provider is called once per injection. If one throws, the fields assigned before it
    // stay set and the ones after it are left untouched.
    injectViewModel(instance, viewModelProvider.get());
    injectProductsViewModel(instance, productsViewModelProvider.get());
    injectBasketHelper(instance, basketHelperProvider.get());
  }

  public static void injectViewModel(ShoppingBasketsFragment instance,
      ShoppingBasketsViewModel viewModel) {
    // Plain assignment: it stores whatever it is given, null included, and a later injection
    // overwrites it.
    instance.viewModel = viewModel;
  }

  public static void injectProductsViewModel(ShoppingBasketsFragment instance,
      ProductsViewModel productsViewModel) {
    instance.productsViewModel = productsViewModel;
  }

  public static void injectBasketHelper(ShoppingBasketsFragment instance,
      BasketHelper basketHelper) {
    instance.basketHelper = basketHelper;
  }
}
