/*
 * Builds a BluetoothManager from a TestApplicationModule and a LogglyLoggerContextFree dependency.
 * On get, provideInstance first resolves the logger from its Provider and then passes it to the
 * module's provideBluetoothManager through the null-checking proxy.
 */
package com.melreria.melreria.di.test;

import com.melreria.melreria.bluetooth.BluetoothManager;
import com.melreria.melreria.logging.LogglyLoggerContextFree;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TestApplicationModule_ProvideBluetoothManagerFactory implements Factory<BluetoothManager> {
  private final TestApplicationModule module;

  /**
   * Held as a Provider rather than as a value, so the logger is looked up at each get and not when
   * the factory is built.
   */
  private final Provider<LogglyLoggerContextFree> logglyLoggerContextFreeProvider;

  public TestApplicationModule_ProvideBluetoothManagerFactory(TestApplicationModule module,
      Provider<LogglyLoggerContextFree> logglyLoggerContextFreeProvider) {
    this.module = module;
    this.logglyLoggerContextFreeProvider = logglyLoggerContextFreeProvider;
  }

  @Override
  public BluetoothManager get() {
    return provideInstance(module, logglyLoggerContextFreeProvider);
  }

  public static BluetoothManager provideInstance(TestApplicationModule module,
      Provider<LogglyLoggerContextFree> logglyLoggerContextFreeProvider) {
    // The dependency is fetched before the module method runs. If the logger provider throws, the
    // call stops before any BluetoothManager is made.
    return proxyProvideBluetoothManager(module, logglyLoggerContextFreeProvider.get());
  }

  public static TestApplicationModule_ProvideBluetoothManagerFactory create(
      TestApplicationModule module,
      Provider<LogglyLoggerContextFree> logglyLoggerContextFreeProvider) {
    return new TestApplicationModule_ProvideBluetoothManagerFactory(module, logglyLoggerContextFreeProvider);
  }

  public static BluetoothManager proxyProvideBluetoothManager(TestApplicationModule instance,
      LogglyLoggerContextFree logglyLoggerContextFree) {
    return Preconditions.checkNotNull(
        instance.provideBluetoothManager(logglyLoggerContextFree),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
