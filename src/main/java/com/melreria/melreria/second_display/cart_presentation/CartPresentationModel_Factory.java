/*
 * Builds CartPresentationModel instances for Dagger. Each instance is constructed with no
 * arguments, and then its two fields are filled in order: the TransactionCartViewModel first and
 * the LogglyLoggerContextFree logger second. Each value is fetched from its own provider. The
 * field setting reuses the static methods of CartPresentationModel_MembersInjector.
 */
package com.melreria.melreria.second_display.cart_presentation;

import com.melreria.melreria.logging.LogglyLoggerContextFree;
import com.melreria.melreria.transaction.cart.TransactionCartViewModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CartPresentationModel_Factory implements Factory<CartPresentationModel> {
  private final Provider<TransactionCartViewModel> transactionCartViewModelProvider;

  private final Provider<LogglyLoggerContextFree> logglyLoggerProvider;

  public CartPresentationModel_Factory(
      Provider<TransactionCartViewModel> transactionCartViewModelProvider,
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    this.transactionCartViewModelProvider = transactionCartViewModelProvider;
    this.logglyLoggerProvider = logglyLoggerProvider;
  }

  @Override
  public CartPresentationModel get() {
    // Nothing is cached here, so each call returns a new model and asks both providers for a value
    // again.
    return provideInstance(transactionCartViewModelProvider, logglyLoggerProvider);
  }

  public static CartPresentationModel provideInstance(
      Provider<TransactionCartViewModel> transactionCartViewModelProvider,
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    // The model exists with both fields unset until the two injections below run, so nothing may
    // read them before provideInstance returns.
    CartPresentationModel instance = newCartPresentationModel();
    CartPresentationModel_MembersInjector.injectTransactionCartViewModel(instance, transactionCartViewModelProvider.get());
    CartPresentationModel_MembersInjector.injectLogglyLogger(instance, logglyLoggerProvider.get());
    return instance;
  }

  /**
   * Only stores the two providers; no model or dependency is created until get is called.
   */
  public static CartPresentationModel_Factory create(
      Provider<TransactionCartViewModel> transactionCartViewModelProvider,
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    return new CartPresentationModel_Factory(transactionCartViewModelProvider, logglyLoggerProvider);
  }

  public static CartPresentationModel newCartPresentationModel() {
    return new CartPresentationModel();
  }
}
