/*
 * Uploads the device's Firebase messaging token to the backend for the current retailer and cash
 * register. It does so only when sync is allowed and the token differs from the one last stored
 * under "fcm_token". The calling thread blocks twice: first while Firebase delivers the token,
 * then while the Retrofit call executes. The stored token is updated only after a successful
 * response, so a failed upload is retried on the next call.
 */
package com.melreria.melreria.messaging;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.cashregister.model.api.CashRegisterManagement;
import com.melreria.melreria.commons.ServiceType;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.extensions.ApplicationExtension;
import com.melreria.melreria.login.api.http.HttpServiceClient;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FcmTokenSynchronization {

    public static void synchronizeToBackend(Context context) throws IOException {
        ApplicationState appState = (ApplicationState) context.getApplicationContext();

        // None of the early returns below change the stored token.
        if (!ApplicationExtension.isSyncAllowed(appState)) {
            return;
        }

        String cashRegisterId = appState.getCashRegisterId();
        if (appState.getRetailer() == null || appState.getRetailer().getRetailerId() == null) {
            return;
        }
        Long retailerId = appState.getRetailer().getRetailerId();
        ConfigRepository configRepository = ConfigRepository.getInstance();

        // A null result means no token, a blank one, or the same token already uploaded, and the
        // check below then ends the method.
        String fcmToken = getFcmTokenForUpload(configRepository);
        if (retailerId == null || cashRegisterId == null ||
                cashRegisterId.trim().isEmpty() ||
                fcmToken == null || fcmToken.trim().isEmpty()) {
            return;
        }
        // Reuses the login helper's OkHttp client. When it returns null, nothing is sent and no
        // exception is raised.
        OkHttpClient okHttpClient = HttpServiceClient.getInstance().getOkHttpClient(context);

        if (okHttpClient != null) {
            // Registering FcmTokenJsonConverter makes the request body a single-field object
            // {"fcmToken": token}.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(FcmToken.class, new FcmTokenJsonConverter())
                    .create();

            CashRegisterManagement cashRegisterService = new Retrofit.Builder()
                    .baseUrl(ServiceType.STANDARD.getHost())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(okHttpClient).build().create(CashRegisterManagement.class);

            // execute() runs the call on this thread and throws IOException on network failure,
            // which reaches the caller.
            retrofit2.Response<?> backendResponse = cashRegisterService.registerFcmToken(retailerId, cashRegisterId, new FcmToken(fcmToken)).execute();
            if (backendResponse.isSuccessful()) {
                configRepository.setString("fcm_token", fcmToken);
                configRepository.saveConfig();
            }
        }
    }

    private static String getFcmTokenForUpload(ConfigRepository configRepository) {
        String currentFcmToken = configRepository.getString("fcm_token");

        // A one-element array lets the completion lambda hand back the token, since captured
        // locals must be effectively final.
        final String token[] = {null};
        CountDownLatch countDownLatch = new CountDownLatch(1);

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        if (task.getResult() != null) {
                            token[0] = task.getResult();
                        }
                    }
                    // Counted down on success and failure alike, so the await below returns once
                    // the task completes either way.
                    countDownLatch.countDown();
                });

        try {
            // Must be called off the main thread: Task completion listeners are delivered on the
            // main thread by default, so waiting there would never end.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Example: stored "abc" and Firebase "abc" give null, so nothing is uploaded.
        if (token[0] == null || token[0].trim().isEmpty() || Objects.equals(currentFcmToken, token[0])) {
            return null;
        }

        return token[0];
    }

}
