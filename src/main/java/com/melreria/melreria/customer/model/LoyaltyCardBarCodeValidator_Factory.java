/*
 * Dagger factory for LoyaltyCardBarCodeValidator. The validator needs no dependencies, so create
 * hands out one shared factory, while get, provideInstance and newLoyaltyCardBarCodeValidator each
 * construct a new validator.
 */
package com.melreria.melreria.customer.model;

import dagger.internal.Factory;

public final class LoyaltyCardBarCodeValidator_Factory implements Factory<LoyaltyCardBarCodeValidator> {
  private static final LoyaltyCardBarCodeValidator_Factory INSTANCE = new LoyaltyCardBarCodeValidator_Factory();

  @Override
  public LoyaltyCardBarCodeValidator get() {
    return provideInstance();
  }

  public static LoyaltyCardBarCodeValidator provideInstance() {
    return new LoyaltyCardBarCodeValidator();
  }

  public static LoyaltyCardBarCodeValidator_Factory create() {
    return INSTANCE;
  }

  public static LoyaltyCardBarCodeValidator newLoyaltyCardBarCodeValidator() {
    return new LoyaltyCardBarCodeValidator();
  }
}
