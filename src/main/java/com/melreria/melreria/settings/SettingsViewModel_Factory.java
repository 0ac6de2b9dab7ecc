/*
 * Builds SettingsViewModel instances for Dagger from fourteen dependencies: the general and
 * scanner config repositories, five integration-specific config repositories, and basket, rights,
 * license, Bluetooth device, application-state, security and Zvt objects. The factory holds one
 * provider per constructor argument; get passes them all to provideInstance, which resolves each
 * one and calls the constructor, so every get call yields a new view model. create builds a
 * factory from providers, and newSettingsViewModel calls the constructor with objects the caller
 * already holds.
 */
package com.melreria.melreria.settings;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.bluetooth.IBluetoothDeviceProvider;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.config.ContinuousScannerConfigRepository;
import com.melreria.melreria.config.FlatpayConfigRepository;
import com.melreria.melreria.config.MollieConfigRepository;
import com.melreria.melreria.config.ZvtConfigRepository;
import com.melreria.melreria.security.SecurityService;
import com.melreria.melreria.settings.about.ILicenseProvider;
import com.melreria.melreria.renbeza.RenbeZaConfigRepository;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;
import com.melreria.melreria.user.RightsRepository;

import dagger.internal.Factory;

import de.rennetro.zvtintegration.Zvt;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  /**
   * Providers are stored instead of resolved values, so the dependencies are looked up each time a
   * view model is built, not once when the factory is made.
   */
  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<BasketRepository> basketRepositoryProvider;

  private final Provider<IBluetoothDeviceProvider> bluetoothDeviceFinderProvider;

  /**
   * This field is itself a Provider of ILicenseProvider, so get on it returns the license-provider
   * object that the view model receives, not a license.
   */
  private final Provider<ILicenseProvider> licenseProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<SumUpConfigRepository> sumUpRepositoryProvider;

  private final Provider<RenbeZaConfigRepository> renbeZaRepositoryProvider;

  private final Provider<ZvtConfigRepository> zvtConfigRepositoryProvider;

  private final Provider<FlatpayConfigRepository> flatpayConfigRepositoryProvider;

  private final Provider<MollieConfigRepository> mollieConfigRepositoryProvider;

  private final Provider<RightsRepository> rightsRepositoryProvider;

  private final Provider<SecurityService> securityServiceProvider;

  /**
   * Supplies the Zvt object passed as the thirteenth constructor argument, kept apart from
   * zvtConfigRepositoryProvider, which feeds the eighth.
   */
  private final Provider<Zvt> zvtProvider;

  /**
   * Feeds the last constructor argument; the continuous scanner config sits apart from the other
   * config repositories in the argument list.
   */
  private final Provider<ContinuousScannerConfigRepository> continuousScannerConfigRepositoryProvider;

  /**
   * Only stores the fourteen providers without calling any, so building the factory resolves no
   * dependency.
   */
  public SettingsViewModel_Factory(Provider<ConfigRepository> configRepositoryProvider,
      Provider<BasketRepository> basketRepositoryProvider,
      Provider<IBluetoothDeviceProvider> bluetoothDeviceFinderProvider,
      Provider<ILicenseProvider> licenseProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<SumUpConfigRepository> sumUpRepositoryProvider,
      Provider<RenbeZaConfigRepository> renbeZaRepositoryProvider,
      Provider<ZvtConfigRepository> zvtConfigRepositoryProvider,
      Provider<FlatpayConfigRepository> flatpayConfigRepositoryProvider,
      Provider<MollieConfigRepository> mollieConfigRepositoryProvider,
      Provider<RightsRepository> rightsRepositoryProvider,
      Provider<SecurityService> securityServiceProvider, Provider<Zvt> zvtProvider,
      Provider<ContinuousScannerConfigRepository> continuousScannerConfigRepositoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.basketRepositoryProvider = basketRepositoryProvider;
    this.bluetoothDeviceFinderProvider = bluetoothDeviceFinderProvider;
    this.licenseProvider = licenseProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.sumUpRepositoryProvider = sumUpRepositoryProvider;
    this.renbeZaRepositoryProvider = renbeZaRepositoryProvider;
    this.zvtConfigRepositoryProvider = zvtConfigRepositoryProvider;
    this.flatpayConfigRepositoryProvider = flatpayConfigRepositoryProvider;
    this.mollieConfigRepositoryProvider = mollieConfigRepositoryProvider;
    this.rightsRepositoryProvider = rightsRepositoryProvider;
    this.securityServiceProvider = securityServiceProvider;
    this.zvtProvider = zvtProvider;
    this.continuousScannerConfigRepositoryProvider = continuousScannerConfigRepositoryProvider;
  }

  /**
   * The factory caches no instance, so each call constructs a fresh SettingsViewModel; sharing one
   * instance would have to come from outside this class.
   */
  @Override
  public SettingsViewModel get() {
    return provideInstance(configRepositoryProvider, basketRepositoryProvider, bluetoothDeviceFinderProvider, licenseProvider, applicationStateProvider, sumUpRepositoryProvider, renbeZaRepositoryProvider, zvtConfigRepositoryProvider, flatpayConfigRepositoryProvider, mollieConfigRepositoryProvider, rightsRepositoryProvider, securityServiceProvider, zvtProvider, continuousScannerConfigRepositoryProvider);
  }

  /**
   * Static, so callers that hold the providers can build a view model without a factory instance;
   * get uses it too, which keeps one construction path.
   */
  public static SettingsViewModel provideInstance(
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<BasketRepository> basketRepositoryProvider,
      Provider<IBluetoothDeviceProvider> bluetoothDeviceFinderProvider,
      Provider<ILicenseProvider> licenseProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<SumUpConfigRepository> sumUpRepositoryProvider,
      Provider<RenbeZaConfigRepository> renbeZaRepositoryProvider,
      Provider<ZvtConfigRepository> zvtConfigRepositoryProvider,
      Provider<FlatpayConfigRepository> flatpayConfigRepositoryProvider,
      Provider<MollieConfigRepository> mollieConfigRepositoryProvider,
      Provider<RightsRepository> rightsRepositoryProvider,
      Provider<SecurityService> securityServiceProvider, Provider<Zvt> zvtProvider,
      Provider<ContinuousScannerConfigRepository> continuousScannerConfigRepositoryProvider) {
    // The providers are resolved left to right in the constructor's parameter order; if one
    // throws, the constructor never runs, and the providers before it have already been asked.
    return new SettingsViewModel(configRepositoryProvider.get(), basketRepositoryProvider.get(), bluetoothDeviceFinderProvider.get(), licenseProvider.get(), applicationStateProvider.get(), sumUpRepositoryProvider.get(), renbeZaRepositoryProvider.get(), zvtConfigRepositoryProvider.get(), flatpayConfigRepositoryProvider.get(), mollieConfigRepositoryProvider.get(), rightsRepositoryProvider.get(), securityServiceProvider.get(), zvtProvider.get(), continuousScannerConfigRepositoryProvider.get());
  }

  /**
   * Only wraps the providers; nothing is resolved until get is called, so the factory can be
   * created before its dependencies exist.
   */
  public static SettingsViewModel_Factory create(
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<BasketRepository> basketRepositoryProvider,
      Provider<IBluetoothDeviceProvider> bluetoothDeviceFinderProvider,
      Provider<ILicenseProvider> licenseProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<SumUpConfigRepository> sumUpRepositoryProvider,
      Provider<RenbeZaConfigRepository> renbeZaRepositoryProvider,
      Provider<ZvtConfigRepository> zvtConfigRepositoryProvider,
      Provider<FlatpayConfigRepository> flatpayConfigRepositoryProvider,
      Provider<MollieConfigRepository> mollieConfigRepositoryProvider,
      Provider<RightsRepository> rightsRepositoryProvider,
      Provider<SecurityService> securityServiceProvider, Provider<Zvt> zvtProvider,
      Provider<ContinuousScannerConfigRepository> continuousScannerConfigRepositoryProvider) {
    return new SettingsViewModel_Factory(configRepositoryProvider, basketRepositoryProvider, bluetoothDeviceFinderProvider, licenseProvider, applicationStateProvider, sumUpRepositoryProvider, renbeZaRepositoryProvider, zvtConfigRepositoryProvider, flatpayConfigRepositoryProvider, mollieConfigRepositoryProvider, rightsRepositoryProvider, securityServiceProvider, zvtProvider, continuousScannerConfigRepositoryProvider);
  }

  /**
   * Bypasses providers for a caller that already holds all fourteen dependencies; the arguments
   * reach the constructor unchanged and in the same order provideInstance uses.
   */
  public static SettingsViewModel newSettingsViewModel(ConfigRepository configRepository,
      BasketRepository basketRepository, IBluetoothDeviceProvider bluetoothDeviceFinder,
      ILicenseProvider licenseProvider, ApplicationState applicationState,
      SumUpConfigRepository sumUpRepository, RenbeZaConfigRepository renbeZaRepository,
      ZvtConfigRepository zvtConfigRepository, FlatpayConfigRepository flatpayConfigRepository,
      MollieConfigRepository mollieConfigRepository, RightsRepository rightsRepository,
      SecurityService securityService, Zvt zvt,
      ContinuousScannerConfigRepository continuousScannerConfigRepository) {
    // Same constructor call as provideInstance, with the same argument order, so a change to the
    // SettingsViewModel constructor has to be made in both places.
    return new SettingsViewModel(configRepository, basketRepository, bluetoothDeviceFinder, licenseProvider, applicationState, sumUpRepository, renbeZaRepository, zvtConfigRepository, flatpayConfigRepository, mollieConfigRepository, rightsRepository, securityService, zvt, continuousScannerConfigRepository);
  }
}
