/*
 * Builds the Bluetooth device provider for the settings graph: get pulls an adapter and a config
 * repository from their providers and passes both to the module. The module's result is then
 * checked for null before it is handed out.
 */
package com.melreria.melreria.settings.di;

import android.bluetooth.BluetoothAdapter;

import com.melreria.melreria.bluetooth.IBluetoothDeviceProvider;
import com.melreria.melreria.config.ConfigRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsModule_ProvideBluetoothDeviceProviderFactory implements Factory<IBluetoothDeviceProvider> {
  private final SettingsModule module;

  /**
   * Asked on every get call, so each device provider gets whatever adapter this provider returns
   * at that time.
   */
  private final Provider<BluetoothAdapter> adapterProvider;

  /**
   * Repository used by the module as storage for the last connected device.
   */
  private final Provider<ConfigRepository> configRepositoryProvider;

  public SettingsModule_ProvideBluetoothDeviceProviderFactory(SettingsModule module,
      Provider<BluetoothAdapter> adapterProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    this.module = module;
    this.adapterProvider = adapterProvider;
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public IBluetoothDeviceProvider get() {
    return provideInstance(module, adapterProvider, configRepositoryProvider);
  }

  /**
   * Resolves both dependencies before calling the module, adapter first and then the repository.
   */
  public static IBluetoothDeviceProvider provideInstance(SettingsModule module,
      Provider<BluetoothAdapter> adapterProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    return proxyProvideBluetoothDeviceProvider(module, adapterProvider.get(), configRepositoryProvider.get());
  }

  public static SettingsModule_ProvideBluetoothDeviceProviderFactory create(SettingsModule module,
      Provider<BluetoothAdapter> adapterProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    return new SettingsModule_ProvideBluetoothDeviceProviderFactory(module, adapterProvider, configRepositoryProvider);
  }

  public static IBluetoothDeviceProvider proxyProvideBluetoothDeviceProvider(SettingsModule instance,
      BluetoothAdapter bluetoothAdapter, ConfigRepository lastConnectedDeviceStorage) {
    // Throws a NullPointerException with this message if the module method returns null.
    return Preconditions.checkNotNull(instance.provideBluetoothDeviceProvider(bluetoothAdapter, lastConnectedDeviceStorage), "Cannot return null from a non-@Nullable @Provides method");
  }
}
