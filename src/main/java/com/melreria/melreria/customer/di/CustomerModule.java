/*
 * Dagger module that turns one ApplicationState into the customer-scope objects: the state itself,
 * a Context, a CustomerViewModel and a CustomerLoyaltyPresenter. The view model gets a newly built
 * CustomerEngine over the HTTP client, plus the retailer and cash register ids read from the
 * state. The transaction engine and print helper come from the graph.
 */
package com.melreria.melreria.customer.di;

import android.content.Context;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.customer.model.service.CustomerEngine;
import com.melreria.melreria.customer.model.service.CustomerJsonConverter;
import com.melreria.melreria.customer.presentation.CustomerViewModel;
import com.melreria.melreria.customer.presentation.loyalty.CustomerLoyaltyPresenter;
import com.melreria.melreria.login.api.http.HttpServiceClient;
import com.melreria.melreria.printer.epson.ReceiptPrintHelper;
import com.melreria.melreria.transaction.model.engine.transaction.TransactionEngine;

import dagger.Module;
import dagger.Provides;

@Module
public class CustomerModule {

    /**
     * Read by every provider method below; if it is null, the generated factory's non-null check
     * fails for providesApplicationState.
     */
    private ApplicationState applicationState;

    public CustomerModule(ApplicationState applicationState) {
        this.applicationState = applicationState;
    }

    @Provides
    @CustomerScope
    public ApplicationState providesApplicationState() {
        return this.applicationState;
    }


    @Provides
    @CustomerScope
    public CustomerViewModel providesCustomerViewModel(final TransactionEngine transactionEngine, final ReceiptPrintHelper printHelper) {
        // Being scoped, this runs once per component, so the ids are read from applicationState
        // only when the view model is first requested.
        return new CustomerViewModel(
                new CustomerEngine(HttpServiceClient.getInstance().getOkHttpClient(applicationState), new CustomerJsonConverter(applicationState)),
                transactionEngine,
                applicationState.getRetailer().getRetailerId(),
                applicationState.getCashRegisterId(),
                printHelper
        );
    }

    @Provides
    @CustomerScope
    public CustomerLoyaltyPresenter providesCustomerLoyaltyPresenter() {
        return new CustomerLoyaltyPresenter(applicationState,
                applicationState.getLoyaltyEngine(), applicationState.getRetailer().getRetailerId());
    }

    @Provides
    public Context provideContext() {
        // Unscoped, and returns the state object itself, which compiles only because
        // ApplicationState is a Context subclass.
        return applicationState;
    }
}
