/*
 * Retrofit interface for backend endpoints that return totals per entity type, used by the quality
 * check tasks. Each path ends in the entity constant plus "/total". transactions and cashLedger
 * page by offset and limit and return entityId/total pairs. The others return a single Long count
 * over a range whose lower bound is inclusive and upper bound exclusive. For example,
 * transactions("42","0","100","r1") requests
 * TransactionManagement/42/transactions/total?offset=0&limit=100&cash_register_id=r1.
 */
package com.melreria.melreria.sync.qualitycheck;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface QualityCheckManagement {

    String CASH_LEDGER = "cash_ledger_entries";
    String TRANSACTIONS = "transactions";
    String CASH_PERIOD = "cash_periods";
    String INVOICE = "invoices";
    String VOUCHERS = "vouchers";
    String CUSTOMERS = "customers";

    /**
     * Unlike every other method here, this one takes the tenant id as a String.
     */
    @GET("TransactionManagement/{tenant_id}/" + TRANSACTIONS + "/total")
    Call<List<QualityCheckResponse>> transactions(
            @Path("tenant_id") String tenantId,
            @Query("offset") String offset,
            @Query("limit") String limit,
            @Query("cash_register_id") String cashRegisterId);

    @GET("TransactionManagement/{tenant_id}/" + CASH_LEDGER + "/total")
    Call<List<QualityCheckResponse>> cashLedger(
            @Path("tenant_id") Long tenantId,
            @Query("offset") String offset,
            @Query("limit") String limit,
            @Query("cash_register_id") String cashRegisterId);

    /**
     * Retrofit leaves out query parameters whose value is null, so passing null for closed sends
     * no closed filter.
     */
    @GET("TransactionManagement/{tenant_id}/" + CASH_PERIOD + "/total")
    Call<Long> cashPeriods(
            @Path("tenant_id") Long tenantId,
            @Query("cash_register_id") String cashRegisterId,
            @Query("from_ts_incl") String from,
            @Query("to_ts_excl") String to, @Query("closed") Boolean closed);

    @GET("TransactionManagement/{tenant_id}/" + VOUCHERS + "/total")
    Call<Long> vouchers(
            @Path("tenant_id") Long tenantId,
            @Query("created_from_incl") String from,
            @Query("created_to_excl") String to);

    @GET("InvoiceManagement/{tenant_id}/" + INVOICE + "/total")
    Call<Long> invoices(
            @Path("tenant_id") Long tenantId,
            @Query("cash_register_id") String cashRegisterId,
            @Query("invoice_date_from_incl") String from,
            @Query("invoice_date_to_excl") String to);

    @GET("CustomerManagement/{tenant_id}/" + CUSTOMERS + "/total")
    Call<Long> customers(
            @Path("tenant_id") Long tenantId);
}
