/*
 * Builds SecurityService objects for Dagger from two providers, one for the security repository
 * and one for the application state. get passes the stored providers to provideInstance, which
 * resolves both and calls the constructor, so each get call constructs a new service. create only
 * wraps providers in a factory, while newSecurityService serves callers that already hold both
 * objects.
 */
package com.melreria.melreria.security;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.security.database.SecurityServiceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SecurityService_Factory implements Factory<SecurityService> {
  private final Provider<SecurityServiceRepository> secServiceRepoProvider;

  private final Provider<ApplicationState> appStateProvider;

  public SecurityService_Factory(Provider<SecurityServiceRepository> secServiceRepoProvider,
      Provider<ApplicationState> appStateProvider) {
    this.secServiceRepoProvider = secServiceRepoProvider;
    this.appStateProvider = appStateProvider;
  }

  @Override
  public SecurityService get() {
    return provideInstance(secServiceRepoProvider, appStateProvider);
  }

  public static SecurityService provideInstance(
      Provider<SecurityServiceRepository> secServiceRepoProvider,
      Provider<ApplicationState> appStateProvider) {
    // The repository provider is asked before the application-state provider; if either throws, no
    // service is built.
    return new SecurityService(secServiceRepoProvider.get(), appStateProvider.get());
  }

  public static SecurityService_Factory create(
      Provider<SecurityServiceRepository> secServiceRepoProvider,
      Provider<ApplicationState> appStateProvider) {
    return new SecurityService_Factory(secServiceRepoProvider, appStateProvider);
  }

  public static SecurityService newSecurityService(SecurityServiceRepository secServiceRepo,
      ApplicationState appState) {
    return new SecurityService(secServiceRepo, appState);
  }
}
