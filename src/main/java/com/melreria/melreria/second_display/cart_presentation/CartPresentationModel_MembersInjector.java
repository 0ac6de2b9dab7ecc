/*
 * Fills the transactionCartViewModel and logglyLogger fields of a CartPresentationModel that
 * already exists, for Dagger. The two static inject methods are also called by
 * CartPresentationModel_Factory right after it constructs a model, so both injection paths assign
 * the same fields in the same order.
 */
package com.melreria.melreria.second_display.cart_presentation;

import com.melreria.melreria.logging.LogglyLoggerContextFree;
import com.melreria.melreria.transaction.cart.TransactionCartViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CartPresentationModel_MembersInjector implements MembersInjector<CartPresentationModel> {
  private final Provider<TransactionCartViewModel> transactionCartViewModelProvider;

  private final Provider<LogglyLoggerContextFree> logglyLoggerProvider;

  public CartPresentationModel_MembersInjector(
      Provider<TransactionCartViewModel> transactionCartViewModelProvider,
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    this.transactionCartViewModelProvider = transactionCartViewModelProvider;
    this.logglyLoggerProvider = logglyLoggerProvider;
  }

  public static MembersInjector<CartPresentationModel> create(
      Provider<TransactionCartViewModel> transactionCartViewModelProvider,
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    return new CartPresentationModel_MembersInjector(transactionCartViewModelProvider, logglyLoggerProvider);
  }

  @Override
  public void injectMembers(CartPresentationModel instance) {
    // The view model is fetched and assigned before the logger, the same order the factory uses;
    // each provider is asked for a value on every call.
    injectTransactionCartViewModel(instance, transactionCartViewModelProvider.get());
    injectLogglyLogger(instance, logglyLoggerProvider.get());
  }

  public static void injectTransactionCartViewModel(CartPresentationModel instance,
      TransactionCartViewModel transactionCartViewModel) {
    // Direct field assignment requires transactionCartViewModel to be visible from this package,
    // since no setter is used.
    instance.transactionCartViewModel = transactionCartViewModel;
  }

  public static void injectLogglyLogger(CartPresentationModel instance,
      LogglyLoggerContextFree logglyLogger) {
    // Assigns the logger field directly, so logglyLogger must likewise be visible from this
    // package.
    instance.logglyLogger = logglyLogger;
  }
}
