/*
 * Injects dependencies into an XReportFragment by assigning its fields from providers.
 * injectMembers first sets the child fragment injector through DaggerFragment's own injector and
 * then sets the report view model. The static injectViewModel lets callers assign a view model
 * that has already been resolved.
 */
package com.melreria.melreria.cashperiod.report;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class XReportFragment_MembersInjector implements MembersInjector<XReportFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ReportViewModel> viewModelProvider;

  public XReportFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ReportViewModel> viewModelProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<XReportFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ReportViewModel> viewModelProvider) {
    return new XReportFragment_MembersInjector(childFragmentInjectorProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(XReportFragment instance) {
    DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    // The view model is fetched from its provider on each injection, so each fragment instance
    // gets whatever that provider returns at that moment.
    injectViewModel(instance, viewModelProvider.get());
  }

  /**
   * This writes the field directly, which is why viewModel in XReportFragment is not private.
   */
  public static void injectViewModel(XReportFragment instance, ReportViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
