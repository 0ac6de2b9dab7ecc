/*
 * Supplies the LogglyLogger from LoggingModule.providerLogglyLogger, which takes no dependencies.
 * get, provideInstance and the proxy method form a single chain that ends in a null check.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.logging.LogglyLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoggingModule_ProviderLogglyLoggerFactory implements Factory<LogglyLogger> {
  private final LoggingModule module;

  public LoggingModule_ProviderLogglyLoggerFactory(LoggingModule module) {
    this.module = module;
  }

  @Override
  public LogglyLogger get() {
    return provideInstance(module);
  }

  public static LogglyLogger provideInstance(LoggingModule module) {
    return proxyProviderLogglyLogger(module);
  }

  public static LoggingModule_ProviderLogglyLoggerFactory create(LoggingModule module) {
    return new LoggingModule_ProviderLogglyLoggerFactory(module);
  }

  /**
   * Runs the module method on every get and turns a null return into a NullPointerException
   * carrying this message.
   */
  public static LogglyLogger proxyProviderLogglyLogger(LoggingModule instance) {
    return Preconditions.checkNotNull(instance.providerLogglyLogger(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
