package com.melreria.melreria.settings.di;

import android.bluetooth.BluetoothAdapter;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.bluetooth.BluetoothDeviceFinder;
import com.melreria.melreria.bluetooth.IBluetoothDeviceProvider;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.config.PrinterConfigRepository;
import com.melreria.melreria.settings.about.ILicenseProvider;
import com.melreria.melreria.settings.about.LicenseProvider;

import dagger.Provides;

/**
 * Module that provides the dependencies for the settings activity.
 */
@dagger.Module
public class SettingsModule {

	/**
	 * Provide bluetooth adapter
	 *
	 * @return bluetooth adapter
	 */
	@Provides
	public BluetoothAdapter provideBluetoothAdapter() {
		// Android returns null here on devices without Bluetooth, and this method is not marked
		// nullable.
		return BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * Provide bluetooth device provider
	 *
	 * @param bluetoothAdapter bluetooth adapter
	 * @param lastConnectedDeviceStorage config repository
	 * @return bluetooth device provider
	 */
	@Provides
	public IBluetoothDeviceProvider provideBluetoothDeviceProvider(BluetoothAdapter bluetoothAdapter,
																   ConfigRepository lastConnectedDeviceStorage) {
		// The printer config comes from a static accessor rather than a parameter, so it cannot be
		// replaced through this module. No scope is declared, so each request builds a new finder.
		return new BluetoothDeviceFinder(
			bluetoothAdapter,
			lastConnectedDeviceStorage,
			PrinterConfigRepository.get()
		);
	}

	/**
	 * Provide license provider
	 *
	 * @param applicationState application state
	 * @return license provider
	 */
	@Provides
	public ILicenseProvider provideLicenseProvider(ApplicationState applicationState) {
		// Unscoped: each request creates a new license provider.
		return new LicenseProvider(applicationState);
	}
}
