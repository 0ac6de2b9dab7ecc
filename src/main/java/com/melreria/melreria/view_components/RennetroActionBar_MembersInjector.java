/*
 * Dagger members injector that puts a LogOutInteractor and a ZvtConnectivityHelper straight into
 * RennetroActionBar's fields once the view already exists. injectMembers takes one instance from
 * each provider and hands it to the matching static setter. The static setters can also be called
 * on their own with an instance already in hand.
 */
package com.melreria.melreria.view_components;

import com.melreria.melreria.commons.LogOutInteractor;
import com.melreria.melreria.payment.card.zvt.ZvtConnectivityHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills RennetroActionBar's two fields from providers. Each injectMembers call asks both providers
 * again, so the binding's scope decides whether instances are shared.
 */
public final class RennetroActionBar_MembersInjector implements MembersInjector<RennetroActionBar> {
  private final Provider<LogOutInteractor> logOutInteractorProvider;

  private final Provider<ZvtConnectivityHelper> zvtHelperProvider;

  public RennetroActionBar_MembersInjector(
      Provider<LogOutInteractor> logOutInteractorProvider,
      Provider<ZvtConnectivityHelper> zvtHelperProvider) {
    this.logOutInteractorProvider = logOutInteractorProvider;
    this.zvtHelperProvider = zvtHelperProvider;
  }

  public static MembersInjector<RennetroActionBar> create(
      Provider<LogOutInteractor> logOutInteractorProvider,
      Provider<ZvtConnectivityHelper> zvtHelperProvider) {
    return new RennetroActionBar_MembersInjector(logOutInteractorProvider, zvtHelperProvider);
  }

  /**
   * The log-out interactor is injected before the ZVT helper. Each setter only assigns a field, so
   * the order matters only if a provider's get() has side effects.
   */
  @Override
  public void injectMembers(RennetroActionBar instance) {
    injectLogOutInteractor(instance, logOutInteractorProvider.get());
    injectZvtHelper(instance, zvtHelperProvider.get());
  }

  /**
   * Writes the field directly, so the field must be visible from this package. It replaces any
   * earlier value, even when the new value is null.
   */
  public static void injectLogOutInteractor(RennetroActionBar instance,
      LogOutInteractor logOutInteractor) {
    instance.logOutInteractor = logOutInteractor;
  }

  public static void injectZvtHelper(RennetroActionBar instance, ZvtConnectivityHelper zvtHelper) {
    instance.zvtHelper = zvtHelper;
  }
}
