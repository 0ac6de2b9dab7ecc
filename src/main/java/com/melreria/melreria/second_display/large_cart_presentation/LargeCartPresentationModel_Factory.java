/*
 * Builds LargeCartPresentationModel objects for Dagger in two steps. The no-argument constructor
 * creates the object, then the cart view model and the logger are taken from their providers and
 * written into its fields through the members injector's static setters. get() forwards the stored
 * providers to provideInstance.
 */
package com.melreria.melreria.second_display.large_cart_presentation;

import com.melreria.melreria.logging.LogglyLoggerContextFree;
import com.melreria.melreria.transaction.cart.TransactionCartViewModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LargeCartPresentationModel_Factory implements Factory<LargeCartPresentationModel> {
  private final Provider<TransactionCartViewModel> transactionCartViewModelProvider;

  private final Provider<LogglyLoggerContextFree> logglyLoggerProvider;

  public LargeCartPresentationModel_Factory(
      Provider<TransactionCartViewModel> transactionCartViewModelProvider,
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    this.transactionCartViewModelProvider = transactionCartViewModelProvider;
    this.logglyLoggerProvider = logglyLoggerProvider;
  }

  @Override
  public LargeCartPresentationModel get() {
    return provideInstance(transactionCartViewModelProvider, logglyLoggerProvider);
  }

  /**
   * The object must exist before its fields can be set. Each build calls each provider's get()
   * once, cart view model first, then logger.
   */
  public static LargeCartPresentationModel provideInstance(
      Provider<TransactionCartViewModel> transactionCartViewModelProvider,
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    LargeCartPresentationModel instance = new LargeCartPresentationModel();
    LargeCartPresentationModel_MembersInjector.injectTransactionCartViewModel(instance, transactionCartViewModelProvider.get());
    LargeCartPresentationModel_MembersInjector.injectLogglyLogger(instance, logglyLoggerProvider.get());
    return instance;
  }

  /**
   * Only wraps the two providers; nothing is fetched from them until get() is called.
   */
  public static LargeCartPresentationModel_Factory create(
      Provider<TransactionCartViewModel> transactionCartViewModelProvider,
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    return new LargeCartPresentationModel_Factory(transactionCartViewModelProvider, logglyLoggerProvider);
  }

  /**
   * Returns an object whose two injected fields this method never assigns, so the caller has to
   * set them, for example with the members injector's static setters.
   */
  public static LargeCartPresentationModel newLargeCartPresentationModel() {
    return new LargeCartPresentationModel();
  }
}
