/*
 * Wraps the settings module's adapter method as a Dagger factory, so each get call asks the module
 * for the default Bluetooth adapter afresh.
 */
package com.melreria.melreria.settings.di;

import android.bluetooth.BluetoothAdapter;

import dagger.internal.Factory;

public final class SettingsModule_ProvideBluetoothAdapterFactory implements Factory<BluetoothAdapter> {
  private final SettingsModule module;

  public SettingsModule_ProvideBluetoothAdapterFactory(SettingsModule module) {
    this.module = module;
  }

  @Override
  public BluetoothAdapter get() {
    return provideInstance(module);
  }

  /**
   * Both static paths end in the module call; no non-null check is made here, so the adapter value
   * is passed on as returned.
   */
  public static BluetoothAdapter provideInstance(SettingsModule module) {
    return proxyProvideBluetoothAdapter(module);
  }

  public static SettingsModule_ProvideBluetoothAdapterFactory create(SettingsModule module) {
    return new SettingsModule_ProvideBluetoothAdapterFactory(module);
  }

  public static BluetoothAdapter proxyProvideBluetoothAdapter(SettingsModule instance) {
    return instance.provideBluetoothAdapter();
  }
}
