/*
 * Sets the logger field of an already constructed VoucherPaymentPresentationModel. The static
 * setter is shared with the factory, so both paths assign the field the same way.
 */
package com.melreria.melreria.second_display.payment_presentation.voucher_payment_presentation;

import com.melreria.melreria.logging.LogglyLoggerContextFree;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VoucherPaymentPresentationModel_MembersInjector implements MembersInjector<VoucherPaymentPresentationModel> {
  private final Provider<LogglyLoggerContextFree> logglyLoggerProvider;

  public VoucherPaymentPresentationModel_MembersInjector(
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    this.logglyLoggerProvider = logglyLoggerProvider;
  }

  public static MembersInjector<VoucherPaymentPresentationModel> create(
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    return new VoucherPaymentPresentationModel_MembersInjector(logglyLoggerProvider);
  }

  @Override
  public void injectMembers(VoucherPaymentPresentationModel instance) {
    injectLogglyLogger(instance, logglyLoggerProvider.get());
  }

  /**
   * Writes the given value straight into the field, null included.
   */
  public static void injectLogglyLogger(VoucherPaymentPresentationModel instance,
      LogglyLoggerContextFree logglyLogger) {
    instance.logglyLogger = logglyLogger;
  }
}
