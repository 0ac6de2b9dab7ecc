/*
 * Supplies a ShoppingCartCustomerDisplay by calling
 * ShoppingCartModule.providesShoppingCartCustomerDisplay with a TransactionCartViewModel, a
 * RennetroPrintService and a BasketRepository. get() hands the stored module and providers to
 * provideInstance. provideInstance resolves each provider on every call and passes the results to
 * the proxy method. The proxy turns a null result from the module into a NullPointerException.
 */
package com.melreria.melreria.transaction.cart.di;

import com.melreria.melreria.printer.RennetroPrintService;
import com.melreria.melreria.transaction.cart.TransactionCartViewModel;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;
import com.melreria.melreria.transaction.cart.presentation.display.ShoppingCartCustomerDisplay;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ShoppingCartModule_ProvidesShoppingCartCustomerDisplayFactory implements Factory<ShoppingCartCustomerDisplay> {
  private final ShoppingCartModule module;

  private final Provider<TransactionCartViewModel> transactionCartViewModelProvider;

  private final Provider<RennetroPrintService> printServiceProvider;

  private final Provider<BasketRepository> basketRepositoryProvider;

  /**
   * Only stores the module and providers. None of them is called until get() or provideInstance
   * runs.
   */
  public ShoppingCartModule_ProvidesShoppingCartCustomerDisplayFactory(ShoppingCartModule module,
      Provider<TransactionCartViewModel> transactionCartViewModelProvider,
      Provider<RennetroPrintService> printServiceProvider,
      Provider<BasketRepository> basketRepositoryProvider) {
    this.module = module;
    this.transactionCartViewModelProvider = transactionCartViewModelProvider;
    this.printServiceProvider = printServiceProvider;
    this.basketRepositoryProvider = basketRepositoryProvider;
  }

  @Override
  public ShoppingCartCustomerDisplay get() {
    // No instance is cached here, so each call builds dependencies from the providers and calls
    // the module again. Any sharing comes from the providers' own scope.
    return provideInstance(module, transactionCartViewModelProvider, printServiceProvider, basketRepositoryProvider);
  }

  public static ShoppingCartCustomerDisplay provideInstance(ShoppingCartModule module,
      Provider<TransactionCartViewModel> transactionCartViewModelProvider,
      Provider<RennetroPrintService> printServiceProvider,
      Provider<BasketRepository> basketRepositoryProvider) {
    // All providers are resolved before the module method runs. If any throws, the module is
    // never called.
    return proxyProvidesShoppingCartCustomerDisplay(module, transactionCartViewModelProvider.get(), printServiceProvider.get(), basketRepositoryProvider.get());
  }

  /**
   * Returns a new factory on each call, unlike factories whose targets have no dependencies.
   */
  public static ShoppingCartModule_ProvidesShoppingCartCustomerDisplayFactory create(
      ShoppingCartModule module, Provider<TransactionCartViewModel> transactionCartViewModelProvider,
      Provider<RennetroPrintService> printServiceProvider,
      Provider<BasketRepository> basketRepositoryProvider) {
    return new ShoppingCartModule_ProvidesShoppingCartCustomerDisplayFactory(module, transactionCartViewModelProvider, printServiceProvider, basketRepositoryProvider);
  }

  /**
   * Lets callers that already hold the three dependencies skip the providers. A null module
   * instance fails on the method call, before the null check.
   */
  public static ShoppingCartCustomerDisplay proxyProvidesShoppingCartCustomerDisplay(
      ShoppingCartModule instance, TransactionCartViewModel transactionCartViewModel,
      RennetroPrintService printService,
      BasketRepository basketRepository) {
    return Preconditions.checkNotNull(instance.providesShoppingCartCustomerDisplay(transactionCartViewModel, printService, basketRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
