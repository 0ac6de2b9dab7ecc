/*
 * Declares the Retrofit endpoints of the invoice service; each path is built from SERVICE_NAME,
 * the tenant id and the invoices segment, and is resolved against the client's base URL. Calls are
 * returned unexecuted, so the caller chooses between enqueue and execute.
 */
package com.melreria.melreria.invoice.model.engine;

import com.melreria.melreria.invoice.model.data.DownPayment;
import com.melreria.melreria.invoice.model.data.Invoice;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface InvoiceManagement {
    String SERVICE_NAME = "InvoiceManagement";
    String INVOICE_PATH = "invoices";
    String PAYMENTS_PATH = "payments";

    /**
     * With tenantId 7 and invoiceId "A1", the request goes to
     * InvoiceManagement/7/invoices/A1/payments.
     */
    @GET(SERVICE_NAME + "/{tenant_id}/" + INVOICE_PATH + "/{invoice_id}/" + PAYMENTS_PATH)
    Call<List<DownPayment>> downPaymentsByInvoiceId(@Path("tenant_id") Long tenantId, @Path("invoice_id") String invoiceId);

    /**
     * Several methods share this GET path and differ only in their query parameters; Retrofit
     * leaves out any query parameter whose value is null.
     */
    @GET(SERVICE_NAME + "/{tenant_id}/" + INVOICE_PATH)
    Call<List<Invoice>> invoices(@Path("tenant_id") Long tenantId, @Query("cash_register_id") String cashRegisterId);

    /**
     * limit and offset are passed as strings and appended as given.
     */
    @GET(SERVICE_NAME + "/{tenant_id}/" + INVOICE_PATH)
    Call<List<Invoice>> sortedInvoices(@Path("tenant_id") Long tenantId, @Query("cash_register_id") String cashRegisterId, @Query("limit") String size,
                                       @Query("offset") String pageNumber, @Query("sort_by") String sortBy, @Query("sort_direction") String sortDirection);


    @GET(SERVICE_NAME + "/{tenant_id}/" + INVOICE_PATH)
    Call<List<Invoice>> invoices(@Path("tenant_id") Long tenantId, @Query("cash_register_id") String cashRegisterId, @Query("invoice_date_from_incl") String dateFromIncl,
                                 @Query("invoice_date_to_excl") String dateToExcl, @Query("limit") String size, @Query("offset") String pageNumber);

    @POST(SERVICE_NAME + "/{tenant_id}/" + INVOICE_PATH)
    Call<Void> uploadInvoice(@Path("tenant_id") Long tenantId, @Body Invoice invoice);

    @GET(SERVICE_NAME + "/{tenant_id}/" + INVOICE_PATH)
    Call<List<Invoice>> getInvoice(@Path("tenant_id") Long tenantId, @Query("invoice_id") String invoiceId);

    @GET(SERVICE_NAME + "/{tenant_id}/" + INVOICE_PATH)
    Call<List<Invoice>> getInvoicesByCashRegisterId(@Path("tenant_id") Long tenantId, @Query("cash_register_id") String cashRegisterId);

    /**
     * Updates use POST to the invoice's own path, with the full Invoice as the body.
     */
    @POST(SERVICE_NAME + "/{tenant_id}/" + INVOICE_PATH + "/{invoice_id}")
    Call<Void> updateInvoice(@Path("tenant_id") Long tenantId, @Path("invoice_id") String invoiceId, @Body Invoice invoice);

    /**
     * The address is a path segment, which Retrofit URL-encodes; the transaction id goes in the
     * query.
     */
    @POST(SERVICE_NAME + "/{tenant_id}/" + INVOICE_PATH + "/email/{email}")
    Call<Void> sendInvoicePdfViaEmail(@Path("tenant_id") Long tenantId, @Path("email") String email, @Query("transaction_id") String transactionId);
}
