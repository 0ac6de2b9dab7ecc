/*
 * A Dagger MembersInjector that fills six fields of ShoppingCartFragment from Providers.
 * injectMembers asks each provider for an instance once per call, in a fixed order, and passes
 * each one to a static helper that writes the matching fragment field. Those fields are written
 * directly from this class in the same package, so they cannot be private.
 */
package com.melreria.melreria.transaction.cart.presentation;

import com.melreria.melreria.home.ProductsViewModel;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.transaction.cart.TransactionCartViewModel;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;
import com.melreria.melreria.transaction.cart.presentation.display.ShoppingCartCustomerDisplay;
import com.melreria.melreria.transaction.cart.viewmodel.ShoppingCartViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShoppingCartFragment_MembersInjector implements MembersInjector<ShoppingCartFragment> {
  private final Provider<TransactionCartViewModel> viewModelProvider;

  private final Provider<BasketRepository> basketRepositoryProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<ShoppingCartCustomerDisplay> shoppingCartCustomerDisplayProvider;

  private final Provider<ProductsViewModel> productsViewModelProvider;

  private final Provider<ShoppingCartViewModel> shoppingCartViewModelProvider;

  /**
   * Stores the six providers in the same order that create and injectMembers use. Nothing is
   * fetched until injectMembers runs.
   */
  public ShoppingCartFragment_MembersInjector(Provider<TransactionCartViewModel> viewModelProvider,
      Provider<BasketRepository> basketRepositoryProvider, Provider<Logger> loggerProvider,
      Provider<ShoppingCartCustomerDisplay> shoppingCartCustomerDisplayProvider,
      Provider<ProductsViewModel> productsViewModelProvider,
      Provider<ShoppingCartViewModel> shoppingCartViewModelProvider) {
    this.viewModelProvider = viewModelProvider;
    this.basketRepositoryProvider = basketRepositoryProvider;
    this.loggerProvider = loggerProvider;
    this.shoppingCartCustomerDisplayProvider = shoppingCartCustomerDisplayProvider;
    this.productsViewModelProvider = productsViewModelProvider;
    this.shoppingCartViewModelProvider = shoppingCartViewModelProvider;
  }

  /**
   * Static factory that takes the providers in the same order as the constructor and does nothing
   * beyond calling it.
   */
  public static MembersInjector<ShoppingCartFragment> create(
      Provider<TransactionCartViewModel> viewModelProvider,
      Provider<BasketRepository> basketRepositoryProvider, Provider<Logger> loggerProvider,
      Provider<ShoppingCartCustomerDisplay> shoppingCartCustomerDisplayProvider,
      Provider<ProductsViewModel> productsViewModelProvider,
      Provider<ShoppingCartViewModel> shoppingCartViewModelProvider) {
    return new ShoppingCartFragment_MembersInjector(viewModelProvider, basketRepositoryProvider, loggerProvider, shoppingCartCustomerDisplayProvider, productsViewModelProvider, shoppingCartViewModelProvider);
  }

  /**
   * Each call invokes get() on all six providers and assigns the results in field order. Whether a
   * provider returns a shared or a new instance depends on its binding.
   */
  @Override
  public void injectMembers(ShoppingCartFragment instance) {
    injectViewModel(instance, viewModelProvider.get());
    injectBasketRepository(instance, basketRepositoryProvider.get());
    injectLogger(instance, loggerProvider.get());
    injectShoppingCartCustomerDisplay(instance, shoppingCartCustomerDisplayProvider.get());
    injectProductsViewModel(instance, productsViewModelProvider.get());
    injectShoppingCartViewModel(instance, shoppingCartViewModelProvider.get());
  }

  /**
   * The static injectors each assign one field and can be called on their own, without going
   * through injectMembers.
   */
  public static void injectViewModel(ShoppingCartFragment instance,
      TransactionCartViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectBasketRepository(ShoppingCartFragment instance,
      BasketRepository basketRepository) {
    instance.basketRepository = basketRepository;
  }

  public static void injectLogger(ShoppingCartFragment instance, Logger logger) {
    instance.logger = logger;
  }

  public static void injectShoppingCartCustomerDisplay(ShoppingCartFragment instance,
      ShoppingCartCustomerDisplay shoppingCartCustomerDisplay) {
    instance.shoppingCartCustomerDisplay = shoppingCartCustomerDisplay;
  }

  public static void injectProductsViewModel(ShoppingCartFragment instance,
      ProductsViewModel productsViewModel) {
    instance.productsViewModel = productsViewModel;
  }

  public static void injectShoppingCartViewModel(ShoppingCartFragment instance,
      ShoppingCartViewModel shoppingCartViewModel) {
    instance.shoppingCartViewModel = shoppingCartViewModel;
  }
}
