/*
 * Creates LoginUsersInteractor instances for Dagger, taking the ConfigRepository from an injected
 * provider.
 */
package com.melreria.melreria.login;

import com.melreria.melreria.config.ConfigRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginUsersInteractor_Factory implements Factory<LoginUsersInteractor> {
  private final Provider<ConfigRepository> configRepositoryProvider;

  public LoginUsersInteractor_Factory(Provider<ConfigRepository> configRepositoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public LoginUsersInteractor get() {
    return provideInstance(configRepositoryProvider);
  }

  public static LoginUsersInteractor provideInstance(
      Provider<ConfigRepository> configRepositoryProvider) {
    return new LoginUsersInteractor(configRepositoryProvider.get());
  }

  public static LoginUsersInteractor_Factory create(
      Provider<ConfigRepository> configRepositoryProvider) {
    return new LoginUsersInteractor_Factory(configRepositoryProvider);
  }

  /**
   * Lets callers that already hold a ConfigRepository build an interactor without a provider.
   */
  public static LoginUsersInteractor newLoginUsersInteractor(ConfigRepository configRepository) {
    return new LoginUsersInteractor(configRepository);
  }
}
