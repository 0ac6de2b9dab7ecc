/*
 * Downloads the units for the current retailer and upserts them into the local unit store, keyed
 * by common code. syncFromBackend sends the first unit query through the ProductManagement service
 * and hands it to the inherited handleCall. handleResponse stores each page, and createNextCall
 * turns a next-page link into a call. Nothing is uploaded.
 */
package com.melreria.melreria.product.unit.model.api;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.product.model.api.ProductManagement;
import com.melreria.melreria.product.unit.model.data.Unit;
import com.melreria.melreria.product.unit.model.repository.UnitRepository;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.sync.BaseSynchronizationTask;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.transaction.TransactionException;

import java.io.IOException;

import okhttp3.OkHttpClient;

import retrofit2.Call;

public class UnitSynchronization extends BaseSynchronizationTask<UnitList> {

    private final ApplicationState applicationState;
    private final ProductManagement service;

    public UnitSynchronization(ApplicationState applicationState, OkHttpClient httpClient, String tenantId) {
        super(tenantId);
        this.applicationState = applicationState;
        service = getServiceFor(ProductManagement.class, httpClient, UnitList.class, new UnitsJsonConverter());
    }

    @Override
    protected Call<UnitList> createNextCall(String nextPageLink) {
        return service.getUnitsNext(nextPageLink);
    }

    @Override
    protected void handleResponse(UnitList body) throws IOException, TransactionException {
        if (!body.isEmpty()) {
            for (Unit unit : body) {
                // A common code not yet stored is added and a known one is updated, so a code sent
                // twice updates the first copy instead of adding a duplicate.
                if (UnitRepository.getByCommonCode(unit.getCommonCode()) == null) {
                    UnitRepository.add(unit);
                } else {
                    UnitRepository.update(unit);
                }
            }
        }
    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException, SynchronizationException, InterruptedException {
        LocalLogger.developerLog(this.getClass().getSimpleName() + " syncFromBackend Triggered");

        Retailer retailer = applicationState.getRetailer();
        // Without a retailer there is no id to query, so the sync ends without error.
        if (retailer == null) {
            return;
        }

        Call<UnitList> call = service.getUnits(retailer.getRetailerId());
        handleCall(call);
    }

    @Override
    public void syncToBackend() throws IOException {
    }
}
