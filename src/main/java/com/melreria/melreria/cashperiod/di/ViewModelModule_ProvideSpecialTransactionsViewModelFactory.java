/*
 * Supplies a SpecialTransactionsViewModel for injection from a single
 * SpecialTransactionsInteractor dependency. get calls the static provideInstance, which resolves
 * the interactor on each call and passes it to proxyProvideSpecialTransactionsViewModel. That
 * method invokes the module's provideSpecialTransactionsViewModel and throws if it returns null.
 * The constructor and create only hold the module and provider, so nothing is resolved until get.
 */
package com.melreria.melreria.cashperiod.di;

import com.melreria.melreria.transaction.manual.SpecialTransactionsInteractor;
import com.melreria.melreria.transaction.manual.SpecialTransactionsViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelModule_ProvideSpecialTransactionsViewModelFactory implements Factory<SpecialTransactionsViewModel> {
  private final ViewModelModule module;

  private final Provider<SpecialTransactionsInteractor> interactorProvider;

  public ViewModelModule_ProvideSpecialTransactionsViewModelFactory(ViewModelModule module,
      Provider<SpecialTransactionsInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public SpecialTransactionsViewModel get() {
    return provideInstance(module, interactorProvider);
  }

  public static SpecialTransactionsViewModel provideInstance(ViewModelModule module,
      Provider<SpecialTransactionsInteractor> interactorProvider) {
    return proxyProvideSpecialTransactionsViewModel(module, interactorProvider.get());
  }

  public static ViewModelModule_ProvideSpecialTransactionsViewModelFactory create(
      ViewModelModule module, Provider<SpecialTransactionsInteractor> interactorProvider) {
    return new ViewModelModule_ProvideSpecialTransactionsViewModelFactory(module, interactorProvider);
  }

  public static SpecialTransactionsViewModel proxyProvideSpecialTransactionsViewModel(
      ViewModelModule instance, SpecialTransactionsInteractor interactor) {
    // A null from the module fails here with this message rather than being injected.
    return Preconditions.checkNotNull(instance.provideSpecialTransactionsViewModel(interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
