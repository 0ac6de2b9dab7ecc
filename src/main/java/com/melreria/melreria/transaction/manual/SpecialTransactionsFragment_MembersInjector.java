/*
 * Dagger members injector for SpecialTransactionsFragment, filling three dependencies from the
 * providers given to create or the constructor. injectMembers first sets the child fragment
 * injector through the DaggerFragment helper, then assigns the viewModel and invoiceViewModel
 * fields. The static inject methods let each field be set on its own. Because they write the
 * fields directly, those fields must be reachable from this package.
 */
package com.melreria.melreria.transaction.manual;

import androidx.fragment.app.Fragment;

import com.melreria.melreria.transaction.manual.invoice.InvoiceViewModel;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class SpecialTransactionsFragment_MembersInjector implements MembersInjector<SpecialTransactionsFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<SpecialTransactionsViewModel> viewModelProvider;

  private final Provider<InvoiceViewModel> invoiceViewModelProvider;

  public SpecialTransactionsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<SpecialTransactionsViewModel> viewModelProvider,
      Provider<InvoiceViewModel> invoiceViewModelProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelProvider = viewModelProvider;
    this.invoiceViewModelProvider = invoiceViewModelProvider;
  }

  public static MembersInjector<SpecialTransactionsFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<SpecialTransactionsViewModel> viewModelProvider,
      Provider<InvoiceViewModel> invoiceViewModelProvider) {
    return new SpecialTransactionsFragment_MembersInjector(childFragmentInjectorProvider, viewModelProvider, invoiceViewModelProvider);
  }

  @Override
  public void injectMembers(SpecialTransactionsFragment instance) {
    // Each provider's get runs once per injection, so a provider that returns new objects gives
    // every fragment instance its own view models.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectInvoiceViewModel(instance, invoiceViewModelProvider.get());
  }

  public static void injectViewModel(SpecialTransactionsFragment instance,
      SpecialTransactionsViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectInvoiceViewModel(SpecialTransactionsFragment instance,
      InvoiceViewModel invoiceViewModel) {
    instance.invoiceViewModel = invoiceViewModel;
  }
}
