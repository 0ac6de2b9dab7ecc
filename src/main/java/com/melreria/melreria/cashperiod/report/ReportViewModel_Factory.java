/*
 * Provides ReportViewModel instances for dependency injection from two providers, one supplying
 * the current CashPeriod and one supplying the Store. The instance method get and the static
 * provideInstance follow the same path, while newReportViewModel builds a view model directly from
 * values that are already resolved.
 */
package com.melreria.melreria.cashperiod.report;

import com.melreria.melreria.cashperiod.db.CashPeriod;
import com.melreria.melreria.store.model.data.Store;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReportViewModel_Factory implements Factory<ReportViewModel> {
  private final Provider<CashPeriod> currentPeriodProvider;

  private final Provider<Store> storeProvider;

  public ReportViewModel_Factory(Provider<CashPeriod> currentPeriodProvider,
      Provider<Store> storeProvider) {
    this.currentPeriodProvider = currentPeriodProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public ReportViewModel get() {
    return provideInstance(currentPeriodProvider, storeProvider);
  }

  /**
   * Every call pulls a fresh value from both providers and constructs a new ReportViewModel, so
   * nothing is cached here; whether the CashPeriod or Store is shared depends only on what the
   * providers return.
   */
  public static ReportViewModel provideInstance(Provider<CashPeriod> currentPeriodProvider,
      Provider<Store> storeProvider) {
    return new ReportViewModel(currentPeriodProvider.get(), storeProvider.get());
  }

  public static ReportViewModel_Factory create(Provider<CashPeriod> currentPeriodProvider,
      Provider<Store> storeProvider) {
    return new ReportViewModel_Factory(currentPeriodProvider, storeProvider);
  }

  public static ReportViewModel newReportViewModel(CashPeriod currentPeriod, Store store) {
    return new ReportViewModel(currentPeriod, store);
  }
}
