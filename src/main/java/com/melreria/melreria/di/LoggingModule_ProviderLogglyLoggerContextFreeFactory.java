/*
 * Supplies the LogglyLoggerContextFree by delegating to
 * LoggingModule.providerLogglyLoggerContextFree with the application state and a LogglyLogger.
 * create keeps the module and both providers. Each get resolves the state and then the logger in
 * provideInstance and hands them to the proxy method, which rejects a null result.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.logging.LogglyLogger;
import com.melreria.melreria.logging.LogglyLoggerContextFree;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoggingModule_ProviderLogglyLoggerContextFreeFactory implements Factory<LogglyLoggerContextFree> {

  private final com.melreria.melreria.di.LoggingModule module;

  private final Provider<ApplicationState> applicationStateProvider;

  /**
   * The logger is taken from the graph rather than built here. This class and any other class
   * injected with LogglyLogger receive whatever that binding supplies.
   */
  private final Provider<LogglyLogger> logglyLoggerProvider;

  public LoggingModule_ProviderLogglyLoggerContextFreeFactory(
    com.melreria.melreria.di.LoggingModule module,
    Provider<ApplicationState> applicationStateProvider,
    Provider<LogglyLogger> logglyLoggerProvider
  ) {
    this.module = module;
    this.applicationStateProvider = applicationStateProvider;
    this.logglyLoggerProvider = logglyLoggerProvider;

  }

  @Override
  public LogglyLoggerContextFree get() {
    return provideInstance(module, applicationStateProvider, logglyLoggerProvider);
  }

  public static LogglyLoggerContextFree provideInstance(
    com.melreria.melreria.di.LoggingModule module,
    Provider<ApplicationState> applicationStateProvider,
    Provider<LogglyLogger> logglyLoggerProvider
  ) {
    return proxyProviderLogglyLoggerContextFree(module, applicationStateProvider.get(), logglyLoggerProvider.get());
  }

  public static LoggingModule_ProviderLogglyLoggerContextFreeFactory create(
    com.melreria.melreria.di.LoggingModule module,
    Provider<ApplicationState> applicationStateProvider,
    Provider<LogglyLogger> logglyLoggerProvider
  ) {
    return new LoggingModule_ProviderLogglyLoggerContextFreeFactory(module, applicationStateProvider, logglyLoggerProvider);
  }

  public static LogglyLoggerContextFree proxyProviderLogglyLoggerContextFree(
    com.melreria.melreria.di.LoggingModule instance,
    ApplicationState applicationState,
    LogglyLogger logglyLogger
  ) {
    // Throws a NullPointerException with this message if the module returns null. The state and
    // logger arguments pass through unchecked.
    return Preconditions.checkNotNull(instance.providerLogglyLoggerContextFree(applicationState, logglyLogger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
