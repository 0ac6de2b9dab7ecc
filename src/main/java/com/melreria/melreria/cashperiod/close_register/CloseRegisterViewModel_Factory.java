/*
 * Dagger factory that builds CloseRegisterViewModel from a ReportViewModel provider. get()
 * resolves the provider and constructs a new view model on every call, while
 * newCloseRegisterViewModel takes a ready ReportViewModel. Each construction runs the view model's
 * cannabis permission check, so the starting step is fixed at the moment the view model is built.
 */
package com.melreria.melreria.cashperiod.close_register;

import com.melreria.melreria.cashperiod.report.ReportViewModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CloseRegisterViewModel_Factory implements Factory<CloseRegisterViewModel> {
  private final Provider<ReportViewModel> reportViewModelProvider;

  public CloseRegisterViewModel_Factory(Provider<ReportViewModel> reportViewModelProvider) {
    this.reportViewModelProvider = reportViewModelProvider;
  }

  @Override
  public CloseRegisterViewModel get() {
    return provideInstance(reportViewModelProvider);
  }

  public static CloseRegisterViewModel provideInstance(
      Provider<ReportViewModel> reportViewModelProvider) {
    return new CloseRegisterViewModel(reportViewModelProvider.get());
  }

  public static CloseRegisterViewModel_Factory create(
      Provider<ReportViewModel> reportViewModelProvider) {
    return new CloseRegisterViewModel_Factory(reportViewModelProvider);
  }

  public static CloseRegisterViewModel newCloseRegisterViewModel(
      ReportViewModel reportViewModel) {
    return new CloseRegisterViewModel(reportViewModel);
  }
}
