/*
 * Supplies CardPayment objects by calling the module's providesCardPayment with a Zvt, a Loggly
 * logger and a Crashlytics logger taken from their providers. get() runs provideInstance on every
 * call. That method resolves the three providers in argument order and passes them through
 * proxyProvidesCardPayment. The proxy rejects a null result, so a module that returns null fails
 * at injection time instead of handing null to consumers.
 */
package com.melreria.melreria.payment.di;

import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.logging.LogglyLoggerContextFree;
import com.melreria.melreria.payment.card.CardPayment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rennetro.zvtintegration.Zvt;

import javax.inject.Provider;

public final class CardPaymentModule_ProvidesCardPaymentFactory implements Factory<CardPayment> {
  /**
   * The module instance is fixed at construction and used for every get(), so any state it holds
   * is shared across calls.
   */
  private final CardPaymentModule module;

  private final Provider<Zvt> zvtProvider;

  private final Provider<LogglyLoggerContextFree> logglyLoggerProvider;

  private final Provider<Logger> crashlyticsLoggerProvider;

  public CardPaymentModule_ProvidesCardPaymentFactory(CardPaymentModule module,
      Provider<Zvt> zvtProvider, Provider<LogglyLoggerContextFree> logglyLoggerProvider,
      Provider<Logger> crashlyticsLoggerProvider) {
    this.module = module;
    this.zvtProvider = zvtProvider;
    this.logglyLoggerProvider = logglyLoggerProvider;
    this.crashlyticsLoggerProvider = crashlyticsLoggerProvider;
  }

  @Override
  public CardPayment get() {
    return provideInstance(module, zvtProvider, logglyLoggerProvider, crashlyticsLoggerProvider);
  }

  public static CardPayment provideInstance(CardPaymentModule module, Provider<Zvt> zvtProvider,
      Provider<LogglyLoggerContextFree> logglyLoggerProvider,
      Provider<Logger> crashlyticsLoggerProvider) {
    // Dependencies are resolved before the module method runs, so a provider that throws aborts
    // the call before providesCardPayment is reached.
    return proxyProvidesCardPayment(module, zvtProvider.get(), logglyLoggerProvider.get(), crashlyticsLoggerProvider.get());
  }

  public static CardPaymentModule_ProvidesCardPaymentFactory create(CardPaymentModule module,
      Provider<Zvt> zvtProvider, Provider<LogglyLoggerContextFree> logglyLoggerProvider,
      Provider<Logger> crashlyticsLoggerProvider) {
    return new CardPaymentModule_ProvidesCardPaymentFactory(module, zvtProvider, logglyLoggerProvider, crashlyticsLoggerProvider);
  }

  public static CardPayment proxyProvidesCardPayment(CardPaymentModule instance, Zvt zvt,
      LogglyLoggerContextFree logglyLogger, Logger crashlyticsLogger) {
    // checkNotNull throws a NullPointerException with this message when providesCardPayment
    // returns null; otherwise it returns the value unchanged.
    return Preconditions.checkNotNull(instance.providesCardPayment(zvt, logglyLogger, crashlyticsLogger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
