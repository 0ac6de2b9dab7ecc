/*
 * Dagger factory that builds a HamburgerMenuViewModel from a RightsRepository and a
 * SecurityService. get pulls one value from each provider every time and passes both to the
 * constructor, so each call returns a new view model.
 */
package com.melreria.melreria.commons.menu;

import com.melreria.melreria.security.SecurityService;
import com.melreria.melreria.user.RightsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HamburgerMenuViewModel_Factory implements Factory<HamburgerMenuViewModel> {
  private final Provider<RightsRepository> rightsRepositoryProvider;

  private final Provider<SecurityService> securityServiceProvider;

  public HamburgerMenuViewModel_Factory(Provider<RightsRepository> rightsRepositoryProvider,
      Provider<SecurityService> securityServiceProvider) {
    this.rightsRepositoryProvider = rightsRepositoryProvider;
    this.securityServiceProvider = securityServiceProvider;
  }

  @Override
  public HamburgerMenuViewModel get() {
    return provideInstance(rightsRepositoryProvider, securityServiceProvider);
  }

  /**
   * Resolves both providers in argument order, rights repository first, and then calls the
   * constructor.
   */
  public static HamburgerMenuViewModel provideInstance(
      Provider<RightsRepository> rightsRepositoryProvider,
      Provider<SecurityService> securityServiceProvider) {
    return new HamburgerMenuViewModel(rightsRepositoryProvider.get(), securityServiceProvider.get());
  }

  public static HamburgerMenuViewModel_Factory create(
      Provider<RightsRepository> rightsRepositoryProvider,
      Provider<SecurityService> securityServiceProvider) {
    return new HamburgerMenuViewModel_Factory(rightsRepositoryProvider, securityServiceProvider);
  }

  /**
   * Builds the view model directly from dependencies the caller has already resolved, with no
   * providers involved.
   */
  public static HamburgerMenuViewModel newHamburgerMenuViewModel(
      RightsRepository rightsRepository, SecurityService securityService) {
    return new HamburgerMenuViewModel(rightsRepository, securityService);
  }
}
