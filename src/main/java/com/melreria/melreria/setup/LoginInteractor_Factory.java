/*
 * Supplies LoginInteractor to Dagger from three providers: application state, an HTTP service
 * client and the config repository. Each get() resolves all three providers and calls the
 * constructor, so a new LoginInteractor is made per call. The static create and newLoginInteractor
 * methods let callers build the factory, or an instance from resolved values, without going
 * through get().
 */
package com.melreria.melreria.setup;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.login.api.http.HttpServiceClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginInteractor_Factory implements Factory<LoginInteractor> {
  private final Provider<ApplicationState> appStateProvider;

  private final Provider<HttpServiceClient> loginServiceClientProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  public LoginInteractor_Factory(Provider<ApplicationState> appStateProvider,
      Provider<HttpServiceClient> loginServiceClientProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    this.appStateProvider = appStateProvider;
    this.loginServiceClientProvider = loginServiceClientProvider;
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public LoginInteractor get() {
    // get delegates to the static provideInstance, so instance use and static use follow one
    // construction path.
    return provideInstance(appStateProvider, loginServiceClientProvider, configRepositoryProvider);
  }

  public static LoginInteractor provideInstance(Provider<ApplicationState> appStateProvider,
      Provider<HttpServiceClient> loginServiceClientProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    // Providers are queried in argument order: state, then client, then repository. A provider
    // that throws stops construction before later providers are asked or the constructor runs.
    return new LoginInteractor(appStateProvider.get(), loginServiceClientProvider.get(), configRepositoryProvider.get());
  }

  public static LoginInteractor_Factory create(Provider<ApplicationState> appStateProvider,
      Provider<HttpServiceClient> loginServiceClientProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    return new LoginInteractor_Factory(appStateProvider, loginServiceClientProvider, configRepositoryProvider);
  }

  /**
   * Takes already-resolved dependencies and bypasses the providers entirely, so no provider-side
   * scoping applies here.
   */
  public static LoginInteractor newLoginInteractor(ApplicationState appState,
      HttpServiceClient loginServiceClient, ConfigRepository configRepository) {
    return new LoginInteractor(appState, loginServiceClient, configRepository);
  }
}
