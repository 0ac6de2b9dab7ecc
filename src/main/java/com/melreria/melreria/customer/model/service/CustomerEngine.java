/*
 * Pushes a changed Customer to the customer service in the background. The constructor hands the
 * CustomerManagement interface, the JSON converter and Customer.class to Engine. update then asks
 * Engine for the STANDARD service, enqueues the POST and returns at once.
 */
package com.melreria.melreria.customer.model.service;

import android.util.Log;

import com.melreria.melreria.commons.Engine;
import com.melreria.melreria.commons.ServiceType;
import com.melreria.melreria.customer.model.data.customer.Customer;
import com.melreria.melreria.util.CorrelationIds;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerEngine extends Engine {

    private static final String LOG_TAG = "CustomerEngine";

    public CustomerEngine(OkHttpClient okHttpClient, CustomerJsonConverter jsonConverter) {
        super(okHttpClient, CustomerManagement.class, jsonConverter, Customer.class);
    }

    /**
     * Fire-and-forget: the server's reply is ignored and a transport failure is only logged, so
     * callers get neither a result nor an error.
     */
    public void update(Long tenantId, Customer customer, String correlationId) {
        CustomerManagement service = (CustomerManagement) getService(ServiceType.STANDARD);
        Call<ResponseBody> call = service.update(tenantId, customer.getCustomerId(), customer, CorrelationIds.getCorrelationId(correlationId));
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // A failure without a message is logged with a fixed text instead.
                Log.d(LOG_TAG, throwable.getMessage() == null ? "Unknown error" : throwable.getMessage());
            }

        });
    }

}
