/*
 * Dagger factory that builds a CustomerViewModel through CustomerModule.providesCustomerViewModel.
 * It holds the module plus providers for TransactionEngine and ReceiptPrintHelper. On each get,
 * provideInstance resolves both providers, then the proxy method passes the two instances to the
 * module and throws a NullPointerException if the module returns null. create and the constructor
 * only store their arguments, so no dependency is resolved before the first get.
 */
package com.melreria.melreria.customer.di;

import com.melreria.melreria.customer.presentation.CustomerViewModel;
import com.melreria.melreria.printer.epson.ReceiptPrintHelper;
import com.melreria.melreria.transaction.model.engine.transaction.TransactionEngine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CustomerModule_ProvidesCustomerViewModelFactory implements Factory<CustomerViewModel> {
    private final CustomerModule module;
    /**
     * Providers rather than instances are kept so the engine and print helper are fetched lazily,
     * once per get.
     */
    private final Provider<TransactionEngine> transactionEngineProvider;

    private final Provider<ReceiptPrintHelper> printHelperProvider;


    public CustomerModule_ProvidesCustomerViewModelFactory(CustomerModule module,
                                                           Provider<TransactionEngine> transactionEngineProvider, Provider<ReceiptPrintHelper> printHelperProvider) {
        this.module = module;
        this.transactionEngineProvider = transactionEngineProvider;
        this.printHelperProvider = printHelperProvider;
    }

    @Override
    public CustomerViewModel get() {
        return provideInstance(module, transactionEngineProvider, printHelperProvider);
    }

    public static CustomerViewModel provideInstance(CustomerModule module, Provider<TransactionEngine> transactionEngineProvider, Provider<ReceiptPrintHelper> printHelperProvider) {
        // The transaction engine is fetched before the print helper, so a failure in the first
        // provider means the second is never asked.
        return proxyProvidesCustomerViewModel(module, transactionEngineProvider.get(), printHelperProvider.get());
    }

    public static CustomerModule_ProvidesCustomerViewModelFactory create(CustomerModule module,
                                                                         Provider<TransactionEngine> transactionEngineProvider, Provider<ReceiptPrintHelper> printHelperProvider) {
        return new CustomerModule_ProvidesCustomerViewModelFactory(module, transactionEngineProvider, printHelperProvider);
    }

    public static CustomerViewModel proxyProvidesCustomerViewModel(CustomerModule instance, TransactionEngine transactionEngine, ReceiptPrintHelper printHelper) {
        return Preconditions.checkNotNull(instance.providesCustomerViewModel(transactionEngine, printHelper),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
