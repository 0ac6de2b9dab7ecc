/*
 * Builds a LogglyLoggerContextFree from an ApplicationState and a LogglyLogger. get pulls one
 * value from each provider on every call, so each get constructs a new instance; whether the two
 * dependencies are shared depends on the providers. create only wraps the providers, while
 * newLogglyLoggerContextFree builds directly from values that are already available.
 */
package com.melreria.melreria.logging;

import com.melreria.melreria.ApplicationState;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LogglyLoggerContextFree_Factory implements Factory<LogglyLoggerContextFree> {
  private final Provider<ApplicationState> appStateProvider;

  private final Provider<LogglyLogger> logglyLoggerProvider;

  public LogglyLoggerContextFree_Factory(Provider<ApplicationState> appStateProvider, Provider<LogglyLogger> logglyLoggerProvider) {
    this.appStateProvider = appStateProvider;
    this.logglyLoggerProvider = logglyLoggerProvider;
  }

  @Override
  public LogglyLoggerContextFree get() {
    // Delegates to the static path, so both routes construct the instance the same way.
    return provideInstance(appStateProvider, logglyLoggerProvider);
  }

  public static LogglyLoggerContextFree provideInstance(
      Provider<ApplicationState> appStateProvider, Provider<LogglyLogger> logglyLoggerProvider) {
    return new LogglyLoggerContextFree(appStateProvider.get(), logglyLoggerProvider.get());
  }

  public static LogglyLoggerContextFree_Factory create(
      Provider<ApplicationState> appStateProvider, Provider<LogglyLogger> logglyLoggerProvider) {
    return new LogglyLoggerContextFree_Factory(appStateProvider, logglyLoggerProvider);
  }

  public static LogglyLoggerContextFree newLogglyLoggerContextFree(
      ApplicationState appState, LogglyLogger logglyLogger) {
    return new LogglyLoggerContextFree(appState, logglyLogger);
  }
}
