/*
 * Supplies the FirebaseCrashlytics instance from LoggingModule.provideFirebaseCrashlytics. The
 * factory holds only the module, and get runs through provideInstance to the proxy method, which
 * rejects a null result.
 */
package com.melreria.melreria.di;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoggingModule_ProvideFirebaseCrashlyticsFactory implements Factory<FirebaseCrashlytics> {
  private final LoggingModule module;

  public LoggingModule_ProvideFirebaseCrashlyticsFactory(LoggingModule module) {
    this.module = module;
  }

  @Override
  public FirebaseCrashlytics get() {
    return provideInstance(module);
  }

  public static FirebaseCrashlytics provideInstance(LoggingModule module) {
    return proxyProvideFirebaseCrashlytics(module);
  }

  public static LoggingModule_ProvideFirebaseCrashlyticsFactory create(LoggingModule module) {
    return new LoggingModule_ProvideFirebaseCrashlyticsFactory(module);
  }

  /**
   * Each get calls the module method again. Whether the same Crashlytics object comes back each
   * time depends on the module, not on this class.
   */
  public static FirebaseCrashlytics proxyProvideFirebaseCrashlytics(LoggingModule instance) {
    return Preconditions.checkNotNull(instance.provideFirebaseCrashlytics(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
