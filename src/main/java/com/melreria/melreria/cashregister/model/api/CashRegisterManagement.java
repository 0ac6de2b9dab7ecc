/*
 * Retrofit endpoints for cash registers, each scoped by a numeric tenant under the
 * "CashRegisterManagement" service prefix. Calls return list, single-register or raw ResponseBody
 * results, and registers are parsed through the converters registered with the Retrofit instance.
 */
package com.melreria.melreria.cashregister.model.api;

import com.melreria.melreria.cashregister.model.data.CashRegister;
import com.melreria.melreria.cashregister.model.data.CashRegisterList;
import com.melreria.melreria.cashregister.sync.CashRegisterSync;
import com.melreria.melreria.messaging.FcmToken;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface CashRegisterManagement {
    String SERVICE_NAME = "CashRegisterManagement";
    String CASH_REGISTER_PATH = "cash_registers";
    String FCM_TOKEN = "fcmToken";

    /**
     * Resolves, for example, tenant 7 and id "abc" to CashRegisterManagement/7/cash_registers/abc.
     */
    @GET(SERVICE_NAME + "/{tenant_id}/" + CASH_REGISTER_PATH + "/{cash_register_id}" )
    Call<CashRegister> cashRegister(
            @Path("tenant_id") Long tenantId,
            @Path("cash_register_id") String cashRegisterId
    );

    @GET(SERVICE_NAME + "/{tenant_id}/" + CASH_REGISTER_PATH)
    Call<CashRegisterList> getCashRegisters(@Path("tenant_id") Long tenantId);

    /**
     * Takes a complete URL from the caller instead of a relative path, so any further page of the
     * list can be fetched with the same list converter.
     */
    @GET
    Call<CashRegisterList> getCashRegistersNext(@Url String url);

    /**
     * Posts an FcmToken as the body for one register of one tenant and returns the raw response
     * without parsing it.
     */
    @POST(SERVICE_NAME + "/{tenant_id}/" + CASH_REGISTER_PATH + "/{cash_register_id}/tokens/fcm_token")
    Call<ResponseBody> registerFcmToken(
            @Path("tenant_id") Long tenantId,
            @Path("cash_register_id") String cashRegisterId,
            @Body FcmToken fcmToken
    );

    /**
     * Posts a CashRegisterSync body to the tenant's cash register collection and returns the raw
     * response.
     */
    @POST(SERVICE_NAME + "/{tenant_id}/" + CASH_REGISTER_PATH)
    Call<ResponseBody> registerSync(
            @Path("tenant_id") Long tenantId,
            @Body CashRegisterSync body
    );
}
