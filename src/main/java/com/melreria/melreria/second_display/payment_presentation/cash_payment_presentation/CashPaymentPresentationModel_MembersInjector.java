/*
 * Sets the logger field of an already constructed CashPaymentPresentationModel. Both injectMembers
 * and the factory go through the same static setter.
 */
package com.melreria.melreria.second_display.payment_presentation.cash_payment_presentation;

import com.melreria.melreria.logging.LogglyLoggerContextFree;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CashPaymentPresentationModel_MembersInjector implements MembersInjector<CashPaymentPresentationModel> {
  private final Provider<LogglyLoggerContextFree> logglyLoggerProvider;

  public CashPaymentPresentationModel_MembersInjector(
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    this.logglyLoggerProvider = logglyLoggerProvider;
  }

  public static MembersInjector<CashPaymentPresentationModel> create(
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    return new CashPaymentPresentationModel_MembersInjector(logglyLoggerProvider);
  }

  @Override
  public void injectMembers(CashPaymentPresentationModel instance) {
    injectLogglyLogger(instance, logglyLoggerProvider.get());
  }

  /**
   * Assigns the field directly, with no null check.
   */
  public static void injectLogglyLogger(CashPaymentPresentationModel instance,
      LogglyLoggerContextFree logglyLogger) {
    instance.logglyLogger = logglyLogger;
  }
}
