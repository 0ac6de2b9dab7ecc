/*
 * Synchronization task that pulls inventory levels from the backend into the local table and
 * uploads single inventory changes. syncFromBackend takes the newest stored change time from
 * InventoryRepository, steps back one day and passes the first request to the inherited
 * handleCall; createNextCall builds a follow-up request from a URL and handleResponse stores each
 * received list, then posts ProductChanged. Uploading is a static method that builds its own
 * Retrofit client with the change adapter.
 */
package com.melreria.melreria.product.inventory;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.commons.ServiceType;
import com.melreria.melreria.eventbus_event.ProductChanged;
import com.melreria.melreria.extensions.ApplicationExtension;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.login.api.http.HttpServiceClient;
import com.melreria.melreria.product.inventory.data.Inventory;
import com.melreria.melreria.product.inventory.data.InventoryChange;
import com.melreria.melreria.product.inventory.data.InventoryChangeList;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.sync.BaseSynchronizationTask;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.util.BuildVariable;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class InventorySynchronization extends BaseSynchronizationTask<InventoryList> {

    private final InventoryManagement service;
    private final ApplicationState applicationState;

    public InventorySynchronization(ApplicationState applicationState, OkHttpClient client, String to) {
        super(to);
        this.applicationState = applicationState;
        // The service reads responses through InventoryJsonConverter, so every InventoryList body
        // is parsed as a JSON array.
        this.service = getServiceFor(InventoryManagement.class, client, InventoryList.class, new InventoryJsonConverter());
    }

    /**
     * Returns false without any network call when sync is disallowed, no HTTP client is available
     * or the tenant is null; otherwise returns whether the response was 2xx, and I/O errors
     * propagate. The application context must be an ApplicationState or the cast throws.
     */
    public static boolean uploadInventoryChanges(Context context, Long tenantId, InventoryChange inventoryChanges) throws IOException {
        if (!ApplicationExtension.isSyncAllowed((ApplicationState) context.getApplicationContext())) {
            return false;
        }
        OkHttpClient okHttpClient = HttpServiceClient.getInstance().getOkHttpClient(context);
        if (okHttpClient == null || tenantId == null) {
            return false;
        }
        // A separate Gson instance carrying the write-side change adapter, used only for this
        // upload.
        Gson gson = new GsonBuilder().registerTypeAdapter(InventoryChange.class, new InventoryChangeJsonConverter()).create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServiceType.STANDARD.getHost())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        InventoryManagement inventoryManagement = retrofit.create(InventoryManagement.class);
        InventoryChangeList changeList = new InventoryChangeList();
        // The endpoint takes a list, so the single change is wrapped in one.
        changeList.add(inventoryChanges);
        Call<ResponseBody> call = inventoryManagement.uploadInventoryChanges(tenantId, changeList);
        // execute blocks the calling thread until the response arrives.
        return call.execute().isSuccessful();
    }

    @Override
    protected Call<InventoryList> createNextCall(String to) {
        return service.getInventoriesNext(to);
    }

    @Override
    protected void handleResponse(InventoryList items) throws IOException, TransactionException {
        for (Inventory item : items) {
            // A row that fails to store is logged by the repository, and the loop goes on with the
            // rest.
            InventoryRepository.insertOrUpdate(item);
        }
        // Posted once per handled list, even when the list is empty.
        EventBus.getDefault().post(new ProductChanged());
    }

    @Override
    public void syncToBackend() throws IOException {
        // no need to sync to backend
    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException, SynchronizationException, InterruptedException {
        LocalLogger.developerLog(getClass().getSimpleName() + " syncFromBackend Triggered");
        if (!BuildVariable.allowSyncFromBackend()) {
            return;
        }

        Retailer retailer = this.applicationState.getRetailer();
        long lastChanged = InventoryRepository.getLastInventorySync();

        // Example: with an empty table lastChanged is 0, and 0 minus 86,400,000 is negative, so 0
        // is sent; a stored 1,000,000,000,000 becomes 999,913,600,000.
        if (lastChanged - TimeUnit.DAYS.toMillis(1) < 0) {
            lastChanged = 0;
        } else {
            lastChanged -= TimeUnit.DAYS.toMillis(1);
        }
        // fetch inventories changed since one day before the latest local change
        handleCall(service.getInventories(retailer.getRetailerId(), retailer.getStore().getStoreId(), lastChanged,"lastChanged","asc"));
    }
}
