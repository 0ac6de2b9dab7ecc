/*
 * Builds VoucherPaymentPresentationModel objects. The initial transaction payment goes into the
 * constructor, and the logger is assigned afterwards through the members injector's static setter.
 * get() forwards the stored providers to provideInstance. create only pairs the providers.
 * newVoucherPaymentPresentationModel builds from a given payment without setting a logger.
 */
package com.melreria.melreria.second_display.payment_presentation.voucher_payment_presentation;

import com.melreria.melreria.logging.LogglyLoggerContextFree;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VoucherPaymentPresentationModel_Factory implements Factory<VoucherPaymentPresentationModel> {
  private final Provider<TransactionPayment> initialTransactionPaymentProvider;

  private final Provider<LogglyLoggerContextFree> logglyLoggerProvider;

  public VoucherPaymentPresentationModel_Factory(
      Provider<TransactionPayment> initialTransactionPaymentProvider,
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    this.initialTransactionPaymentProvider = initialTransactionPaymentProvider;
    this.logglyLoggerProvider = logglyLoggerProvider;
  }

  @Override
  public VoucherPaymentPresentationModel get() {
    return provideInstance(initialTransactionPaymentProvider, logglyLoggerProvider);
  }

  public static VoucherPaymentPresentationModel provideInstance(
      Provider<TransactionPayment> initialTransactionPaymentProvider,
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    // The payment is fetched first and fixed at construction. The logger provider is asked only
    // afterwards, and this factory sets the field only once the constructor has returned.
    VoucherPaymentPresentationModel instance = new VoucherPaymentPresentationModel(initialTransactionPaymentProvider.get());
    VoucherPaymentPresentationModel_MembersInjector.injectLogglyLogger(instance, logglyLoggerProvider.get());
    return instance;
  }

  public static VoucherPaymentPresentationModel_Factory create(
      Provider<TransactionPayment> initialTransactionPaymentProvider,
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    return new VoucherPaymentPresentationModel_Factory(initialTransactionPaymentProvider, logglyLoggerProvider);
  }

  /**
   * Takes the payment directly from the caller and leaves the logger field for later injection.
   */
  public static VoucherPaymentPresentationModel newVoucherPaymentPresentationModel(
      TransactionPayment initialTransactionPayment) {
    return new VoucherPaymentPresentationModel(initialTransactionPayment);
  }
}
