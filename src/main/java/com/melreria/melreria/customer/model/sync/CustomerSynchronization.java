/*
 * Keeps customer records for one tenant in step between the local CustomerRepository and the
 * backend. syncFromBackend exits unless the user has CRM rights, refreshes the default customer
 * attributes, then asks for customers changed since one day before the last local sync, sorted by
 * changedTimestamp ascending. It passes that call to the base task's handleCall, supplying
 * handleResponse for received lists and createNextCall for cursors. syncToBackend uploads each
 * customer pending sync. The static synchronizeCustomer refreshes a single customer outside the
 * task, with its own Retrofit service.
 */
package com.melreria.melreria.customer.model.sync;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.commons.ServiceType;
import com.melreria.melreria.customer.model.data.attributes.CustomerAttribute;
import com.melreria.melreria.customer.model.data.attributes.CustomerAttributesRepository;
import com.melreria.melreria.customer.model.data.customer.Customer;
import com.melreria.melreria.customer.model.data.customer.CustomerRepository;
import com.melreria.melreria.customer.model.service.CustomerJsonConverter;
import com.melreria.melreria.customer.model.service.CustomerManagement;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.login.api.http.HttpServiceClient;
import com.melreria.melreria.messaging.CloudMessagingReceiver;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.sync.BaseSynchronizationTask;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.user.RightsRepository;
import com.melreria.melreria.util.CorrelationIds;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CustomerSynchronization extends BaseSynchronizationTask<List<Customer>> {
    private final static String LOG_TAG = "CUSTOMER_SYNC";
    private static final String CORRELATION_ID = "CustomerSynchronization";
    private final CustomerManagement service;
    /**
     * Serves as the base task's key, as a string, and as the tenant parameter of each upload.
     */
    private final Long tenantId;
    private final ApplicationState applicationState;
    private final Logger logger;

    /**
     * The service parses Customer bodies with CustomerJsonConverter, so customers decode the same
     * way here as in synchronizeCustomer.
     */
    public CustomerSynchronization(Context context, Long tenantId, ApplicationState applicationState, OkHttpClient client,
                                   Logger logger) {
        super(String.valueOf(tenantId));
        this.applicationState = applicationState;
        this.tenantId = tenantId;
        this.logger = logger;
        this.service = getServiceFor(CustomerManagement.class, client, Customer.class, new CustomerJsonConverter(context));
    }

    /**
     * Does nothing without CRM rights. Saves the attributes only when the response succeeds and
     * has a non-null body, and otherwise ignores the failure. An IOException from execute
     * propagates, and a null retailer fails on getRetailerId.
     */
    private static void syncDefaultCustomerAttributes(ApplicationState applicationState, CustomerManagement service,
                                                     Retailer retailer) throws IOException {
        if (RightsRepository.getInstance().hasCrmRights()) {
            Call<List<CustomerAttribute>> attributesCall = service.syncCustomerAttributes(retailer.getRetailerId());

            Response<List<CustomerAttribute>> attributesResponse = attributesCall.execute();
            if (attributesResponse != null && attributesResponse.isSuccessful()) {
                List<CustomerAttribute> customerAttributes = attributesResponse.body();
                if (customerAttributes != null) {
                    CustomerAttributesRepository.saveDefaultAttributes(applicationState, customerAttributes);
                }
            }
        }
    }

    /**
     * The application context must be an ApplicationState, or the cast throws ClassCastException.
     * The method builds its own Gson and Retrofit service against the STANDARD host, so it needs
     * no task instance.
     */
    public static void synchronizeCustomer(Context context, String customerId) throws IOException {
        Log.i(CloudMessagingReceiver.class.getName(), LOG_TAG);
        OkHttpClient client = HttpServiceClient.getInstance().getOkHttpClient(context);
        ApplicationState applicationState = (ApplicationState) context.getApplicationContext();
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Customer.class, new CustomerJsonConverter(context))
                .create();

        CustomerManagement service = new Retrofit.Builder()
                .baseUrl(ServiceType.STANDARD.getHost())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(CustomerManagement.class);

        Retailer retailer = applicationState.getRetailer();
        // default attributes are synced before the customer itself
        syncDefaultCustomerAttributes(applicationState, service, retailer);

        // An unsuccessful response or an empty body leaves the local database untouched.
        Call<Customer> call = service.getCustomer(retailer.getRetailerId(), customerId);
        Response<Customer> receivedResponse = call.execute();
        if (receivedResponse != null && receivedResponse.isSuccessful()) {
            Customer customer = receivedResponse.body();
            if (customer != null) {
                Customer customerInDb = CustomerRepository.getById(customerId);
                // A new customer gets its server-awareness timestamp from its created timestamp.
                // An existing one keeps its local value so the server copy does not overwrite it.
                // Unlike handleResponse, an existing customer here is always updated, with no
                // synchronisationRequired check.
                if (customerInDb == null) {
                    customer.setServerAwarenessTimestamp(customer.getCreatedTimestamp());

                    CustomerRepository.insert(customer);
                } else {
                    customer.setServerAwarenessTimestamp(customerInDb.getServerAwarenessTimestamp());

                    CustomerRepository.update(customer);
                }
            }
        }
    }

    @Override
    protected Call<List<Customer>> createNextCall(String nextCursor) {
        return service.getCustomersNext(nextCursor);
    }

    @Override
    protected void handleResponse(List<Customer> customers) throws IOException, TransactionException {
        for(Customer c : customers) {
            Customer existingCustomer = CustomerRepository.getById(c.getCustomerId());
            if (existingCustomer == null) {
                c.setServerAwarenessTimestamp(c.getCreatedTimestamp());
                CustomerRepository.insert(c);
            } else if (existingCustomer.synchronisationRequired(c.getLastSyncedTimestamp())) {
                c.setServerAwarenessTimestamp(existingCustomer.getServerAwarenessTimestamp());
                CustomerRepository.update(c);
            }
        }
    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException, SynchronizationException, InterruptedException {
        LocalLogger.developerLog(this.getClass().getSimpleName() + " syncFromBackend Triggered");

        // CRM rights
        if(!RightsRepository.getInstance().hasCrmRights()){
            return;
        }

        Retailer retailer = applicationState.getRetailer();

        syncDefaultCustomerAttributes(applicationState, service, retailer);

        // subtracting 24 hours from last customer sync
        long lastCustomerSync = CustomerRepository.getLastCustomerSync() - TimeUnit.DAYS.toMillis(1);
        if(lastCustomerSync < 0)
            lastCustomerSync = 0;

        Call<List<Customer>> call = service.syncCustomers(retailer.getRetailerId(), lastCustomerSync,
                "changedTimestamp", "asc");
        handleCall(call);
    }

    @Override
    public void syncToBackend() throws IOException, SynchronizationException {
        LocalLogger.developerLog(this.getClass().getSimpleName() + " syncToBackend Triggered");
        // Each customer is uploaded on its own. A success marks it done, and a failure is reported
        // with the payload and response. The broad catch keeps one failing upload from stopping
        // the rest.
        List<Customer> customers =
                CustomerRepository.getAllCustomersForSync();

        for (Customer customer : customers) {
            if (customer != null) {
                Call<ResponseBody> call =
                        service.uploadCustomer(tenantId, customer, CorrelationIds.getCorrelationId(CORRELATION_ID));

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
}
