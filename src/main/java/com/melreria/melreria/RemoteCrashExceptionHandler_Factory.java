/*
 * Dagger factory that builds RemoteCrashExceptionHandler from three providers. The instance method
 * get and the static provideInstance resolve each provider only when called. A new handler is
 * built on every call, with no caching here. create wraps the providers, and
 * newRemoteCrashExceptionHandler takes values that are already resolved.
 */
package com.melreria.melreria;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melreria.melreria.logging.LogglyLogger;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoteCrashExceptionHandler_Factory implements Factory<RemoteCrashExceptionHandler> {
  private final Provider<ApplicationState> applicationProvider;

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  private final Provider<LogglyLogger> logglyProvider;

  public RemoteCrashExceptionHandler_Factory(Provider<ApplicationState> applicationProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider, Provider<LogglyLogger> logglyProvider) {
    this.applicationProvider = applicationProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.logglyProvider = logglyProvider;
  }

  /**
   * Each call constructs a fresh handler from whatever the providers return at that moment.
   */
  @Override
  public RemoteCrashExceptionHandler get() {
    return provideInstance(applicationProvider, crashlyticsProvider, logglyProvider);
  }

  /**
   * Calls the providers in constructor argument order: application, then crashlytics, then loggly.
   */
  public static RemoteCrashExceptionHandler provideInstance(
      Provider<ApplicationState> applicationProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider, Provider<LogglyLogger> logglyProvider) {
    return new RemoteCrashExceptionHandler(applicationProvider.get(), crashlyticsProvider.get(), logglyProvider.get());
  }

  /**
   * Only stores the providers. Nothing is resolved until get is called.
   */
  public static RemoteCrashExceptionHandler_Factory create(
      Provider<ApplicationState> applicationProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider, Provider<LogglyLogger> logglyProvider) {
    return new RemoteCrashExceptionHandler_Factory(applicationProvider, crashlyticsProvider, logglyProvider);
  }

  /**
   * Skips the providers for callers that already hold the three dependencies.
   */
  public static RemoteCrashExceptionHandler newRemoteCrashExceptionHandler(
      ApplicationState application, FirebaseCrashlytics crashlytics, LogglyLogger loggly) {
    return new RemoteCrashExceptionHandler(application, crashlytics, loggly);
  }
}
