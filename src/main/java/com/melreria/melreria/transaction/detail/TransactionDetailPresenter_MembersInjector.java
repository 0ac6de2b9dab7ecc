/*
 * Fills the three injectable fields of a TransactionDetailPresenter: the basket repository, the
 * Zvt instance and the connectivity helper. injectMembers takes one value from each provider and
 * passes it to the matching static setter, which writes directly into the presenter's field. Those
 * fields must therefore be visible from this package. The static setters can also be called on
 * their own with values obtained elsewhere.
 */
package com.melreria.melreria.transaction.detail;

import com.melreria.melreria.payment.card.zvt.ZvtConnectivityHelper;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;

import dagger.MembersInjector;

import de.rennetro.zvtintegration.Zvt;

import javax.inject.Provider;

public final class TransactionDetailPresenter_MembersInjector implements MembersInjector<TransactionDetailPresenter> {
  private final Provider<BasketRepository> basketRepositoryProvider;

  private final Provider<Zvt> zvtProvider;

  private final Provider<ZvtConnectivityHelper> zvtConnectivityHelperProvider;

  public TransactionDetailPresenter_MembersInjector(Provider<BasketRepository> basketRepositoryProvider, Provider<Zvt> zvtProvider, Provider<ZvtConnectivityHelper> zvtConnectivityHelperProvider) {
    this.basketRepositoryProvider = basketRepositoryProvider;
    this.zvtProvider = zvtProvider;
    this.zvtConnectivityHelperProvider = zvtConnectivityHelperProvider;
  }

  public static MembersInjector<TransactionDetailPresenter> create(
      Provider<BasketRepository> basketRepositoryProvider, Provider<Zvt> zvtProvider, Provider<ZvtConnectivityHelper> zvtConnectivityHelperProvider) {
    return new TransactionDetailPresenter_MembersInjector(basketRepositoryProvider, zvtProvider, zvtConnectivityHelperProvider);
  }

  @Override
  public void injectMembers(TransactionDetailPresenter instance) {
    // Each provider is asked once per injection, in the order basket, Zvt, helper. Whether a value
    // is shared or new depends on the provider given to the constructor. If a provider throws, the
    // fields that come after it stay unset.
    injectBasketRepository(instance, basketRepositoryProvider.get());
    injectZvt(instance, zvtProvider.get());
    injectZvtConnectivityHelper(instance, zvtConnectivityHelperProvider.get());
  }

  public static void injectBasketRepository(TransactionDetailPresenter instance,
      BasketRepository basketRepository) {
    instance.basketRepository = basketRepository;
  }

  public static void injectZvt(TransactionDetailPresenter instance, Zvt zvt) {
    instance.zvt = zvt;
  }

  public static void injectZvtConnectivityHelper(TransactionDetailPresenter instance,
      ZvtConnectivityHelper zvtConnectivityHelper) {
    instance.zvtConnectivityHelper = zvtConnectivityHelper;
  }
}
