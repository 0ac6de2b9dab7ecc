/*
 * Wraps the InvoiceManagement REST interface in calls that either run asynchronously and report
 * through an Observable, or run on the calling thread and return a result. Each method asks the
 * Engine base for the STANDARD service, casts it to InvoiceManagement and issues one request.
 * Invoice bodies pass through the InvoiceJsonAdapter given to the base constructor. In the
 * asynchronous callbacks, unsuccessful responses and responses without a body go to handleError,
 * and network failures go to the observable's fail with the throwable's message; a null observable
 * makes every outcome silent.
 */
package com.melreria.melreria.invoice.model.engine;

import android.content.Context;
import android.util.Log;

import com.melreria.melreria.commons.Engine;
import com.melreria.melreria.commons.Observable;
import com.melreria.melreria.commons.ServiceType;
import com.melreria.melreria.invoice.model.data.DownPayment;
import com.melreria.melreria.invoice.model.data.Invoice;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvoiceEngine extends Engine {

    public InvoiceEngine(OkHttpClient httpClient, Context context) {
        // The adapter is built with the context so uploaded invoice JSON can carry localized
        // salutation text.
        super(httpClient, InvoiceManagement.class, new InvoiceJsonAdapter(context));
    }

    public void allInvoices(Long tenantId, String cashRegisterId, Observable<List<Invoice>> observable) {
        Call<List<Invoice>> call = ((InvoiceManagement) getService(ServiceType.STANDARD)).invoices(tenantId, cashRegisterId);
        call.enqueue(new Callback<List<Invoice>>() {
            @Override
            public void onResponse(Call<List<Invoice>> call, Response<List<Invoice>> response) {
                // A null observable also lands here, but handleError returns at once, so the
                // response is dropped; a 2xx reply with no body is reported as a failure.
                if (observable == null || !response.isSuccessful() || response.body() == null) {
                    handleError(observable, response);
                    return;
                }
                observable.success(response.body());
            }

            @Override
            public void onFailure(Call<List<Invoice>> call, Throwable t) {
                if (observable != null) {
                    // The message may be null when the throwable carries none.
                    observable.fail(t.getMessage());
                }
            }
        });
    }

    public void getInvoice(Long tenantId, String cashRegisterId, Observable<List<Invoice>> observable){
        // The second argument is sent as the invoice_id query parameter of the invoices listing,
        // so callers pass an invoice id here.
        Call<List<Invoice>> call = ((InvoiceManagement) getService(ServiceType.STANDARD)).getInvoice(tenantId, cashRegisterId);
        call.enqueue(new Callback<List<Invoice>>() {
            @Override
            public void onResponse(Call<List<Invoice>> call, Response<List<Invoice>> response) {
                if (observable == null || !response.isSuccessful() || response.body() == null) {
                    handleError(observable, response);
                    return;
                }
                observable.success(response.body());
            }

            @Override
            public void onFailure(Call<List<Invoice>> call, Throwable t) {
                if (observable != null) {
                    observable.fail(t.getMessage());
                }
            }
        });
    }

    public void getDownPaymentsByInvoiceId(Long tenantId, String invoiceId, Observable<List<DownPayment>> observable) {
        Call<List<DownPayment>> call = ((InvoiceManagement) getService(ServiceType.STANDARD)).downPaymentsByInvoiceId(tenantId, invoiceId);
        call.enqueue(new Callback<List<DownPayment>>() {
            @Override
            public void onResponse(Call<List<DownPayment>> call, Response<List<DownPayment>> response) {
                if (observable == null || !response.isSuccessful() || response.body() == null) {
                    handleError(observable, response);
                    return;
                }
                observable.success(response.body());
            }

            @Override
            public void onFailure(Call<List<DownPayment>> invoices, Throwable t) {
                if (observable != null) {
                    observable.fail(t.getMessage());
                }
            }
        });
    }


    /**
     * Blocking overload: it runs the same request on the calling thread and hands back the raw
     * Response, so the caller must check isSuccessful and the body itself; network errors surface
     * as IOException.
     */
    public Response<List<DownPayment>> getDownPaymentsByInvoiceId(Long tenantId, String invoiceId) throws IOException {
        return ((InvoiceManagement) getService(ServiceType.STANDARD)).downPaymentsByInvoiceId(tenantId, invoiceId).execute();
    }

    /**
     * Blocks until the server answers and returns true only for a 2xx response; an HTTP error or
     * an IOException gives false, and the exception is logged with the invoice's string form.
     * Android forbids network access on the main thread, so this must be called from a background
     * thread.
     */
    public boolean uploadInvoiceSync(Long tenantId, Invoice invoice) {
        Call<Void> call = ((InvoiceManagement) getService(ServiceType.STANDARD)).uploadInvoice(tenantId, invoice);
        Response<Void> response = null;
        try {
            response = call.execute();
        } catch (IOException e) {
            Log.e("Invoice", "Failed to upload invoice: " + invoice, e);
        }

        return response != null && response.isSuccessful();
    }

    /**
     * Raw types let one helper serve every observable type, since only fail is called. Reading
     * errorBody().string() consumes the body; if that read fails, or there is no error body, the
     * generic "ERROR" text is sent instead.
     */
    private void handleError(Observable observable, Response response) {
        if (observable == null) {
            return;
        }

        if(response.errorBody() != null) {
            try {
                observable.fail(response.errorBody().string());
            } catch (IOException e) {
                observable.fail("ERROR");
            }
        } else {
            observable.fail("ERROR");
        }
    }

    public boolean updateInvoice(long tenantId, Invoice invoice, Observable<Boolean> observable) {
        Call<Void> invoiceUpdate = ((InvoiceManagement) getService(ServiceType.STANDARD)).updateInvoice(tenantId, invoice.getInvoiceId(), invoice);
        invoiceUpdate.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // A Void response has no body to check, so only the status code decides.
                if(observable == null || !response.isSuccessful()) {
                    handleError(observable, response);
                    return;
                }
                observable.success(true);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (observable != null) {
                    observable.fail(t.getMessage());
                }
            }
        });
        // The fixed true says nothing about the outcome, which reaches the caller only through the
        // observable.
        return true;
    }
}
