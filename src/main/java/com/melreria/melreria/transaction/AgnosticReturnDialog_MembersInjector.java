/*
 * Fills the basket repository and security service fields of an AgnosticReturnDialog from two
 * providers. injectMembers asks each provider for a value on every call and passes it to the
 * static setters, which assign the fields directly; the setters can also be called with values
 * obtained another way.
 */
package com.melreria.melreria.transaction;

import com.melreria.melreria.security.SecurityService;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AgnosticReturnDialog_MembersInjector implements MembersInjector<AgnosticReturnDialog> {
  private final Provider<BasketRepository> basketRepositoryProvider;

  private final Provider<SecurityService> securityServiceProvider;

  public AgnosticReturnDialog_MembersInjector(Provider<BasketRepository> basketRepositoryProvider,
      Provider<SecurityService> securityServiceProvider) {
    this.basketRepositoryProvider = basketRepositoryProvider;
    this.securityServiceProvider = securityServiceProvider;
  }

  /**
   * Only stores the providers, so no dependency is resolved until injectMembers runs.
   */
  public static MembersInjector<AgnosticReturnDialog> create(
      Provider<BasketRepository> basketRepositoryProvider,
      Provider<SecurityService> securityServiceProvider) {
    return new AgnosticReturnDialog_MembersInjector(basketRepositoryProvider, securityServiceProvider);
  }

  @Override
  public void injectMembers(AgnosticReturnDialog instance) {
    // The basket repository is set before the security service, and each get() runs once per
    // injection.
    injectBasketRepository(instance, basketRepositoryProvider.get());
    injectSecurityService(instance, securityServiceProvider.get());
  }

  public static void injectBasketRepository(AgnosticReturnDialog instance,
      BasketRepository basketRepository) {
    instance.basketRepository = basketRepository;
  }

  public static void injectSecurityService(AgnosticReturnDialog instance,
      SecurityService securityService) {
    instance.securityService = securityService;
  }
}
