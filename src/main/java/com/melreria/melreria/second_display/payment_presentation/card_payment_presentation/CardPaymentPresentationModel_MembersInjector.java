/*
 * Sets the logger field of an already constructed CardPaymentPresentationModel. The static setter
 * is shared with the factory, so both paths assign the field identically.
 */
package com.melreria.melreria.second_display.payment_presentation.card_payment_presentation;

import com.melreria.melreria.logging.LogglyLoggerContextFree;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardPaymentPresentationModel_MembersInjector implements MembersInjector<CardPaymentPresentationModel> {
  private final Provider<LogglyLoggerContextFree> logglyLoggerProvider;

  public CardPaymentPresentationModel_MembersInjector(
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    this.logglyLoggerProvider = logglyLoggerProvider;
  }

  public static MembersInjector<CardPaymentPresentationModel> create(
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    return new CardPaymentPresentationModel_MembersInjector(logglyLoggerProvider);
  }

  @Override
  public void injectMembers(CardPaymentPresentationModel instance) {
    injectLogglyLogger(instance, logglyLoggerProvider.get());
  }

  /**
   * Stores the given value as is, with no null check.
   */
  public static void injectLogglyLogger(CardPaymentPresentationModel instance,
      LogglyLoggerContextFree logglyLogger) {
    instance.logglyLogger = logglyLogger;
  }
}
