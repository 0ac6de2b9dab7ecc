/*
 * Supplies the RemoteCrashExceptionHandler by delegating to
 * LoggingModule.provideRemoteCrashExceptionHandler with the application state, the
 * FirebaseCrashlytics instance and the LogglyLogger. create stores the module and one provider for
 * each. get resolves them through provideInstance in that order, and the proxy method passes the
 * values to the module and checks its result for null.
 */
package com.melreria.melreria.di;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.RemoteCrashExceptionHandler;
import com.melreria.melreria.logging.LogglyLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoggingModule_ProvideRemoteCrashExceptionHandlerFactory implements Factory<RemoteCrashExceptionHandler> {

  private final com.melreria.melreria.di.LoggingModule module;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  private final Provider<LogglyLogger> logglyLoggerProvider;

  public LoggingModule_ProvideRemoteCrashExceptionHandlerFactory(
    com.melreria.melreria.di.LoggingModule module,
    Provider<ApplicationState> applicationStateProvider,
    Provider<FirebaseCrashlytics> crashlyticsProvider,
    Provider<LogglyLogger> logglyLoggerProvider
  ) {
    this.module = module;
    this.applicationStateProvider = applicationStateProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.logglyLoggerProvider = logglyLoggerProvider;

  }

  @Override
  public RemoteCrashExceptionHandler get() {
    // Nothing is cached here, so every get builds through the module again with freshly resolved
    // inputs.
    return provideInstance(module, applicationStateProvider, crashlyticsProvider, logglyLoggerProvider);
  }

  public static RemoteCrashExceptionHandler provideInstance(
    com.melreria.melreria.di.LoggingModule module,
    Provider<ApplicationState> applicationStateProvider,
    Provider<FirebaseCrashlytics> crashlyticsProvider,
    Provider<LogglyLogger> logglyLoggerProvider
  ) {
    // Resolution order is application state, then Crashlytics, then logger. Any provider that
    // throws stops the chain before the module is called, so no half-built handler is returned.
    return proxyProvideRemoteCrashExceptionHandler(module, applicationStateProvider.get(), crashlyticsProvider.get(), logglyLoggerProvider.get());
  }

  public static LoggingModule_ProvideRemoteCrashExceptionHandlerFactory create(
    com.melreria.melreria.di.LoggingModule module,
    Provider<ApplicationState> applicationStateProvider,
    Provider<FirebaseCrashlytics> crashlyticsProvider,
    Provider<LogglyLogger> logglyLoggerProvider
  ) {
    return new LoggingModule_ProvideRemoteCrashExceptionHandlerFactory(module, applicationStateProvider, crashlyticsProvider, logglyLoggerProvider);
  }

  public static RemoteCrashExceptionHandler proxyProvideRemoteCrashExceptionHandler(
    com.melreria.melreria.di.LoggingModule instance,
    ApplicationState applicationState,
    FirebaseCrashlytics crashlytics,
    LogglyLogger logglyLogger
  ) {
    // A null handler from the module fails here with a NullPointerException and this message. The
    // three inputs themselves are not checked.
    return Preconditions.checkNotNull(instance.provideRemoteCrashExceptionHandler(applicationState, crashlytics, logglyLogger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
