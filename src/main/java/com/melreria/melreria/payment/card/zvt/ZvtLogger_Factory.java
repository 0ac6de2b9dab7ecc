/*
 * Creates ZvtLogger objects, giving each one a context, a general Logger and a LogglyLogger taken
 * from three providers. get routes through the static provideInstance, which reads each provider
 * once per call and passes the values to the constructor in that order. create makes a factory
 * from providers, and newZvtLogger builds directly from ready objects. ZvtInteractor_Factory takes
 * a provider of ZvtLogger, the type built here.
 */
package com.melreria.melreria.payment.card.zvt;

import android.content.Context;

import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.logging.LogglyLogger;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ZvtLogger_Factory implements Factory<ZvtLogger> {
  private final Provider<Context> contextProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<LogglyLogger> logglyLoggerProvider;

  public ZvtLogger_Factory(Provider<Context> contextProvider, Provider<Logger> loggerProvider,
      Provider<LogglyLogger> logglyLoggerProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.logglyLoggerProvider = logglyLoggerProvider;
  }

  @Override
  public ZvtLogger get() {
    return provideInstance(contextProvider, loggerProvider, logglyLoggerProvider);
  }

  public static ZvtLogger provideInstance(Provider<Context> contextProvider,
      Provider<Logger> loggerProvider, Provider<LogglyLogger> logglyLoggerProvider) {
    return new ZvtLogger(contextProvider.get(), loggerProvider.get(), logglyLoggerProvider.get());
  }

  public static ZvtLogger_Factory create(Provider<Context> contextProvider,
      Provider<Logger> loggerProvider, Provider<LogglyLogger> logglyLoggerProvider) {
    return new ZvtLogger_Factory(contextProvider, loggerProvider, logglyLoggerProvider);
  }

  public static ZvtLogger newZvtLogger(Context context, Logger logger, LogglyLogger logglyLogger) {
    return new ZvtLogger(context, logger, logglyLogger);
  }
}
