/*
 * Pulls prices from the price service into local variant storage, and can push a single price
 * back. syncFromBackend builds a change-filtered query and hands it to the inherited handleCall.
 * handleResponse stores each page it receives, and createNextCall turns a next-page link into a
 * call; both go through the service built in the constructor with PricesJsonConverter. uploadPrice
 * is static and builds its own Retrofit client, so it needs no instance.
 */
package com.melreria.melreria.product.price;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.commons.ServiceType;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.eventbus_event.ProductChanged;
import com.melreria.melreria.extensions.ApplicationExtension;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.login.api.http.HttpServiceClient;
import com.melreria.melreria.product.model.repository.VariantRepository;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.sync.BaseSynchronizationTask;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.util.BuildVariable;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PriceSynchronization extends BaseSynchronizationTask<PriceList> {

    private final ApplicationState applicationState;
    private final PriceManagement service;

    public PriceSynchronization(ApplicationState applicationState, OkHttpClient okHttpClient, String tenantId) {
        super(tenantId);
        this.applicationState = applicationState;
        this.service = getServiceFor(PriceManagement.class, okHttpClient, PriceList.class, new PricesJsonConverter());
    }

    /**
     * Returns true only when sync is allowed, an HTTP client and a tenant id exist, and the POST
     * gets a success status; every other case gives false, while network errors propagate as
     * IOException.
     */
    public static boolean uploadPrice(Context context, Long tenantId, Price price) throws IOException {
        // The application context must be an ApplicationState, or this cast throws
        // ClassCastException.
        if (ApplicationExtension.isSyncAllowed((ApplicationState) context.getApplicationContext())) {
            HttpServiceClient httpServiceClient = HttpServiceClient.getInstance();
            OkHttpClient okHttpClient = httpServiceClient.getOkHttpClient(context);
            if (okHttpClient != null && tenantId != null) {
                // The same adapter is registered so the one-element list below is sent as a JSON
                // array.
                Gson priceGson = new GsonBuilder().registerTypeAdapter(PriceList.class, new PricesJsonConverter()).create();
                Retrofit retrofitPrice = new Retrofit.Builder()
                        .baseUrl(ServiceType.STANDARD.getHost())
                        .client(okHttpClient)
                        .addConverterFactory(GsonConverterFactory.create(priceGson))
                        .build();

                PriceManagement priceService = retrofitPrice.create(PriceManagement.class);

                PriceList prices = new PriceList();
                prices.add(price);

                Response<ResponseBody> response = priceService.update(tenantId, prices).execute();

                if (response.isSuccessful()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected Call<PriceList> createNextCall(String nextPageLink) {
        return service.getPricesNext(nextPageLink);
    }

    @Override
    protected void handleResponse(PriceList body) throws IOException, TransactionException {

        boolean priceWithDeposit = false;

        for (Price price : body) {
            // compareTo ignores scale, so a deposit of 0.0000 counts as no deposit, while 0.2500
            // sets the flag.
            if (price.getDeposit().compareTo(BigDecimal.ZERO) != 0) {
                priceWithDeposit = true;
            }
            VariantRepository.savePrice(price);
        }

        // handle deposit (save deposit configuration value)
        if (priceWithDeposit) {
            // This only ever writes true, so a later page without deposits leaves an earlier value
            // in place.
            ConfigRepository config = ConfigRepository.getInstance();
            config.setString("Retailer.HasDeposit", String.valueOf(true));
        }

        // Posted once per page, even when the page is empty.
        EventBus.getDefault().post(new ProductChanged());
    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException, SynchronizationException, InterruptedException {
        LocalLogger.developerLog(this.getClass().getSimpleName() + " syncFromBackend Triggered");
        if (!BuildVariable.allowSyncFromBackend()) return;  // Terminate sync when flavor needs no sync

        Retailer retailer = applicationState.getRetailer();

        // The window starts one day before the stored sync time so that recent changes are fetched
        // again, e.g. 90,000,000 ms minus 86,400,000 gives 3,600,000.
        long delay = TimeUnit.DAYS.toMillis(1);

        long lastSynchronization = VariantRepository.getLastPriceSync();
        lastSynchronization = lastSynchronization - delay;

        // A stored time less than a day after zero goes negative, e.g. 0 becomes -86,400,000, and
        // is clamped to 0 so that every change is fetched.
        if (lastSynchronization < 0L) {
            lastSynchronization = 0L;
        }

        String sortBy = "changeDate";
        String sortDirection = "asc";

        // Deleted prices are left out, and results arrive ordered by change date, oldest first.
        Call<PriceList> call = service.getPrices(retailer.getRetailerId(), retailer.getStore().getStoreId(), lastSynchronization, false, sortBy, sortDirection);
        handleCall(call);
    }

    @Override
    public void syncToBackend() throws IOException {

    }
}
