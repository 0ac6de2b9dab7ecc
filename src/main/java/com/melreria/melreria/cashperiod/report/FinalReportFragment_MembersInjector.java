/*
 * Dagger members injector for FinalReportFragment: it stores providers for the child fragment
 * injector and for ReportViewModel, and injectMembers takes a value from each and writes it into
 * the fragment. The child injector is set first, through DaggerFragment_MembersInjector, and the
 * view model after it.
 */
package com.melreria.melreria.cashperiod.report;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class FinalReportFragment_MembersInjector implements MembersInjector<FinalReportFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ReportViewModel> viewModelProvider;

  public FinalReportFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ReportViewModel> viewModelProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<FinalReportFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ReportViewModel> viewModelProvider) {
    return new FinalReportFragment_MembersInjector(childFragmentInjectorProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(FinalReportFragment instance) {
    DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    injectViewModel(instance, viewModelProvider.get());
  }

  /**
   * Assigns the field directly, so viewModel in FinalReportFragment must not be private; create
   * and the constructor only store providers, and nothing is fetched until injectMembers.
   */
  public static void injectViewModel(FinalReportFragment instance, ReportViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
