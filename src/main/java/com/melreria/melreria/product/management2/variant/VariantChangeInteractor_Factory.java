/*
 * Builds VariantChangeInteractor instances for Dagger from four providers: context, user, store
 * and retailer. get asks each provider on every call and passes the results to the constructor in
 * that order. newVariantChangeInteractor takes ready values and bypasses the providers.
 */
package com.melreria.melreria.product.management2.variant;

import android.content.Context;

import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.store.model.data.Store;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VariantChangeInteractor_Factory implements Factory<VariantChangeInteractor> {
  private final Provider<Context> contextProvider;

  private final Provider<User> userProvider;

  private final Provider<Store> storeProvider;

  private final Provider<Retailer> retailerProvider;

  public VariantChangeInteractor_Factory(Provider<Context> contextProvider,
      Provider<User> userProvider, Provider<Store> storeProvider,
      Provider<Retailer> retailerProvider) {
    this.contextProvider = contextProvider;
    this.userProvider = userProvider;
    this.storeProvider = storeProvider;
    this.retailerProvider = retailerProvider;
  }

  @Override
  public VariantChangeInteractor get() {
    return provideInstance(contextProvider, userProvider, storeProvider, retailerProvider);
  }

  public static VariantChangeInteractor provideInstance(Provider<Context> contextProvider,
      Provider<User> userProvider, Provider<Store> storeProvider,
      Provider<Retailer> retailerProvider) {
    // Nothing is cached here, so each call gets the context, user, store and retailer the
    // providers yield at that moment. Whether these are shared instances depends on their Dagger
    // bindings.
    return new VariantChangeInteractor(contextProvider.get(), userProvider.get(), storeProvider.get(), retailerProvider.get());
  }

  public static VariantChangeInteractor_Factory create(Provider<Context> contextProvider,
      Provider<User> userProvider, Provider<Store> storeProvider,
      Provider<Retailer> retailerProvider) {
    return new VariantChangeInteractor_Factory(contextProvider, userProvider, storeProvider, retailerProvider);
  }

  public static VariantChangeInteractor newVariantChangeInteractor(Context context, User user,
      Store store, Retailer retailer) {
    return new VariantChangeInteractor(context, user, store, retailer);
  }
}
