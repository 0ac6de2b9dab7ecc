/*
 * Pushes every locally stored customer to the backend as an update, one request per customer. It
 * uses correlation ids derived from the purpose given at construction. handleResponse and
 * syncFromBackend are empty, so running this task in the pull direction changes nothing locally,
 * although createNextCall still builds cursor calls.
 */
package com.melreria.melreria.customer.model.sync;

import android.content.Context;

import com.melreria.melreria.customer.model.data.customer.Customer;
import com.melreria.melreria.customer.model.data.customer.CustomerRepository;
import com.melreria.melreria.customer.model.service.CustomerJsonConverter;
import com.melreria.melreria.customer.model.service.CustomerManagement;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.sync.BaseSynchronizationTask;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.util.CorrelationIds;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class CustomersUpdateSynchronization extends BaseSynchronizationTask<List<Customer>> {

    private final CustomerManagement service;
    private final Long tenantId;
    /**
     * Used only as the key for CorrelationIds, so callers can tell update batches apart.
     */
    private final String purpose;
    private final Logger logger;

    public CustomersUpdateSynchronization(Context context, Long tenantId, OkHttpClient client, Logger logger, String purpose) {
        super(String.valueOf(tenantId));
        this.tenantId = tenantId;
        this.logger = logger;
        this.purpose = purpose;
        this.service = getServiceFor(CustomerManagement.class, client, Customer.class, new CustomerJsonConverter(context));
    }

    @Override
    protected Call<List<Customer>> createNextCall(String nextCursor) {
        return service.getCustomersNext(nextCursor);
    }

    @Override
    protected void handleResponse(List<Customer> response) throws IOException, TransactionException {

    }

    @Override
    public void syncToBackend() throws IOException, SynchronizationException {
        // Takes all customers, not just those flagged for sync as in CustomerSynchronization, so
        // each run resends the whole table.
        List<Customer> customers = CustomerRepository.getAllCustomers();

        for (Customer customer : customers) {
            if (customer != null) {
                //correlation id
                Call<ResponseBody> call =
                        service.update(tenantId, customer.getCustomerId(), customer, CorrelationIds.getCorrelationId(purpose));

                // A failure of one customer is reported and the loop continues. A success clears
                // that customer's pending-sync state through setCustomerSyncDone.
                try {
                    Response<ResponseBody> response =  call.execute();
                    if (response != null && response.isSuccessful()) {
                        CustomerRepository.setCustomerSyncDone(null, customer.getCustomerId());
                    } else {
                        logger.report(new SynchronizationException(createPayload(customer, response), String.valueOf(tenantId)));
                    }
                } catch (Exception e) {
                    logger.report(new SynchronizationException(e));
                }
            }
        }
    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException, SynchronizationException, InterruptedException {

    }

}
