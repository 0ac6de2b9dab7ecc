/*
 * Supplies a SplitPaymentPlanningViewModel to Dagger by passing a print service and a SumUp
 * configuration repository to CheckoutModule. On each get(), both Providers are resolved and their
 * values handed to the module method. A null result is turned into an exception instead of being
 * injected. The static create and provideInstance methods let callers build the factory or produce
 * an instance directly.
 */
package com.melreria.melreria.transaction.checkout.di;

import com.melreria.melreria.printer.RennetroPrintService;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.transaction.checkout.split.SplitPaymentPlanningViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CheckoutModule_ProvidesSplitPaymentPlanningViewModelFactory implements Factory<SplitPaymentPlanningViewModel> {
  private final CheckoutModule module;

  private final Provider<RennetroPrintService> printServiceProvider;

  private final Provider<SumUpConfigRepository> sumUpRepositoryProvider;

  public CheckoutModule_ProvidesSplitPaymentPlanningViewModelFactory(CheckoutModule module,
      Provider<RennetroPrintService> printServiceProvider,
      Provider<SumUpConfigRepository> sumUpRepositoryProvider) {
    this.module = module;
    this.printServiceProvider = printServiceProvider;
    this.sumUpRepositoryProvider = sumUpRepositoryProvider;
  }

  @Override
  public SplitPaymentPlanningViewModel get() {
    return provideInstance(module, printServiceProvider, sumUpRepositoryProvider);
  }

  public static SplitPaymentPlanningViewModel provideInstance(CheckoutModule module,
      Provider<RennetroPrintService> printServiceProvider,
      Provider<SumUpConfigRepository> sumUpRepositoryProvider) {
    // The print service is resolved before the SumUp repository. Both lookups happen on every
    // call, so any sharing of instances is left to the Providers' scoping.
    return proxyProvidesSplitPaymentPlanningViewModel(module, printServiceProvider.get(), sumUpRepositoryProvider.get());
  }

  public static CheckoutModule_ProvidesSplitPaymentPlanningViewModelFactory create(
      CheckoutModule module, Provider<RennetroPrintService> printServiceProvider,
      Provider<SumUpConfigRepository> sumUpRepositoryProvider) {
    return new CheckoutModule_ProvidesSplitPaymentPlanningViewModelFactory(module, printServiceProvider, sumUpRepositoryProvider);
  }

  public static SplitPaymentPlanningViewModel proxyProvidesSplitPaymentPlanningViewModel(
      CheckoutModule instance, RennetroPrintService printService,
      SumUpConfigRepository sumUpConfigRepository) {
    // A null view model returned by the module throws NullPointerException with this message, so
    // it never reaches the injection site.
    return Preconditions.checkNotNull(instance.providesSplitPaymentPlanningViewModel(printService, sumUpConfigRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
