package com.melreria.melreria.store.model.api;

import android.content.Context;

import com.melreria.melreria.commons.ServiceType;
import com.melreria.melreria.login.api.http.HttpServiceClient;
import com.melreria.melreria.store.model.data.Stores;

import java.io.IOException;
import java.util.Collections;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Use this client when interacting with the backend. We use retrofit to execute the requests.
 */
public class StoreManagementClient {

    /**
     * Returns null when no HTTP client is available; otherwise it runs the request synchronously
     * on the calling thread, so it must not be called on the main thread.
     */
    public static Stores downloadAllStores(Context context, Long tenantId) throws IOException {
        OkHttpClient client = HttpServiceClient.getInstance().getOkHttpClient(context);
        if (client != null) {
            // Build a retrofit converter and call object and return the response.
            Retrofit retrofit = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(ServiceType.STANDARD.getHost())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            StoreManagement storeService = retrofit.create(StoreManagement.class);
            Call<Stores> storesCall = storeService.getStores(tenantId);
            Response<Stores> response = storesCall.execute();
            if (!response.isSuccessful()) {
                throw new IOException("Downloading stores failed with HTTP status " + response.code());
            }
            Stores stores = response.body();
            // The list is sorted in place before it is returned.
            sort(stores);
            return stores;
        }
        return null;
    }

    private static void sort(Stores stores) {
        // Case-insensitive name order, e.g. "Aachen" before "berlin"; store ID breaks ties, so the
        // order does not depend on the server order.
        Collections.sort(stores.getStores(), (store1, store2) -> {

            // Sort primarily by store name (case insensitive).
            int storeNameComparisonResult = store1.getStoreName().toLowerCase()
                    .compareTo(store2.getStoreName().toLowerCase());
            if (storeNameComparisonResult != 0) {
                return storeNameComparisonResult;
            }

            // Sort secondarily by store ID, in case two stores have identical store names.
            return store1.getStoreId().compareTo(store2.getStoreId());
        });
    }
}
