/*
 * Fills a CashCountingFragment's injectable fields from four Dagger providers: the child fragment
 * injector, the counting view model, the report view model and the print service. injectMembers
 * resolves each provider once per call. It assigns the inherited child fragment injector through
 * DaggerFragment's injector first, then the fragment's own three fields. The static inject methods
 * each write one field directly, which works only because those fields are not private in the
 * fragment.
 */
package com.melreria.melreria.cashperiod.cash_counting;

import androidx.fragment.app.Fragment;

import com.melreria.melreria.cashperiod.report.ReportViewModel;
import com.melreria.melreria.printer.RennetroPrintService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class CashCountingFragment_MembersInjector implements MembersInjector<CashCountingFragment> {
  /**
   * Holds Providers rather than instances, so every injectMembers call asks each provider again.
   * Whether that yields a new object depends on how the binding is scoped.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<CashCountingViewModel> viewModelProvider;

  private final Provider<ReportViewModel> reportViewModelProvider;

  private final Provider<RennetroPrintService> printerProvider;

  public CashCountingFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<CashCountingViewModel> viewModelProvider,
      Provider<ReportViewModel> reportViewModelProvider,
      Provider<RennetroPrintService> printerProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelProvider = viewModelProvider;
    this.reportViewModelProvider = reportViewModelProvider;
    this.printerProvider = printerProvider;
  }

  /**
   * Static entry point for the component, equivalent to calling the constructor with the same four
   * providers.
   */
  public static MembersInjector<CashCountingFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<CashCountingViewModel> viewModelProvider,
      Provider<ReportViewModel> reportViewModelProvider,
      Provider<RennetroPrintService> printerProvider) {
    return new CashCountingFragment_MembersInjector(
        childFragmentInjectorProvider, viewModelProvider, reportViewModelProvider, printerProvider);
  }

  /**
   * The inherited field is set before the fragment's own fields, and each provider's get() is
   * called exactly once per injection.
   */
  @Override
  public void injectMembers(CashCountingFragment instance) {
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectReportViewModel(instance, reportViewModelProvider.get());
    injectPrinter(instance, printerProvider.get());
  }

  /**
   * Assigns straight to the fragment's field. Renaming the field or making it private in
   * CashCountingFragment breaks this line.
   */
  public static void injectViewModel(CashCountingFragment instance, CashCountingViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectReportViewModel(CashCountingFragment instance,
      ReportViewModel reportViewModel) {
    instance.reportViewModel = reportViewModel;
  }

  public static void injectPrinter(CashCountingFragment instance, RennetroPrintService printer) {
    instance.printer = printer;
  }
}
