/*
 * Dagger factory that builds CustomerNavigator objects from a ConfigRepository provider. get and
 * provideInstance ask the provider for a repository on every call and pass it to the constructor,
 * create only wraps a provider, and newCustomerNavigator skips the provider entirely.
 */
package com.melreria.melreria.customer;

import com.melreria.melreria.config.ConfigRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CustomerNavigator_Factory implements Factory<CustomerNavigator> {
  private final Provider<ConfigRepository> configRepositoryProvider;

  public CustomerNavigator_Factory(Provider<ConfigRepository> configRepositoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public CustomerNavigator get() {
    return provideInstance(configRepositoryProvider);
  }

  public static CustomerNavigator provideInstance(
      Provider<ConfigRepository> configRepositoryProvider) {
    // Nothing is cached here, so two get calls yield two distinct navigators.
    return new CustomerNavigator(configRepositoryProvider.get());
  }

  public static CustomerNavigator_Factory create(
      Provider<ConfigRepository> configRepositoryProvider) {
    return new CustomerNavigator_Factory(configRepositoryProvider);
  }

  public static CustomerNavigator newCustomerNavigator(ConfigRepository configRepository) {
    return new CustomerNavigator(configRepository);
  }
}
