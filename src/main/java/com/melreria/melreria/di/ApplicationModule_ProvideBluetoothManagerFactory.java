/*
 * Builds BluetoothManager by calling ApplicationModule.provideBluetoothManager with a
 * LogglyLoggerContextFree that it pulls from an injected Provider at request time, and refuses a
 * null result.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.bluetooth.BluetoothManager;
import com.melreria.melreria.logging.LogglyLoggerContextFree;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideBluetoothManagerFactory implements Factory<BluetoothManager> {
  private final ApplicationModule module;

  /**
   * A Provider rather than a logger instance, so the logger is looked up only when get() runs, not
   * when this factory is built.
   */
  private final Provider<LogglyLoggerContextFree> logglyLoggerProvider;

  public ApplicationModule_ProvideBluetoothManagerFactory(ApplicationModule module,
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    this.module = module;
    this.logglyLoggerProvider = logglyLoggerProvider;
  }

  @Override
  public BluetoothManager get() {
    return provideInstance(module, logglyLoggerProvider);
  }

  public static BluetoothManager provideInstance(ApplicationModule module,
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    // The logger is fetched on every call before the module method runs; no value from an earlier
    // call is reused here.
    return proxyProvideBluetoothManager(module, logglyLoggerProvider.get());
  }

  public static ApplicationModule_ProvideBluetoothManagerFactory create(ApplicationModule module,
      Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
    return new ApplicationModule_ProvideBluetoothManagerFactory(module, logglyLoggerProvider);
  }

  public static BluetoothManager proxyProvideBluetoothManager(ApplicationModule instance,
      LogglyLoggerContextFree logglyLogger) {
    return Preconditions.checkNotNull(
        instance.provideBluetoothManager(logglyLogger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
