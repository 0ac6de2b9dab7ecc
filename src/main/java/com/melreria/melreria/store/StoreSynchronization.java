/*
 * Fetches the tenant's retailer record from the store management service and applies it locally.
 * The constructor builds the service through the base task, using a converter built with the store
 * ID. syncFromBackend hands the service call to handleCall. handleResponse takes a Retailer,
 * downloads its receipt image if a URL is present, inserts or updates the stored retailer, and
 * copies retailer and store into the application state.
 */
package com.melreria.melreria.store;

import android.content.Context;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.db.entity.Image;
import com.melreria.melreria.image.ImageUtils;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.retailer.RetailerJsonConverter;
import com.melreria.melreria.store.model.api.StoreManagement;
import com.melreria.melreria.store.model.repository.StoreRepository;
import com.melreria.melreria.sync.BaseSynchronizationTask;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.transaction.TransactionException;

import java.io.IOException;

import okhttp3.OkHttpClient;

import retrofit2.Call;

public class StoreSynchronization extends BaseSynchronizationTask<Retailer> {

    private final Long tenantId;

    private final Context context;

    private final ApplicationState applicationState;

    private final StoreManagement service;

    @Override
    protected void handleResponse(Retailer retailer) throws IOException, TransactionException {

        // Download the receipt image and save it locally
        Image image = new Image();
        // The image is fetched only when the receipt exists and its URL is non-blank, so a URL of
        // only spaces is skipped.
        if (retailer.getReceipt() != null && retailer.getReceipt().getReceiptImageUrl() != null && !retailer.getReceipt().getReceiptImageUrl().trim().isEmpty()) {
            image.setThumbUri(retailer.getReceipt().getReceiptImageUrl());
            ImageUtils.downloadImage(image, context.getDir("melreria_images", Context.MODE_PRIVATE), "receipt");
            // A blank local path does not overwrite the receipt's local image field.
            if (image.getLocalPath() != null && !image.getLocalPath().trim().isEmpty()) {
                retailer.getReceipt().setReceiptLocalImage(image.getLocalPath());
            }
        }

        // Insert is chosen when no retailer is stored yet, and update on every later sync.
        if (StoreRepository.getRetailer() == null) {
            // Store retailer data.
            StoreRepository.insertRetailer(retailer);
        } else {
            // Update retailer data.
            StoreRepository.updateRetailer(retailer);
        }

        // Without a store, the retailer is still persisted, but the application state keeps its
        // previous retailer and store.
        if (retailer.getStore() != null) {
            applicationState.setRetailer(retailer);
            applicationState.setStore(retailer.getStore());
        }
    }

    public StoreSynchronization(Context context, Long storeId, Long tenantId, ApplicationState applicationState, OkHttpClient client) {
        // The base task receives the tenant ID as a string.
        super(String.valueOf(tenantId));
        this.context = context;
        this.tenantId = tenantId;
        this.applicationState = applicationState;

        // The store ID is used only here, by the JSON converter; it is not kept as a field.
        service = getServiceFor(StoreManagement.class, client, Retailer.class, new RetailerJsonConverter(storeId));
    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException, SynchronizationException, InterruptedException {
        LocalLogger.developerLog(this.getClass().getSimpleName() + " syncFromBackend Triggered");
        handleCall(service.getRetailer(tenantId));
    }

    @Override
    public void syncToBackend() throws IOException {

    }

    @Override
    protected Call<Retailer> createNextCall(String nextPageToken) {
        // No follow-up page call is built; null is returned for any token.
        return null;
    }

}
