/*
 * Dagger factory that builds BluetoothManager from a Context provider and a logger provider. get
 * and provideInstance pull a fresh value from each provider per call. create wraps the providers,
 * and newBluetoothManager takes ready values. Every path calls the BluetoothManager constructor,
 * so each call reseeds its shared static Bluetooth state.
 */
package com.melreria.melreria.bluetooth;

import android.content.Context;

import com.melreria.melreria.logging.LogglyLoggerContextFree;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BluetoothManager_Factory implements Factory<BluetoothManager> {

    private final Provider<Context> contextProvider;
    private final Provider<LogglyLoggerContextFree> logglyLoggerProvider;

    public BluetoothManager_Factory(Provider<Context> contextProvider, Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
        this.contextProvider = contextProvider;
        this.logglyLoggerProvider = logglyLoggerProvider;
    }

    @Override
    public BluetoothManager get() {
        // Returns a new BluetoothManager on every call; nothing is cached here.
        return provideInstance(contextProvider, logglyLoggerProvider);
    }

    public static BluetoothManager provideInstance(Provider<Context> contextProvider, Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
        return new BluetoothManager(contextProvider.get(), logglyLoggerProvider.get());
    }

    public static BluetoothManager_Factory create(Provider<Context> contextProvider, Provider<LogglyLoggerContextFree> logglyLoggerProvider) {
        return new BluetoothManager_Factory(contextProvider, logglyLoggerProvider);
    }

    /**
     * Skips the providers entirely and passes the given values straight to the constructor.
     */
    public static BluetoothManager newBluetoothManager(Context context, LogglyLoggerContextFree logglyLogger) {
        return new BluetoothManager(context, logglyLogger);
    }
}
