/*
 * Fetches a tenant's VAT rates from the PriceManagement Retrofit service with a blocking call, so
 * it must run off the Android main thread.
 */
package com.melreria.melreria.vat;

import android.util.Log;

import com.melreria.melreria.commons.Engine;
import com.melreria.melreria.commons.ServiceType;
import com.melreria.melreria.product.price.PriceManagement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;

public class VatEngine extends Engine {

    public VatEngine(final OkHttpClient httpClient) {
        super(httpClient, PriceManagement.class, null, null);
    }

    public List<Vat> all(Long tenantId) {
        final Call<List<Vat>> call = ((PriceManagement) getService(ServiceType.STANDARD)).getTaxRates(tenantId);
        try {
            final Response<List<Vat>> result = call.execute();
            // Yields the body on a success status, which may be null if the response has none. An
            // error status or an IOException falls through to an empty list.
            if (result != null && result.isSuccessful()) {
                return result.body();
            }
        } catch (IOException e) {
            Log.e("VatEngine", "Failed to download all vats", e);
        }
        return new ArrayList<>();
    }
}
