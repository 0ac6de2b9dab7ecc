/*
 * Brings the local customer store and the backend into agreement for one tenant, in both
 * directions. syncFromBackend first lets the paginated base class fetch remote customer pages into
 * the customers list through createNextCall and handleResponse. It then uploads local customers
 * whose ids were not among the remote ones. Finally it inserts remote customers whose ids are not
 * yet stored locally. The order matters, because both later steps read the ids collected during
 * paging.
 */
package com.melreria.melreria.customer.qualitycheck;

import android.util.Log;

import com.melreria.melreria.customer.model.data.customer.Customer;
import com.melreria.melreria.customer.model.data.customer.CustomerRepository;
import com.melreria.melreria.customer.model.service.CustomerManagement;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.sync.PaginatedSyncTask;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.sync.qualitycheck.ReconciliationException;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.util.CorrelationIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import retrofit2.Call;

public class CustomersReconciliationTask extends PaginatedSyncTask<List<Customer>> {
    private static final String TAG = "CustomersReconTask";

    private final CustomerRepository customerRepository;
    private final CustomerManagement service;
    private final String tenantId;
    /**
     * Filled across all pages of a run and never cleared inside this class.
     */
    private final List<Customer> customers = new ArrayList<>();
    private final Logger logger;
    private final String purpose;

    CustomersReconciliationTask(CustomerManagement service, CustomerRepository customerRepository,
                                String tenantId, Logger logger, String purpose) {
        super(tenantId);
        this.service = service;
        this.customerRepository = customerRepository;
        this.tenantId = tenantId;
        this.logger = logger;
        this.purpose = purpose;
    }

    @Override
    protected Call<List<Customer>> createNextCall(int pageSize, int offset) {
        // Page size and offset travel to the service as decimal strings, and the tenant id must
        // parse as a Long.
        return service.getCustomers(Long.valueOf(tenantId), String.valueOf(pageSize), String.valueOf(offset));
    }

    @Override
    protected boolean handleResponse(List<Customer> response, int pageSize, int offset) throws IOException,
            ReconciliationException, InterruptedException, TransactionException {
        customers.addAll(response);

        // A full page returns true and a short page returns false. With page size 50, pages of 50,
        // 50 and 12 customers give true, true, false.
        return response.size() == pageSize;
    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException, SynchronizationException, InterruptedException, ReconciliationException {
        startCalls();

        // Remote ids in fetch order. They drive both the upload filter and the local existence
        // lookup.
        String[] customerIds = customerIdsAsArray(customers);
        uploadCustomers(CustomerRepository.allCustomersExcludingIds(customerIds));

        List<String> savedCustomerIds = customerRepository.allCustomerIdsExistingInTheseIds(customerIds);
        // Example: with remote a, b and c, where b and c are already stored locally, only a is
        // left to save.
        List<Customer> customersToSave = removeCustomers(customers, savedCustomerIds);

        saveMissingCustomers(customersToSave);
    }

    /**
     * Returns a filtered copy and leaves the input list untouched. Every entry matching a removed
     * id is dropped, duplicates included. The cost grows with the product of the two list sizes.
     */
    private List<Customer> removeCustomers(List<Customer> customers, List<String> customersToRemove) {
        List<Customer> savedCustomers = new ArrayList<>(customers);
        for (String id : customersToRemove) {
            ListIterator<Customer> savedCustomerIter = savedCustomers.listIterator();
            while (savedCustomerIter.hasNext()) {
                if (savedCustomerIter.next().getId().equals(id)) {
                    savedCustomerIter.remove();
                }
            }
        }
        return savedCustomers;
    }

    @Override
    public void syncToBackend() throws IOException, SynchronizationException {
    }

    private void saveMissingCustomers(Collection<Customer> customersToSave) {
        // Each insert is tried on its own, so a failing customer is reported and the remaining
        // ones are still attempted.
        Log.i(TAG, "Saving " + customersToSave.size() + " customers");


        for (Customer customer : customersToSave) {
            try {
                customerRepository.insertCustomerIfMissing(customer);
            } catch (Exception e){
                logger.report(e);
            }

        }
    }

    private void uploadCustomers(Collection<Customer> customersToUpload) throws IOException {
        Iterator<Customer> customerIter = customersToUpload.iterator();

        while(customerIter.hasNext()) {
            try {
                // Each upload carries a correlation id that CorrelationIds builds from purpose. A
                // failure on one customer is reported and the loop continues:
                // ReconciliationException is reported unchanged, and other exceptions are wrapped
                // by wrapException first.
                handleUpload(service.uploadCustomer(Long.parseLong(tenantId), customerIter.next(), CorrelationIds.getCorrelationId(purpose)));
            } catch (ReconciliationException e) {
                logger.report(e);
            } catch (Exception e) {
                logger.report(wrapException(e));
            }
        }
    }

    private String[] customerIdsAsArray(List<Customer> customers) {
        // An empty customer list gives an empty array. Otherwise index i holds the id of the i-th
        // customer.
        String[] ids = new String[customers.size()];
        for (int i = 0; i < customers.size(); i++)
            ids[i] = customers.get(i).getId();
        return ids;
    }
}
