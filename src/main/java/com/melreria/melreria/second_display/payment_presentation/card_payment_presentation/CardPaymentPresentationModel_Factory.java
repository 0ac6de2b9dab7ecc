/*
 * Builds CardPaymentPresentationModel objects. The card-payment success flag goes into the
 * constructor, and the logger is set afterwards through the members injector's static setter.
 * get() forwards the stored providers to provideInstance. create only pairs the two providers.
 * newCardPaymentPresentationModel builds from a plain boolean and sets no logger.
 */
package com.melreria.melreria.second_display.payment_presentation.card_payment_presentation;

import com.melreria.melreria.logging.LogglyLoggerContextFree;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardPaymentPresentationModel_Factory implements Factory<CardPaymentPresentationModel> {
  private final Provider<Boolean> cardPaymentFinishedSuccessfullyProvider;

  private final Provider<LogglyLoggerContextFree> logglyLoggerProvider;

  public CardPaymentPresentationModel_Factory(
      Provider<Boolean> cardPaymentFinishedSuccessfullyProvider,
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    this.cardPaymentFinishedSuccessfullyProvider = cardPaymentFinishedSuccessfullyProvider;
    this.logglyLoggerProvider = logglyLoggerProvider;
  }

  @Override
  public CardPaymentPresentationModel get() {
    return provideInstance(cardPaymentFinishedSuccessfullyProvider, logglyLoggerProvider);
  }

  public static CardPaymentPresentationModel provideInstance(
      Provider<Boolean> cardPaymentFinishedSuccessfullyProvider,
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    // The flag is fixed at construction. The logger field is not assigned by this factory until
    // the constructor has returned, so the constructor cannot see the logger from here.
    CardPaymentPresentationModel instance = new CardPaymentPresentationModel(cardPaymentFinishedSuccessfullyProvider.get());
    CardPaymentPresentationModel_MembersInjector.injectLogglyLogger(instance, logglyLoggerProvider.get());
    return instance;
  }

  public static CardPaymentPresentationModel_Factory create(
      Provider<Boolean> cardPaymentFinishedSuccessfullyProvider,
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    return new CardPaymentPresentationModel_Factory(cardPaymentFinishedSuccessfullyProvider, logglyLoggerProvider);
  }

  /**
   * The caller supplies the flag directly, and the logger field is left for later injection.
   */
  public static CardPaymentPresentationModel newCardPaymentPresentationModel(
      boolean cardPaymentFinishedSuccessfully) {
    return new CardPaymentPresentationModel(cardPaymentFinishedSuccessfully);
  }
}
