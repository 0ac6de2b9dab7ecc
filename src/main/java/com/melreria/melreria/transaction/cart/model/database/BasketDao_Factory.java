/*
 * Builds a BasketDao around an SQLiteDatabase taken from the injected provider.
 */
package com.melreria.melreria.transaction.cart.model.database;

import android.database.sqlite.SQLiteDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BasketDao_Factory implements Factory<BasketDao> {
  private final Provider<SQLiteDatabase> databaseProvider;

  public BasketDao_Factory(Provider<SQLiteDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public BasketDao get() {
    return provideInstance(databaseProvider);
  }

  public static BasketDao provideInstance(Provider<SQLiteDatabase> databaseProvider) {
    // The database is fetched from the provider on every call, so each BasketDao gets whatever
    // instance that provider hands out at that moment.
    return new BasketDao(databaseProvider.get());
  }

  public static BasketDao_Factory create(Provider<SQLiteDatabase> databaseProvider) {
    return new BasketDao_Factory(databaseProvider);
  }

  /**
   * A direct constructor path for callers that already hold a database.
   */
  public static BasketDao newBasketDao(SQLiteDatabase database) {
    return new BasketDao(database);
  }
}
