/*
 * Builds CashPaymentPresentationModel objects. It constructs with no arguments, then sets the
 * logger through the members injector's static setter. get() forwards the stored provider to
 * provideInstance, and create only wraps it.
 */
package com.melreria.melreria.second_display.payment_presentation.cash_payment_presentation;

import com.melreria.melreria.logging.LogglyLoggerContextFree;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CashPaymentPresentationModel_Factory implements Factory<CashPaymentPresentationModel> {
  private final Provider<LogglyLoggerContextFree> logglyLoggerProvider;

  public CashPaymentPresentationModel_Factory(
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    this.logglyLoggerProvider = logglyLoggerProvider;
  }

  @Override
  public CashPaymentPresentationModel get() {
    return provideInstance(logglyLoggerProvider);
  }

  public static CashPaymentPresentationModel provideInstance(
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    // The object must be constructed before the logger can be assigned, and the logger provider is
    // asked once per build.
    CashPaymentPresentationModel instance = new CashPaymentPresentationModel();
    CashPaymentPresentationModel_MembersInjector.injectLogglyLogger(instance, logglyLoggerProvider.get());
    return instance;
  }

  public static CashPaymentPresentationModel_Factory create(
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    return new CashPaymentPresentationModel_Factory(logglyLoggerProvider);
  }

  /**
   * Returns an object whose logger this method never assigns, so the caller must set it before
   * relying on it.
   */
  public static CashPaymentPresentationModel newCashPaymentPresentationModel() {
    return new CashPaymentPresentationModel();
  }
}
