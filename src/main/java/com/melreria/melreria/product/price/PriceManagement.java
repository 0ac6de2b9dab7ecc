/*
 * Declares the Retrofit calls of the price service: a filtered and sorted price query, a call that
 * follows a next-page link, a tax-rate fetch and a POST of a price list. The fixed paths start
 * with the service name and the tenant id, and the constants name the query parameters and the
 * price JSON fields.
 */
package com.melreria.melreria.product.price;

import com.melreria.melreria.vat.Vat;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface PriceManagement {
    String SERVICE_NAME = "PriceManagement";
    String PRICES_PATH = "prices";
    String TAX_RATES = "tax_rates";

    String PARAM_STORE_ID = "store_id";
    /**
     * syncFromBackend fills this with a time in milliseconds, inclusive.
     */
    String PARAM_DATE_FROM = "changed_from_incl";
    String PARAM_SHOW_DELETED = "show_deleted";

    String VARIANT_ID = "variantId";
    String CURRENCY = "currency";
    String TAX_RATE = "taxRate";
    String DEPOSIT = "deposit";
    String GROSS_AMOUNT = "grossAmount";
    String CHANGE_DATE = "changeDate";
    String AUTHOR = "author";
    String PURCHASE_PRICE_NET = "purchasePriceNet";

    @GET(SERVICE_NAME + "/{tenant_id}/" + PRICES_PATH)
    Call<PriceList> getPrices(
            @Path("tenant_id") Long tenantId,
            @Query(PARAM_STORE_ID) Long storeId,
            @Query(PARAM_DATE_FROM) Long changedFromInclusive,
            @Query(PARAM_SHOW_DELETED) boolean displayDeleted,
            @Query("sort_by") String sortBy,
            @Query("sort_direction") String sortDirection);

    @GET
    Call<PriceList> getPricesNext(@Url String endpoint);

    @GET(SERVICE_NAME + "/{tenant_id}/" + TAX_RATES)
    Call<List<Vat>> getTaxRates(@Path("tenant_id") long tenantId);

    /**
     * The body is written by PricesJsonConverter as one JSON array.
     */
    @POST(SERVICE_NAME + "/{tenant_id}/" + PRICES_PATH)
    Call<ResponseBody> update(@Path("tenant_id") Long id, @Body PriceList prices);
}
