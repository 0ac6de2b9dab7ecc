/*
 * Declares, as a Retrofit interface, the HTTP calls the engines make to the customer, report and
 * loyalty services. Each path starts with a service name and the tenant id. Every method returns
 * an unexecuted Call, which the engines obtain through Engine.getService and enqueue.
 */
package com.melreria.melreria.customer.model.service;

import com.melreria.melreria.customer.model.data.attributes.CustomerAttribute;
import com.melreria.melreria.customer.model.data.customer.Customer;
import com.melreria.melreria.customer.model.data.customer.CustomerCreditBalance;
import com.melreria.melreria.customer.model.data.customer.CustomerIllicitReportList;
import com.melreria.melreria.customer.model.data.loyalty.LoyaltyCardHolder;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface CustomerManagement {

    String SERVICE_NAME = "CustomerManagement";

    String REPORT_SERVICE_NAME = "ReportService";

    String LOYALTY_SERVICE_NAME = "MelreRiaLoyaltyService";

    /**
     * Query parameter name under which syncCustomers sends its change date.
     */
    String COLUMN_CHANGE_DATE = "changed_from_incl";

    String CUSTOMERS_PATH = "customers";

    String CUSTOMERS_ATTRIBUTES_PATH = "attributes";

    String CUSTOMER_ILLICIT_QUANTITIES = "customer_illicit_quantities";

    @GET(REPORT_SERVICE_NAME + "/{tenant_id}/" + CUSTOMER_ILLICIT_QUANTITIES + "/{customerId}")
    Call<CustomerIllicitReportList> getCustomerIllicitQuantitiesReport(@Path("tenant_id") long tenantId,
                                                                       @Path("customerId") String customerId);

    /**
     * Incremental sync: returns customers filtered by the change date, which is sent as a long,
     * with sort field and direction passed through as plain strings.
     */
    @GET(SERVICE_NAME + "/{tenant_id}/" + CUSTOMERS_PATH)
    Call<List<Customer>> syncCustomers(@Path("tenant_id") long tenantId,
                                       @Query(COLUMN_CHANGE_DATE) long changedFromDate,
                                       @Query("sort_by") String sortBy,
                                       @Query("sort_direction") String sortDirection);

    /**
     * Paging by limit and offset, both sent as strings in the query.
     */
    @GET(SERVICE_NAME + "/{tenant_id}/" + CUSTOMERS_PATH)
    Call<List<Customer>> getCustomers(@Path("tenant_id") long tenantId,
                                      @Query("limit") String limit,
                                      @Query("offset") String offset);

    @GET(SERVICE_NAME + "/{tenant_id}/" + CUSTOMERS_PATH + "/{customerId}")
    Call<Customer> getCustomer(@Path("tenant_id") Long tenantId,
                               @Path("customerId") String customerId);

    @GET(SERVICE_NAME + "/{tenant_id}/" + CUSTOMERS_PATH + "/credit_balance/{customerId}/{storeId}")
    Call<CustomerCreditBalance> getCustomerCreditBalance(@Path("tenant_id") long tenantId,
                                                         @Path("customerId") String customerId,
                                                         @Path("storeId") long storeId);

    @GET
    Call<List<Customer>> getCustomersNext(@Url String nextUrl);

    @GET(SERVICE_NAME + "/{tenant_id}/" + CUSTOMERS_ATTRIBUTES_PATH)
    Call<List<CustomerAttribute>> syncCustomerAttributes(@Path("tenant_id") long tenantId);

    /**
     * Updates one customer: the id is in the path and the Customer is the body. The correlation id
     * travels in the LF-COR-ID header, as it does for the other write calls.
     */
    @POST(SERVICE_NAME + "/{tenant_id}/" + CUSTOMERS_PATH + "/{customer_id}")
    Call<ResponseBody> update(@Path("tenant_id") long tenantId,
                              @Path("customer_id") String customerId,
                              @Body Customer customer,
                              @Header("LF-COR-ID") String correlationId);

    /**
     * Creates a customer with the same body and header as update, posted to the collection path
     * without a customer id.
     */
    @POST(SERVICE_NAME + "/{tenant_id}/" + CUSTOMERS_PATH)
    Call<ResponseBody> uploadCustomer(@Path("tenant_id") long tenantId,
                                      @Body Customer customer,
                                      @Header("LF-COR-ID") String correlationId);

    /**
     * Replaces a card via PUT on the cards collection. The card is identified only by the body,
     * since the path holds just the tenant.
     */
    @PUT(LOYALTY_SERVICE_NAME + "/{tenant_id}/cards")
    Call<LoyaltyCardHolder> updateLoyaltyCard(@Path("tenant_id") long tenantId,
                                              @Body LoyaltyCardHolder loyaltyCard,
                                              @Header("LF-COR-ID") String correlationId);

    /**
     * Retrofit URL-encodes the card code as a path segment.
     */
    @GET(LOYALTY_SERVICE_NAME + "/{tenant_id}/cards/{cardCode}")
    Call<LoyaltyCardHolder> getLoyaltyCard(@Path("tenant_id") long tenantId,
                                           @Path("cardCode") String cardCode);
}
