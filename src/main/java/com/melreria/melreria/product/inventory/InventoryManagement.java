/*
 * Retrofit interface for the inventory endpoints under the InventoryManagement service path: a
 * fetch of inventories by tenant and store from a change time on, sorted as requested; a follow-up
 * fetch from a full URL; and a bulk upload of inventory changes. The key constants are the JSON
 * field names InventoryJsonConverter reads.
 */
package com.melreria.melreria.product.inventory;

import com.melreria.melreria.product.inventory.data.InventoryChange;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface InventoryManagement {
    String SERVICE_NAME = "InventoryManagement";

    String PARAM_STORE_ID = "store_id";
    /**
     * The inclusive lower bound on change time, filled from epoch millis during synchronization.
     */
    String PARAM_DATE_FROM = "created_from_incl";

    String INVENTORIES_PATH = "inventories";
    String INVENTORIES_CHANGE_PATH = "inventory_changes";

    String VARIANT_ID = "variantId";
    String AMOUNT = "inventoryAmount";
    String UNIT_SYMBOL = "unitSymbol";
    String UNIT = "unit";
    String LAST_CHANGED = "lastChanged";

    @GET(SERVICE_NAME + "/{tenant_id}/" + INVENTORIES_PATH)
    Call<InventoryList> getInventories(
            @Path("tenant_id") Long tenantId,
            @Query(PARAM_STORE_ID) Long storeId,
            @Query(PARAM_DATE_FROM) Long modDate,
            @Query("sort_by") String sortBy,
            @Query("sort_direction") String sortDirection
    );

    /**
     * Url replaces the base URL, so the given link is requested exactly as passed in.
     */
    @GET
    Call<InventoryList> getInventoriesNext(@Url String url);


    /**
     * Takes a list even for a single change; the body is written with whatever Gson adapter the
     * caller's Retrofit registers.
     */
    @POST(SERVICE_NAME + "/{tenant_id}/" + INVENTORIES_CHANGE_PATH)
    Call<ResponseBody> uploadInventoryChanges(
            @Path("tenant_id") Long tenantId,
            @Body List<InventoryChange> inventoryChange
    );

}
