/*
 * Supplies a ReceiptPrintHelper by calling ApplicationModule.providesReceiptPrintHelper. The
 * module and the two providers are kept at construction, directly or through create(). get() goes
 * through provideInstance, which resolves both inputs, and then through the static proxy, which
 * calls the module and refuses a null result.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.printer.RennetroPrintService;
import com.melreria.melreria.printer.epson.ReceiptPrintHelper;
import com.melreria.melreria.store.model.data.Store;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds ReceiptPrintHelper from a Store and a RennetroPrintService. Both providers are read on
 * each get(), so a new helper uses whatever store and printer they return at that moment.
 */
public final class ApplicationModule_ProvidesReceiptPrintHelperFactory implements Factory<ReceiptPrintHelper> {
  private final ApplicationModule module;

  private final Provider<Store> storeProvider;

  /**
   * Named for the printer, but it yields a RennetroPrintService, which the module method receives
   * as its printer argument.
   */
  private final Provider<RennetroPrintService> printerProvider;

  public ApplicationModule_ProvidesReceiptPrintHelperFactory(ApplicationModule module,
      Provider<Store> storeProvider, Provider<RennetroPrintService> printerProvider) {
    this.module = module;
    this.storeProvider = storeProvider;
    this.printerProvider = printerProvider;
  }

  @Override
  public ReceiptPrintHelper get() {
    return provideInstance(module, storeProvider, printerProvider);
  }

  public static ReceiptPrintHelper provideInstance(ApplicationModule module,
      Provider<Store> storeProvider, Provider<RennetroPrintService> printerProvider) {
    // The store is resolved before the print service because Java evaluates arguments left to
    // right; if the store provider throws, the print service is never requested.
    return proxyProvidesReceiptPrintHelper(module, storeProvider.get(), printerProvider.get());
  }

  public static ApplicationModule_ProvidesReceiptPrintHelperFactory create(
      ApplicationModule module, Provider<Store> storeProvider,
      Provider<RennetroPrintService> printerProvider) {
    return new ApplicationModule_ProvidesReceiptPrintHelperFactory(module, storeProvider, printerProvider);
  }

  public static ReceiptPrintHelper proxyProvidesReceiptPrintHelper(ApplicationModule instance,
      Store store, RennetroPrintService printer) {
    // checkNotNull throws NullPointerException with this message if the module returns no helper.
    return Preconditions.checkNotNull(instance.providesReceiptPrintHelper(store, printer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
