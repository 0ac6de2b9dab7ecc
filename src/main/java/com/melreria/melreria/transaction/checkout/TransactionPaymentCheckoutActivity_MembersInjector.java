/*
 * Implements dagger.MembersInjector to fill the dependency fields of a
 * TransactionPaymentCheckoutActivity. It holds one javax.inject.Provider per dependency.
 * injectMembers asks each provider for a value and assigns it straight to the matching activity
 * field. The static inject methods set a single field each, so they can also be called one at a
 * time.
 */
package com.melreria.melreria.transaction.checkout;

import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.logging.LogglyLogger;
import com.melreria.melreria.payment.card.CardPayment;
import com.melreria.melreria.printer.RennetroPrintService;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes the activity's fields directly, so those fields must be accessible from this package.
 */
public final class TransactionPaymentCheckoutActivity_MembersInjector implements MembersInjector<TransactionPaymentCheckoutActivity> {
  private final Provider<CardPayment> cardPaymentProvider;

  private final Provider<RennetroPrintService> printerProvider;

  private final Provider<CheckoutClientDisplay> checkoutClientDisplayProvider;

  private final Provider<SumUpConfigRepository> sumUpConfigRepositoryProvider;

  private final Provider<BasketRepository> basketRepositoryProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<TransactionToFile> transactionToFileProvider;

  private final Provider<LogglyLogger> logglyLoggerProvider;

  /**
   * Only stores the providers; no value is obtained until injectMembers runs.
   */
  public TransactionPaymentCheckoutActivity_MembersInjector(
      Provider<CardPayment> cardPaymentProvider,
      Provider<RennetroPrintService> printerProvider,
      Provider<CheckoutClientDisplay> checkoutClientDisplayProvider,
      Provider<SumUpConfigRepository> sumUpConfigRepositoryProvider,
      Provider<BasketRepository> basketRepositoryProvider,
      Provider<Logger> loggerProvider,
      Provider<TransactionToFile> transactionToFileProvider,
      Provider<LogglyLogger> logglyLoggerProvider) {
    this.cardPaymentProvider = cardPaymentProvider;
    this.printerProvider = printerProvider;
    this.checkoutClientDisplayProvider = checkoutClientDisplayProvider;
    this.sumUpConfigRepositoryProvider = sumUpConfigRepositoryProvider;
    this.basketRepositoryProvider = basketRepositoryProvider;
    this.loggerProvider = loggerProvider;
    this.transactionToFileProvider = transactionToFileProvider;
    this.logglyLoggerProvider = logglyLoggerProvider;
  }

  /**
   * Static factory that takes the same eight providers in the same order as the constructor.
   */
  public static MembersInjector<TransactionPaymentCheckoutActivity> create(
      Provider<CardPayment> cardPaymentProvider,
      Provider<RennetroPrintService> printerProvider,
      Provider<CheckoutClientDisplay> checkoutClientDisplayProvider,
      Provider<SumUpConfigRepository> sumUpConfigRepositoryProvider,
      Provider<BasketRepository> basketRepositoryProvider,
      Provider<Logger> loggerProvider,
      Provider<TransactionToFile> transactionToFileProvider,
      Provider<LogglyLogger> logglyLoggerProvider) {
    return new TransactionPaymentCheckoutActivity_MembersInjector(
        cardPaymentProvider,
        printerProvider,
        checkoutClientDisplayProvider,
        sumUpConfigRepositoryProvider,
        basketRepositoryProvider,
        loggerProvider,
        transactionToFileProvider,
        logglyLoggerProvider);
  }

  /**
   * Calls get on every provider each time it runs, so whether an activity receives a new or a
   * shared object depends on how each provider is bound; fields are assigned in the order listed.
   */
  @Override
  public void injectMembers(TransactionPaymentCheckoutActivity instance) {
    injectCardPayment(instance, cardPaymentProvider.get());
    injectPrinter(instance, printerProvider.get());
    injectCheckoutClientDisplay(instance, checkoutClientDisplayProvider.get());
    injectSumUpConfigRepository(instance, sumUpConfigRepositoryProvider.get());
    injectBasketRepository(instance, basketRepositoryProvider.get());
    injectLogger(instance, loggerProvider.get());
    injectTransactionToFile(instance, transactionToFileProvider.get());
    injectLogglyLogger(instance, logglyLoggerProvider.get());
  }

  /**
   * Plain field assignment with no check, so a null value is stored as null.
   */
  public static void injectCardPayment(TransactionPaymentCheckoutActivity instance,
      CardPayment cardPayment) {
    instance.cardPayment = cardPayment;
  }

  public static void injectPrinter(TransactionPaymentCheckoutActivity instance,
      RennetroPrintService printer) {
    instance.printer = printer;
  }

  public static void injectCheckoutClientDisplay(TransactionPaymentCheckoutActivity instance,
      CheckoutClientDisplay checkoutClientDisplay) {
    instance.checkoutClientDisplay = checkoutClientDisplay;
  }

  public static void injectSumUpConfigRepository(TransactionPaymentCheckoutActivity instance,
      SumUpConfigRepository sumUpConfigRepository) {
    instance.sumUpConfigRepository = sumUpConfigRepository;
  }

  public static void injectBasketRepository(TransactionPaymentCheckoutActivity instance,
      BasketRepository basketRepository) {
    instance.basketRepository = basketRepository;
  }

  public static void injectLogger(TransactionPaymentCheckoutActivity instance, Logger logger) {
    instance.logger = logger;
  }

  public static void injectTransactionToFile(TransactionPaymentCheckoutActivity instance,
      TransactionToFile transactionToFile) {
    instance.transactionToFile = transactionToFile;
  }

  public static void injectLogglyLogger(TransactionPaymentCheckoutActivity instance,
      LogglyLogger logglyLogger) {
    instance.logglyLogger = logglyLogger;
  }
}
