/*
 * Checks whether the number of customers stored locally matches the total the backend reports for
 * the tenant, and runs a full customer reconciliation when they differ. syncFromBackend starts the
 * base class call loop. That loop sends the count request built by createNextCall and passes the
 * result to handleResponse. Nothing is sent to the backend from this class.
 */
package com.melreria.melreria.customer.qualitycheck;

import android.util.Log;

import com.melreria.melreria.customer.model.data.customer.CustomerRepository;
import com.melreria.melreria.customer.model.service.CustomerManagement;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.sync.qualitycheck.QualityCheckTask;
import com.melreria.melreria.sync.qualitycheck.ReconciliationException;
import com.melreria.melreria.transaction.TransactionException;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Retrofit;

public class CustomersQualityCheckTask extends QualityCheckTask<Long> {
    private static final String TAG = "CustomersQualityCheck";

    private final CustomerRepository customerRepository;
    private final CustomerManagement customerManagement;
    private final String tenantId;
    private final Logger logger;

    public CustomersQualityCheckTask(Retrofit retrofit, CustomerRepository customerRepository, String tenantId, Logger logger) {
        super(retrofit, tenantId);
        this.customerRepository = customerRepository;
        this.tenantId = tenantId;
        this.logger = logger;
        // The Retrofit client is used twice. The base class receives it with the tenant id, and a
        // CustomerManagement client is created from it to hand on to the reconciliation task.
        this.customerManagement = retrofit.create(CustomerManagement.class);
    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException, SynchronizationException, InterruptedException, ReconciliationException {
        startCalls();
    }

    @Override
    public void syncToBackend() throws IOException, SynchronizationException {
    }

    @Override
    protected Call<Long> createNextCall(int offset, int limit) {
        // Offset and limit are ignored, so every request asks for the same tenant count through
        // the base class service. Long.valueOf throws NumberFormatException if tenantId is not a
        // decimal number.
        return service.customers(Long.valueOf(tenantId));
    }

    // Compares the remote customer count with the local one and reconciles on mismatch
    @Override
    protected boolean handleResponse(Long responseTotal, int offset, int limit) throws IOException, ReconciliationException, InterruptedException, TransactionException {
        Long localTotal = customerRepository.totalCustomers();
        // A null responseTotal never equals a Long, so it counts as a mismatch. For example,
        // remote 120 and local 118 start a reconciliation.
        if (!localTotal.equals(responseTotal)) {
            Log.i(TAG, "Found inconsistency");
            Log.i(TAG, "Remote total: " + responseTotal + " local total: " + localTotal);

            try {
                // A new task is built on each mismatch, so it starts with an empty customer
                // buffer. Failures are reported to the logger, not thrown: ReconciliationException
                // is reported unchanged, and any other exception is wrapped first.
                new CustomersReconciliationTask(customerManagement, customerRepository, tenantId, logger, "CustomerQualityCheckTask").syncFromBackend();
            } catch (ReconciliationException e) {
                logger.report(e);
            } catch (Exception e) {
                logger.report(wrapException(e));
            }
        }
        // Always false, whether or not a reconciliation ran.
        return false;
    }

}
