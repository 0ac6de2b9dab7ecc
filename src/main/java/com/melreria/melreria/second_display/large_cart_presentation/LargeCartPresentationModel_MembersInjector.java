/*
 * Fills the two injectable fields of an already constructed LargeCartPresentationModel.
 * injectMembers pulls one value from each stored provider and hands it to the static setters,
 * which assign the fields directly. The factory in the same package calls these same setters, so
 * both routes set the fields the same way.
 */
package com.melreria.melreria.second_display.large_cart_presentation;

import com.melreria.melreria.logging.LogglyLoggerContextFree;
import com.melreria.melreria.transaction.cart.TransactionCartViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LargeCartPresentationModel_MembersInjector implements MembersInjector<LargeCartPresentationModel> {
  private final Provider<TransactionCartViewModel> transactionCartViewModelProvider;

  private final Provider<LogglyLoggerContextFree> logglyLoggerProvider;

  public LargeCartPresentationModel_MembersInjector(
      Provider<TransactionCartViewModel> transactionCartViewModelProvider,
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    this.transactionCartViewModelProvider = transactionCartViewModelProvider;
    this.logglyLoggerProvider = logglyLoggerProvider;
  }

  public static MembersInjector<LargeCartPresentationModel> create(
      Provider<TransactionCartViewModel> transactionCartViewModelProvider,
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    return new LargeCartPresentationModel_MembersInjector(transactionCartViewModelProvider, logglyLoggerProvider);
  }

  /**
   * Asks both providers again on every call and overwrites whatever the fields held, so a second
   * call replaces the cart view model and the logger.
   */
  @Override
  public void injectMembers(LargeCartPresentationModel instance) {
    injectTransactionCartViewModel(instance, transactionCartViewModelProvider.get());
    injectLogglyLogger(instance, logglyLoggerProvider.get());
  }

  /**
   * Has no check, so whatever value is passed, null included, is stored unchanged.
   */
  public static void injectTransactionCartViewModel(LargeCartPresentationModel instance,
      TransactionCartViewModel transactionCartViewModel) {
    instance.transactionCartViewModel = transactionCartViewModel;
  }

  public static void injectLogglyLogger(LargeCartPresentationModel instance,
      LogglyLoggerContextFree logglyLogger) {
    instance.logglyLogger = logglyLogger;
  }
}
