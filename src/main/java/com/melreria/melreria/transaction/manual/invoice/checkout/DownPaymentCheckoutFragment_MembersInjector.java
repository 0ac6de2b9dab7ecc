/*
 * Fills the injectable fields of DownPaymentCheckoutFragment. injectMembers first gives the
 * fragment its child fragment injector through DaggerFragment's members injector. It then takes
 * one value from each remaining provider and assigns, in order, app state, the down-payment view
 * model, the invoice view model, the print service and the SumUp configuration repository. Each
 * assignment goes through a static setter that writes the fragment's field directly, so a single
 * field can also be set on its own, for example in tests.
 */
package com.melreria.melreria.transaction.manual.invoice.checkout;

import androidx.fragment.app.Fragment;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.printer.RennetroPrintService;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.transaction.manual.invoice.InvoiceViewModel;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class DownPaymentCheckoutFragment_MembersInjector
    implements MembersInjector<DownPaymentCheckoutFragment> {
  /**
   * Supplies the injector the fragment uses for its own child fragments.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<DownPaymentViewModel> viewModelProvider;

  private final Provider<InvoiceViewModel> invoiceViewModelProvider;

  private final Provider<RennetroPrintService> printServiceProvider;

  private final Provider<SumUpConfigRepository> sumUpConfigRepositoryProvider;

  public DownPaymentCheckoutFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<DownPaymentViewModel> viewModelProvider,
      Provider<InvoiceViewModel> invoiceViewModelProvider,
      Provider<RennetroPrintService> printServiceProvider,
      Provider<SumUpConfigRepository> sumUpConfigRepositoryProvider) {
    // Only the providers are stored; no dependency is fetched until injectMembers runs.
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.appStateProvider = appStateProvider;
    this.viewModelProvider = viewModelProvider;
    this.invoiceViewModelProvider = invoiceViewModelProvider;
    this.printServiceProvider = printServiceProvider;
    this.sumUpConfigRepositoryProvider = sumUpConfigRepositoryProvider;
  }

  /**
   * Static entry point with the same parameters as the constructor, in the same order.
   */
  public static MembersInjector<DownPaymentCheckoutFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<DownPaymentViewModel> viewModelProvider,
      Provider<InvoiceViewModel> invoiceViewModelProvider,
      Provider<RennetroPrintService> printServiceProvider,
      Provider<SumUpConfigRepository> sumUpConfigRepositoryProvider) {
    return new DownPaymentCheckoutFragment_MembersInjector(
        childFragmentInjectorProvider,
        appStateProvider,
        viewModelProvider,
        invoiceViewModelProvider,
        printServiceProvider,
        sumUpConfigRepositoryProvider);
  }

  @Override
  public void injectMembers(DownPaymentCheckoutFragment instance) {
    // The inherited child-injector field is filled before the fragment's own fields, following
    // Dagger's order of supertype members first.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    // Every provider is asked once per injectMembers call, so injecting the same fragment twice
    // fetches fresh values, unless a provider itself returns a shared instance.
    injectAppState(instance, appStateProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectInvoiceViewModel(instance, invoiceViewModelProvider.get());
    injectPrintService(instance, printServiceProvider.get());
    injectSumUpConfigRepository(instance, sumUpConfigRepositoryProvider.get());
  }

  public static void injectAppState(DownPaymentCheckoutFragment instance,
      ApplicationState appState) {
    // The value is stored without a null check; a null argument leaves the field null.
    instance.appState = appState;
  }

  public static void injectViewModel(DownPaymentCheckoutFragment instance,
      DownPaymentViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectInvoiceViewModel(DownPaymentCheckoutFragment instance,
      InvoiceViewModel invoiceViewModel) {
    instance.invoiceViewModel = invoiceViewModel;
  }

  public static void injectPrintService(DownPaymentCheckoutFragment instance,
      RennetroPrintService printService) {
    instance.printService = printService;
  }

  public static void injectSumUpConfigRepository(DownPaymentCheckoutFragment instance,
      SumUpConfigRepository sumUpConfigRepository) {
    instance.sumUpConfigRepository = sumUpConfigRepository;
  }
}
