/*
 * Supplies a Logger to the Dagger graph by wrapping a LoggingModule and calling its providesLogger
 * method on each get, with a null result rejected. get passes through provideInstance to the
 * null-checking proxy, and the static methods let a caller get the same result without building a
 * factory.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.logging.Logger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoggingModule_ProvidesLoggerFactory implements Factory<Logger> {
  private final LoggingModule module;

  public LoggingModule_ProvidesLoggerFactory(LoggingModule module) {
    this.module = module;
  }

  @Override
  public Logger get() {
    return provideInstance(module);
  }

  public static Logger provideInstance(LoggingModule module) {
    return proxyProvidesLogger(module);
  }

  public static LoggingModule_ProvidesLoggerFactory create(LoggingModule module) {
    return new LoggingModule_ProvidesLoggerFactory(module);
  }

  public static Logger proxyProvidesLogger(LoggingModule instance) {
    return Preconditions.checkNotNull(
        instance.providesLogger(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
