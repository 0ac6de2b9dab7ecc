/*
 * Wraps the settings module's license provider method as a Dagger factory. Each get call pulls the
 * current application state from its provider, passes it to the module, and rejects a null result.
 */
package com.melreria.melreria.settings.di;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.settings.about.ILicenseProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsModule_ProvideLicenseProviderFactory implements Factory<ILicenseProvider> {
  private final SettingsModule module;

  /**
   * Queried once per get call, not cached here.
   */
  private final Provider<ApplicationState> applicationStateProvider;

  public SettingsModule_ProvideLicenseProviderFactory(SettingsModule module,
      Provider<ApplicationState> applicationStateProvider) {
    this.module = module;
    this.applicationStateProvider = applicationStateProvider;
  }

  @Override
  public ILicenseProvider get() {
    return provideInstance(module, applicationStateProvider);
  }

  public static ILicenseProvider provideInstance(SettingsModule module,
      Provider<ApplicationState> applicationStateProvider) {
    // The application state is resolved before the module method runs, so a failure in that
    // provider stops creation.
    return proxyProvideLicenseProvider(module, applicationStateProvider.get());
  }

  public static SettingsModule_ProvideLicenseProviderFactory create(SettingsModule module,
      Provider<ApplicationState> applicationStateProvider) {
    return new SettingsModule_ProvideLicenseProviderFactory(module, applicationStateProvider);
  }

  public static ILicenseProvider proxyProvideLicenseProvider(SettingsModule instance,
      ApplicationState applicationState) {
    // A null from the module method throws here rather than being injected.
    return Preconditions.checkNotNull(instance.provideLicenseProvider(applicationState), "Cannot return null from a non-@Nullable @Provides method");
  }
}
