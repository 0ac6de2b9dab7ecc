/*
 * Fills the four @Inject fields of ReturnCheckoutActivity for Dagger. injectMembers asks each
 * Provider for a value once per call and writes it straight into the matching field through the
 * static inject methods, which can also be called one at a time. Writing the fields directly means
 * they must be visible from this package; the activity declares them protected.
 */
package com.melreria.melreria.transaction.checkout.returns;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melreria.melreria.invoice.model.InvoiceModel;
import com.melreria.melreria.payment.card.CardPayment;
import com.melreria.melreria.sync.backup.TransactionToFile;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReturnCheckoutActivity_MembersInjector implements MembersInjector<ReturnCheckoutActivity> {
  private final Provider<CardPayment> cardPaymentProvider;

  private final Provider<InvoiceModel> invoiceModelProvider;

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  private final Provider<TransactionToFile> transactionToFileProvider;

  public ReturnCheckoutActivity_MembersInjector(
      Provider<CardPayment> cardPaymentProvider,
      Provider<InvoiceModel> invoiceModelProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<TransactionToFile> transactionToFileProvider) {
    this.cardPaymentProvider = cardPaymentProvider;
    this.invoiceModelProvider = invoiceModelProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.transactionToFileProvider = transactionToFileProvider;
  }

  /**
   * Static factory that does the same as the constructor, taking the providers in the same order.
   */
  public static MembersInjector<ReturnCheckoutActivity> create(
      Provider<CardPayment> cardPaymentProvider,
      Provider<InvoiceModel> invoiceModelProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<TransactionToFile> transactionToFileProvider) {
    return new ReturnCheckoutActivity_MembersInjector(
        cardPaymentProvider,
        invoiceModelProvider,
        crashlyticsProvider,
        transactionToFileProvider);
  }

  @Override
  public void injectMembers(ReturnCheckoutActivity instance) {
    // get() runs on every injection, so whether the activity gets a new object or a shared one
    // depends on each provider's scope, not on this class.
    injectCardPayment(instance, cardPaymentProvider.get());
    injectInvoiceModel(instance, invoiceModelProvider.get());
    injectCrashlytics(instance, crashlyticsProvider.get());
    injectTransactionToFile(instance, transactionToFileProvider.get());
  }

  public static void injectCardPayment(ReturnCheckoutActivity instance, CardPayment cardPayment) {
    instance.cardPayment = cardPayment;
  }

  public static void injectInvoiceModel(ReturnCheckoutActivity instance,
      InvoiceModel invoiceModel) {
    instance.invoiceModel = invoiceModel;
  }

  public static void injectCrashlytics(ReturnCheckoutActivity instance,
      FirebaseCrashlytics crashlytics) {
    instance.crashlytics = crashlytics;
  }

  public static void injectTransactionToFile(ReturnCheckoutActivity instance,
      TransactionToFile transactionToFile) {
    instance.transactionToFile = transactionToFile;
  }
}
