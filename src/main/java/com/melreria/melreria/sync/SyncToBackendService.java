/*
 * Uploads locally changed data to the backend as a JobIntentService job. onHandleWork checks that
 * sync is allowed, then startSynchronization takes the SyncManager upload lock and runs
 * synchronizeToBackend, which calls one helper per kind of data in a fixed order: messaging token,
 * vouchers, voucher changes, cash periods, transactions, invoices, cash ledger, customers, TSS
 * devices, TSE transactions. Each helper builds a synchronization object from the
 * ApplicationState, the shared httpClient and logger, and most catch and record their own checked
 * failures so later steps still run. The lock is released in a finally block so a failed run does
 * not keep it held.
 */
package com.melreria.melreria.sync;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.cashledger.CashLedgerSynchronization;
import com.melreria.melreria.cashperiod.sync.CashPeriodSynchronization;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.customer.model.sync.CustomerSynchronization;
import com.melreria.melreria.extensions.ApplicationExtension;
import com.melreria.melreria.invoice.model.engine.InvoiceEngine;
import com.melreria.melreria.invoice.model.engine.InvoiceSynchronization;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.login.api.http.HttpServiceClient;
import com.melreria.melreria.messaging.FcmTokenSynchronization;
import com.melreria.melreria.transaction.model.engine.TransactionManagement;
import com.melreria.melreria.transaction.model.engine.transaction.TransactionSynchronization;
import com.melreria.melreria.tse.model.repository.TssDeviceRepository;
import com.melreria.melreria.tse.sync.TssDeviceSynchronization;
import com.melreria.melreria.tse_transaction.model.TseTransactionRepository;
import com.melreria.melreria.tse_transaction.sync.TseTransactionSyncronization;
import com.melreria.melreria.voucher.VoucherChangeSynchronization;
import com.melreria.melreria.voucher.VoucherSynchronization;

import dagger.android.AndroidInjection;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

/**
 * Part of synchronizer. merges all data that should be synced from local to backend
 */
public class SyncToBackendService extends JobIntentService {
    private static final String SERVICE_NAME = SyncToBackendService.class.getSimpleName();

    /**
     * Default logger used until AndroidInjection in onCreate replaces it; the field is not private
     * so the generated injector in this package can assign it.
     */
    @Inject
    protected Logger logger = ExceptionReporter.INSTANCE;
    /**
     * Like logger, this initializer value is overwritten by injection in onCreate; the client is
     * handed to the voucher, voucher change, customer, TSS device and TSE transaction helpers.
     */
    @Inject
    protected OkHttpClient httpClient = HttpServiceClient.getInstance()
            .getOkHttpClient(this);
    /**
     * Has no default, so it stays null until AndroidInjection.inject runs; the cash period,
     * transaction and cash ledger steps depend on it.
     */
    @Inject
    protected TransactionManagement transactionManagement;

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate so all three fields are set before any work reaches
        // onHandleWork.
        AndroidInjection.inject(this);
        super.onCreate();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Runs on the JobIntentService background thread for each enqueued intent; the intent's
        // contents are not read. If sync is not allowed the job ends without any work or log line.
        if (ApplicationExtension.isSyncAllowed((ApplicationState) getApplication())) {
            startSynchronization(getApplicationContext(), (ApplicationState) getApplication());
        }
    }

    private void synchronizeToBackend(Context context, ApplicationState state) throws IOException {
        LocalLogger.developerLog("SynchronizeToBackend Triggered");

        // When sync is not allowed only an info line is logged; when there is no retailer nothing
        // at all is done or logged.
        if (ApplicationExtension.isSyncAllowed(state)) {

            // The helpers that read state.getRetailer().getRetailerId() rely on this null check.
            if (state.getRetailer() != null) {
                // Steps run in this order even when an earlier step failed with a caught
                // exception; any exception that escapes a step skips all remaining steps and is
                // handled in startSynchronization.
                setMessagingToken(context);
                syncVoucherToBackend(context, state, httpClient, logger);
                syncVoucherChangesToBackend(context, httpClient, logger);
                syncCashPeriodToBackend(context, state);
                syncTransactionToBackend(context, state);
                // Invoice sync has no catch of its own, so any exception from sync() leaves this
                // method and the cash ledger, customer, TSS device and TSE transaction steps are
                // skipped for this run.
                syncInvoiceToBackend(state, state.getInvoiceEngine(), state.getRetailer().getRetailerId(), state.getCashRegisterId());
                syncCashLedgerToBackend(context, state);
                syncCostumerToBackend(context, state, httpClient);
                syncTssDeviceToBackend(context, state, httpClient);
                syncTseTransactionToBackend(state, httpClient);
            }
        } else {
            Log.i(SERVICE_NAME, "SyncToBackendService has no Internet-Connection:" + System.currentTimeMillis());
        }

    }

    private void syncCostumerToBackend(Context context, ApplicationState state, OkHttpClient httpClient) {
        // Receives the whole state as well as its retailer id; IOException and
        // SynchronizationException are recorded and swallowed so the next step runs.
        CustomerSynchronization synchronization = new CustomerSynchronization(context, state.getRetailer().getRetailerId(), state, httpClient, logger);
        try {
            synchronization.syncToBackend();
        } catch (IOException | SynchronizationException e) {
            ExceptionReporter.recordException(e);
        }
    }

    private void syncCashLedgerToBackend(Context context, ApplicationState state) {
        CashLedgerSynchronization synchronization = new CashLedgerSynchronization(context, state.getRetailer().getRetailerId(), state.getCashRegisterId(), logger, transactionManagement);
        try {
            synchronization.syncToBackend();
        } catch (IOException | SynchronizationException e) {
            ExceptionReporter.recordException(e);
        }
    }

    private void syncTransactionToBackend(Context context, ApplicationState state) {
        TransactionSynchronization synchronization = new TransactionSynchronization(context, state.getRetailer().getRetailerId(), state.getCashRegisterId(), transactionManagement, logger);
        try {
            synchronization.syncToBackend();
        } catch (IOException | SynchronizationException e) {
            ExceptionReporter.recordException(e);
        }
    }

    private void syncTseTransactionToBackend(ApplicationState state, OkHttpClient httpClient) {
        // Unlike the other helpers this one catches every Exception, unchecked ones included; a
        // new TseTransactionRepository is created for each run.
        TseTransactionSyncronization synchronization = new TseTransactionSyncronization(state.getRetailer().getRetailerId(), new TseTransactionRepository(), httpClient, logger);
        try {
            synchronization.syncToBackend();
        } catch (Exception e) {
            ExceptionReporter.recordException(e);
        }
    }

    private void syncInvoiceToBackend(ApplicationState state, InvoiceEngine engine, Long retailerId, String cashRegisterId) {
        new InvoiceSynchronization(state, engine, retailerId, cashRegisterId).sync();
    }

    private void syncCashPeriodToBackend(Context context, ApplicationState state) {
        CashPeriodSynchronization synchronization = new CashPeriodSynchronization(context, state, state.getRetailer().getRetailerId(), state.getCashRegisterId(), transactionManagement, logger);
        try {
            synchronization.syncToBackend();
        } catch (IOException | SynchronizationException e) {
            ExceptionReporter.recordException(e);
        }
    }

    private void syncTssDeviceToBackend(Context context, ApplicationState state, OkHttpClient httpClient) {
        // The TSS device sync takes the retailer id as text, so a retailer id of 42 is passed as
        // "42".
        TssDeviceSynchronization synchronization = new TssDeviceSynchronization(new TssDeviceRepository(), httpClient, context, state.getRetailer().getRetailerId().toString(), logger);
        try {
            synchronization.syncToBackend();
        } catch (IOException | SynchronizationException e) {
            ExceptionReporter.recordException(e);
        }
    }

    private void syncVoucherToBackend(Context context, ApplicationState state, OkHttpClient httpClient, Logger logger) {
        VoucherSynchronization voucherSynchronization = new VoucherSynchronization(context, state.getRetailer().getRetailerId(), httpClient, logger);
        try {
            voucherSynchronization.syncToBackend();
        } catch (IOException | SynchronizationException e) {
            ExceptionReporter.recordException(e);
        }
    }

    private void syncVoucherChangesToBackend(Context context, OkHttpClient httpClient, Logger logger) {
        // The tenant id comes from configuration, not from ApplicationState; Long.parseLong throws
        // NumberFormatException for a null or non-numeric value, which the catch below does not
        // cover, so it reaches startSynchronization and skips every later step.
        final String tenantId = ConfigRepository.getInstance().getString("tenant");
        SynchronizationTask voucherChangeSynchronization = new VoucherChangeSynchronization(Long.parseLong(tenantId), context, httpClient, logger);
        try {
            voucherChangeSynchronization.syncToBackend();
        } catch (IOException | SynchronizationException e) {
            ExceptionReporter.recordException(e);
        }
    }

    private void setMessagingToken(Context context) {
        try {
            // Only IOException is caught; it is logged locally and recorded, and voucher sync
            // still follows.
            FcmTokenSynchronization.synchronizeToBackend(context);
        } catch (IOException e) {
            Log.e(SERVICE_NAME, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }
    }

    private void startSynchronization(Context context, ApplicationState state) {
        Log.i(SERVICE_NAME, "Started: " + System.currentTimeMillis());
        try {
            // Because of short-circuit evaluation, lockTo is only tried once the state is fully
            // initialized. If either check fails the upload is skipped, yet the finished message
            // below is still logged.
            if (state.isFullyInitialized() && SyncManager.lockTo()) {
                try {
                    /*
                     *  Upload data entries to server, which have been modified locally.
                     */
                    synchronizeToBackend(context, state);
                } catch (Exception e) {
                    // Failures that escape synchronizeToBackend go through the injected logger's
                    // report rather than ExceptionReporter.recordException, which the individual
                    // steps use.
                    Log.e(SERVICE_NAME, e.getMessage(), e);
                    logger.report(e);
                } finally {
                    // Always unlock, even if exception occurred!
                    SyncManager.unlockTo();
                }
            }
            Log.i(SERVICE_NAME, "SyncToBackendService successfully finished:" + System.currentTimeMillis());
        } catch (Exception e) {
            Log.e(SERVICE_NAME, e.getMessage(), e);
            logger.report(e);
        }
    }
}
