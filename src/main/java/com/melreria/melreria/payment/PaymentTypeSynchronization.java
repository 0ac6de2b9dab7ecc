/*
 * A sync task that downloads the retailer's payment types and stores them in the local table.
 * syncFromBackend requests the retailer's list from TransactionManagement and passes the call to
 * the inherited handleCall; the list is decoded by PaymentTypesJsonConverter. handleResponse
 * inserts each received type when no row with that name exists and updates it otherwise. Nothing
 * is sent to the backend, and no follow-up page call is built.
 */
package com.melreria.melreria.payment;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.sync.BaseSynchronizationTask;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.transaction.model.engine.TransactionManagement;

import java.io.IOException;

import okhttp3.OkHttpClient;

import retrofit2.Call;

public class PaymentTypeSynchronization extends BaseSynchronizationTask<PaymentTypeList> {

    private final ApplicationState applicationState;

    private final TransactionManagement service;

    public PaymentTypeSynchronization(ApplicationState applicationState, OkHttpClient api, String backendUtcDate){
        super(backendUtcDate);

        this.applicationState = applicationState;

        // Registers the list converter, so responses typed PaymentTypeList are decoded element by
        // element.
        service = getServiceFor(
                TransactionManagement.class,
                api,
                PaymentTypeList.class, new PaymentTypesJsonConverter()
        );
    }

    @Override
    protected Call<PaymentTypeList> createNextCall(String nextLink) {
        // Returns null: no next-page request is ever built.
        return null;
    }

    @Override
    protected void handleResponse(PaymentTypeList response) throws IOException, TransactionException {

        if(!response.isEmpty()) {
            for(PaymentType paymentType : response) {
                PaymentType pt = PaymentTypeRepository.getByName(paymentType.name());

                // Null means either no stored row or a read error; both lead to an insert.
                if(pt == null){
                    PaymentTypeRepository.insert(paymentType);
                } else {
                    PaymentTypeRepository.update(paymentType);
                }
            }
        }
    }

    @Override
    public void syncToBackend() throws IOException {
    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException, SynchronizationException, InterruptedException {

        LocalLogger.developerLog(getClass().getSimpleName() + " syncFromBackend Triggered");

        Retailer retailer = applicationState.getRetailer();

        // The retailer id scopes the request to the current retailer.
        Call<PaymentTypeList> call = service.getPaymentTypes(retailer.getRetailerId());

        handleCall(call);
    }
}
