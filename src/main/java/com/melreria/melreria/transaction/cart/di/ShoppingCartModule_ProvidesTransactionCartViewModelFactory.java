/*
 * Supplies a TransactionCartViewModel by passing a BasketRepository from its provider to
 * ShoppingCartModule.providesTransactionCartViewModel. get() routes through provideInstance, which
 * resolves the repository on every call. The proxy method throws a NullPointerException if the
 * module returns null.
 */
package com.melreria.melreria.transaction.cart.di;

import com.melreria.melreria.transaction.cart.TransactionCartViewModel;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ShoppingCartModule_ProvidesTransactionCartViewModelFactory implements Factory<TransactionCartViewModel> {
  private final ShoppingCartModule module;

  private final Provider<BasketRepository> basketRepositoryProvider;

  public ShoppingCartModule_ProvidesTransactionCartViewModelFactory(ShoppingCartModule module,
      Provider<BasketRepository> basketRepositoryProvider) {
    this.module = module;
    this.basketRepositoryProvider = basketRepositoryProvider;
  }

  @Override
  public TransactionCartViewModel get() {
    return provideInstance(module, basketRepositoryProvider);
  }

  public static TransactionCartViewModel provideInstance(ShoppingCartModule module,
      Provider<BasketRepository> basketRepositoryProvider) {
    // The repository provider is asked on each call. Whether several view models share one
    // repository depends on that provider's scope, not on this factory.
    return proxyProvidesTransactionCartViewModel(module, basketRepositoryProvider.get());
  }

  public static ShoppingCartModule_ProvidesTransactionCartViewModelFactory create(
      ShoppingCartModule module, Provider<BasketRepository> basketRepositoryProvider) {
    return new ShoppingCartModule_ProvidesTransactionCartViewModelFactory(module, basketRepositoryProvider);
  }

  public static TransactionCartViewModel proxyProvidesTransactionCartViewModel(
      ShoppingCartModule instance, BasketRepository basketRepository) {
    // A null from the module stops here with the message below and never reaches the caller.
    return Preconditions.checkNotNull(instance.providesTransactionCartViewModel(basketRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
