/*
 * Reads and updates loyalty cards through the loyalty endpoints and reports results to an
 * Observable supplied by the caller. Both methods fetch the STANDARD service from Engine, enqueue
 * the call and return at once. The callback later hands the parsed LoyaltyCardHolder to success,
 * or error text to fail.
 */
package com.melreria.melreria.customer.model.service;

import android.util.Log;

import com.melreria.melreria.commons.Engine;
import com.melreria.melreria.commons.Observable;
import com.melreria.melreria.commons.ServiceType;
import com.melreria.melreria.customer.model.data.loyalty.LoyaltyCardHolder;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoyaltyEngine extends Engine {

    private static final String LOG_TAG = "LoyaltyEngine";

    /**
     * Reads the whole error body as text, which consumes it; a read failure yields the exception's
     * message instead.
     */
    private static String errorText(ResponseBody body) {
        try {
            return body.string();
        } catch (IOException e) {
            return e.getMessage();
        }
    }

    public LoyaltyEngine(OkHttpClient okHttpClient) {
        // No custom converter or type is passed, unlike in CustomerEngine.
        super(okHttpClient, CustomerManagement.class, null, null);
    }

    public void updateLoyaltyCard(Long tenantId,
                                  LoyaltyCardHolder loyaltyCard,
                                  String correlationId,
                                  Observable<LoyaltyCardHolder> observable) {
        CustomerManagement service = (CustomerManagement) getService(ServiceType.STANDARD);
        // The correlation id is passed to the header unchanged.
        Call<LoyaltyCardHolder> call = service.updateLoyaltyCard(tenantId,
                loyaltyCard, correlationId);
        call.enqueue(new Callback<LoyaltyCardHolder>() {

            @Override
            public void onResponse(Call<LoyaltyCardHolder> call, Response<LoyaltyCardHolder> response) {
                // A successful response may still carry a null body, which is passed on as is. An
                // unsuccessful response with no error body reaches neither success nor fail.
                if (response.isSuccessful()) {
                    observable.success(response.body());
                } else if (response.errorBody() != null) {
                    observable.fail(errorText(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<LoyaltyCardHolder> call, Throwable throwable) {
                // String.valueOf lets a null message be logged as the text null, while fail
                // receives the raw message, which may be null.
                Log.d(LOG_TAG, String.valueOf(throwable.getMessage()));
                observable.fail(throwable.getMessage());
            }

        });

    }

    public void getLoyaltyCard(Long tenantId,
                               String cardCode,
                               Observable<LoyaltyCardHolder> observable) {

        CustomerManagement service = (CustomerManagement) getService(ServiceType.STANDARD);
        Call<LoyaltyCardHolder> call = service.getLoyaltyCard(tenantId, cardCode);
        call.enqueue(new Callback<LoyaltyCardHolder>() {

            @Override
            public void onResponse(Call<LoyaltyCardHolder> call, Response<LoyaltyCardHolder> response) {
                // Same outcome handling as updateLoyaltyCard: success gets the body, and fail gets
                // the error text only when an error body exists.
                if (response.isSuccessful()) {
                    observable.success(response.body());
                } else if (response.errorBody() != null) {
                    observable.fail(errorText(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<LoyaltyCardHolder> call, Throwable throwable) {
                Log.d(LOG_TAG, String.valueOf(throwable.getMessage()));
                observable.fail(throwable.getMessage());
            }

        });
    }
}
