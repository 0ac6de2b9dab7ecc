/*
 * Builds BasketHelper instances through its no-argument constructor.
 */
package com.melreria.melreria.transaction.cart.model.data;

import dagger.internal.Factory;

public final class BasketHelper_Factory implements Factory<BasketHelper> {
  /**
   * The factory holds no state, so one shared instance is enough. create() always returns it,
   * while get() still makes a new BasketHelper each time.
   */
  private static final BasketHelper_Factory INSTANCE = new BasketHelper_Factory();

  @Override
  public BasketHelper get() {
    return provideInstance();
  }

  public static BasketHelper provideInstance() {
    return new BasketHelper();
  }

  public static BasketHelper_Factory create() {
    return INSTANCE;
  }

  public static BasketHelper newBasketHelper() {
    return new BasketHelper();
  }
}
