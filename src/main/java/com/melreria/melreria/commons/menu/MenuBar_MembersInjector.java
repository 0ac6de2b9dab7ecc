/*
 * Dagger members injector that fills the menuModel, securityService and basketRepository fields of
 * an existing MenuBar. injectMembers pulls one value from each provider and hands it to a static
 * setter. The setters assign the fields directly, so those fields must stay visible to this class.
 * MenuBar must have been injected before it reads any of the three fields.
 */
package com.melreria.melreria.commons.menu;

import com.melreria.melreria.security.SecurityService;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MenuBar_MembersInjector implements MembersInjector<MenuBar> {
  private final Provider<HamburgerMenuViewModel> menuModelProvider;

  private final Provider<SecurityService> securityServiceProvider;

  private final Provider<BasketRepository> basketRepositoryProvider;

  public MenuBar_MembersInjector(Provider<HamburgerMenuViewModel> menuModelProvider,
      Provider<SecurityService> securityServiceProvider,
      Provider<BasketRepository> basketRepositoryProvider) {
    this.menuModelProvider = menuModelProvider;
    this.securityServiceProvider = securityServiceProvider;
    this.basketRepositoryProvider = basketRepositoryProvider;
  }

  public static MembersInjector<MenuBar> create(Provider<HamburgerMenuViewModel> menuModelProvider,
      Provider<SecurityService> securityServiceProvider,
      Provider<BasketRepository> basketRepositoryProvider) {
    return new MenuBar_MembersInjector(menuModelProvider, securityServiceProvider, basketRepositoryProvider);
  }

  /**
   * Resolves the providers in a fixed order: view model, then security service, then basket
   * repository. It fetches a fresh value from each provider on every call.
   */
  @Override
  public void injectMembers(MenuBar instance) {
    injectMenuModel(instance, menuModelProvider.get());
    injectSecurityService(instance, securityServiceProvider.get());
    injectBasketRepository(instance, basketRepositoryProvider.get());
  }

  public static void injectMenuModel(MenuBar instance, HamburgerMenuViewModel menuModel) {
    instance.menuModel = menuModel;
  }

  public static void injectSecurityService(MenuBar instance, SecurityService securityService) {
    instance.securityService = securityService;
  }

  public static void injectBasketRepository(MenuBar instance,
      BasketRepository basketRepository) {
    instance.basketRepository = basketRepository;
  }
}
