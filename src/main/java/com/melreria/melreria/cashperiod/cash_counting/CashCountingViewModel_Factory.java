/*
 * Dagger factory for CashCountingViewModel, which needs no dependencies. One shared factory
 * instance is returned by create, and each get() builds a new view model with the no-argument
 * constructor.
 */
package com.melreria.melreria.cashperiod.cash_counting;

import dagger.internal.Factory;

public final class CashCountingViewModel_Factory implements Factory<CashCountingViewModel> {
  private static final CashCountingViewModel_Factory INSTANCE = new CashCountingViewModel_Factory();

  @Override
  public CashCountingViewModel get() {
    return provideInstance();
  }

  public static CashCountingViewModel provideInstance() {
    return new CashCountingViewModel();
  }

  public static CashCountingViewModel_Factory create() {
    return INSTANCE;
  }

  public static CashCountingViewModel newCashCountingViewModel() {
    return new CashCountingViewModel();
  }
}
