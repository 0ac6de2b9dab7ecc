/*
 * Pulls a tenant's data from the backend into the device's local store, and pushes some local data
 * back, as one long sequential run inside a JobIntentService. onHandleWork takes SyncManager's
 * lock, calls syncFromBackend and broadcasts the result code. syncFromBackend first checks the
 * tenant, store and credentials held by ConfigRepository, then calls one private helper per data
 * area in a fixed order, posting progress broadcasts along the way. Each helper builds a
 * synchronization object, reports the failures it catches to the injected logger and returns false
 * instead of throwing, so one failed area marks the run failed without stopping later areas. A
 * volatile cancelled flag, set by onStopCurrentWork and onDestroy, is checked after every step and
 * ends the run with RESULT_FAILED.
 */
package com.melreria.melreria.sync;

import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.R;
import com.melreria.melreria.analytics.user.model.api.UserAnalyticsSynchronization;
import com.melreria.melreria.appversion.AppVersionSynchronization;
import com.melreria.melreria.appversion.DownloadAppHandler;
import com.melreria.melreria.barcode.repository.BarcodeFlagRepository;
import com.melreria.melreria.barcode.sync.BarcodeFlagSynchronisation;
import com.melreria.melreria.cashledger.CashLedgerSynchronization;
import com.melreria.melreria.cashperiod.sync.CashPeriodSynchronization;
import com.melreria.melreria.cashregister.sync.CashRegisterSynchronization;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.config.SecureCredentialStore;
import com.melreria.melreria.customer.model.sync.CustomerSynchronization;
import com.melreria.melreria.invoice.model.engine.InvoiceSynchronization;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.login.api.http.HttpServiceClient;
import com.melreria.melreria.payment.PaymentTypeSynchronization;
import com.melreria.melreria.product.category.model.api.CategorySynchronization;
import com.melreria.melreria.product.category.model.repository.CategoryRepository;
import com.melreria.melreria.product.inventory.InventorySynchronization;
import com.melreria.melreria.product.label.database.ProductLabelRepository;
import com.melreria.melreria.product.label.sync.ProductLabelSynchronization;
import com.melreria.melreria.product.model.api.ProductSynchronization;
import com.melreria.melreria.product.price.PriceSynchronization;
import com.melreria.melreria.product.unit.model.api.UnitSynchronization;
import com.melreria.melreria.retailer.RetailerLocaleSynchronization;
import com.melreria.melreria.retailer.RetailerPackageSynchronization;
import com.melreria.melreria.security.SecurityService;
import com.melreria.melreria.security.database.SecurityServiceRepository;
import com.melreria.melreria.security.model.SecurityRoleName;
import com.melreria.melreria.security.sync.SecurityUserSynchronization;
import com.melreria.melreria.store.StoreSynchronization;
import com.melreria.melreria.sync.qualitycheck.ReconciliationException;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.transaction.model.engine.TransactionManagement;
import com.melreria.melreria.transaction.model.engine.transaction.TransactionSynchronization;
import com.melreria.melreria.transaction.model.engine.type.TransactionTypeSynchronization;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;
import com.melreria.melreria.tse.model.repository.TssDeviceRepository;
import com.melreria.melreria.tse.sync.TssDeviceSynchronization;
import com.melreria.melreria.tse_transaction.model.TseTransactionRepository;
import com.melreria.melreria.tse_transaction.sync.TseTransactionSyncronization;
import com.melreria.melreria.user.UsersSynchronization;
import com.melreria.melreria.vat.VatSynchroniser;
import com.melreria.melreria.voucher.VoucherSynchronization;

import dagger.android.AndroidInjection;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

public class SyncService extends JobIntentService {

    /**
     * Intent extra keys for broadcasts sent with SERVICE_ACTION: the final result carries
     * PARAM_RESULT, while progress updates carry PARAM_PROGRESS_TEXT and PARAM_PROGRESS_PERCENT,
     * so a listener on that one action receives both kinds, which differ only in their extras.
     */
    public static final String PARAM_RESULT = "result";
    public static final String PARAM_PROGRESS_PERCENT = "progress_precent";
    public static final String PARAM_PROGRESS_TEXT = "progress_text";

    /**
     * Values sent under PARAM_RESULT; syncFromBackend returns RESULT_OK only when no step reported
     * failure and the run was not cancelled.
     */
    public static final int RESULT_OK = 1;
    public static final int RESULT_FAILED = 2;
    /**
     * Action string shared by the result broadcast in onHandleWork and every progress broadcast
     * from postProgress.
     */
    public static final String SERVICE_ACTION = "com.melreria.melreria.SyncService";
    @Inject
    protected Logger logger;


    /**
     * Set to true by onStopCurrentWork and onDestroy and polled by the worker thread between sync
     * steps; volatile makes those writes visible to that thread. It is reset to false at the start
     * and at the end of each onHandleWork.
     */
    private volatile boolean cancelled;
    /**
     * Log tag used only for the error log in syncFromBackend's outer catch.
     */
    private static final String SERVICE_NAME = "MelreRia_SyncService";

    @Inject
    protected TransactionManagement transactionManagement;

    @Inject
    protected DownloadAppHandler downloadAppHandler;

        /**
         * Injection runs before super.onCreate, so logger, transactionManagement and
         * downloadAppHandler are set before any work reaches onHandleWork.
         */
        @Override
    public void onCreate(){
        AndroidInjection.inject(this);
        super.onCreate();
    }

    /**
     * Android creates services through a public no-argument constructor; the dependencies arrive
     * later, by injection in onCreate.
     */
    public SyncService() {
    }

    /**
     * Runs on the JobIntentService background thread, one intent at a time. When
     * SyncManager.lockFrom() returns false nothing happens and no result broadcast is sent for
     * that intent.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        // Clears a cancellation left over from an earlier stop, so this run starts fresh.
        this.cancelled = false;

        LocalLogger.developerLog("SyncService Triggered");
        if(SyncManager.lockFrom()) {
            try {
                int resultCode = this.syncFromBackend();
                // The result broadcast is sent only when syncFromBackend returns normally, and it
                // carries no progress extras.
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(SERVICE_ACTION);
                broadcastIntent.putExtra(PARAM_RESULT, resultCode);
                sendBroadcast(broadcastIntent);
            }
            catch (Exception e) {
                // If reporting the exception itself throws, that second failure is written to
                // Android's log and passed to the logger once more.
                try {
                    logger.report(e);
                }
                catch (Exception reportException) {
                    Log.e(SyncService.class.getName(), reportException.getMessage(), reportException);

                    logger.report(reportException);
                }
            }
            finally {
                // Runs on every path after a successful lockFrom, so the lock taken above is
                // released and the flag is reset even when an exception escapes.
                this.cancelled = false;
                SyncManager.unlockFrom();
            }
        }
    }

    @Override
    public boolean onStopCurrentWork() {
        // Only asks the running sync to stop at its next cancellation check. Returning false tells
        // JobIntentService not to reschedule the interrupted work.
        this.cancelled = true;
        return false;
    }

    /**
     * use this method to sync data from backend (from backend to local database in mobile device)
     */
    public int syncFromBackend() {
        try {
            OkHttpClient client = HttpServiceClient.getInstance().getOkHttpClient(this);
            ApplicationState applicationState = (ApplicationState) getApplicationContext();
            ConfigRepository config = ConfigRepository.getInstance();
            String tenantString = config.getString("tenant");
            // The tenant is kept both as the raw string, which the category, product, unit, price,
            // inventory, transaction type and payment type steps take, and as a Long for the rest.
            // Long.parseLong throws NumberFormatException for null as well as for non-numeric
            // text, so a missing or malformed value leaves tenant null.
            Long tenant = null;
            try {
                tenant = Long.parseLong(tenantString);
            }
            catch (NumberFormatException ex) {
                // do nothing
            }
            // Same parse for store_id: "42" gives 42L, while null or "abc" leaves storeId null.
            Long storeId = null;
            try {
                storeId = Long.parseLong(config.getString("store_id"));
            }
            catch (NumberFormatException ex) {
                // do nothing
            }
            // Precondition for the whole run: both ids parsed, a cash register user name
            // configured and a stored password present. If any of these is absent, nothing is
            // fetched and RESULT_FAILED is returned without any progress broadcast.
            if (tenant == null || storeId == null || config.getString("cash_register_username") == null || SecureCredentialStore.getInstance().hasPassword() == false) {
                return RESULT_FAILED;
            }

            if (this.cancelled) {
                return RESULT_FAILED;
            }

            // Collects step failures. Each helper that returns false sets it, later steps still
            // run, and only at the end does it decide between RESULT_OK and RESULT_FAILED.
            boolean syncFailed = false;

            // Each progress broadcast carries a localized label and a percentage. Across the run
            // the percentages climb 0, 5, 10, 25, 30, 50, 60, 75, 80, 85, 90, 95 and 97, and end
            // at 100 with empty text.
            postProgress( getString(R.string.SyncRetailer), 0);

            // Vats only need the tenant
            new VatSynchroniser(applicationState.getVatEngine(), tenant).sync();

            // Like the vat sync above, the invoice and user analytics syncs are not wrapped in a
            // helper, so an exception from any of them skips every later step and lands in the
            // outer catch.
            InvoiceSynchronization invoiceSynchronization = new InvoiceSynchronization(applicationState, applicationState.getInvoiceEngine(), tenant, applicationState.getCashRegisterId());
            invoiceSynchronization.sync();

            UserAnalyticsSynchronization userAnalyticsSynchronization = new UserAnalyticsSynchronization(applicationState.getUserAnalyticsEngine(), tenant);
            userAnalyticsSynchronization.sync();

            // Store, retailer package, retailer locale and cash register data come first; a
            // failure in any of them only sets syncFailed.
            if(!syncStore(applicationState, client, tenant, storeId))
            {
                syncFailed = true;
            }
            // This check, repeated after each step, returns RESULT_FAILED at once even when every
            // finished step succeeded, and skips the remaining steps and their progress
            // broadcasts.
            if(this.cancelled) {
                return RESULT_FAILED;
            }

            postProgress( getString(R.string.SyncRetailer), 0);

            if(!syncRetailers(client, tenant)) {
                syncFailed = true;
            }
            if(this.cancelled) {
                return RESULT_FAILED;
            }

            if(!syncRetailerLocale(client, tenant)) {
                syncFailed = true;
            }
            if(this.cancelled) {
                return RESULT_FAILED;
            }

            if(!syncCashRegisters(applicationState, client, tenant)) {
                syncFailed = true;
            }
            if(this.cancelled) {
                return RESULT_FAILED;
            }

            postProgress( getString(R.string.SyncUserData), 5);

            if(!syncUsers(client, tenant)) {
                syncFailed = true;
            }
            if(this.cancelled) {
                return RESULT_FAILED;
            }

            if(!syncAppVersions(client, tenant)) {
                syncFailed = true;
            }
            if(this.cancelled) {
                return RESULT_FAILED;
            }

            // The category, product, unit and price steps take the tenant as the unparsed config
            // string.
            postProgress( getString(R.string.SyncCategories), 10);
            if(!syncCategories(applicationState, client, tenantString)) {
                syncFailed = true;
            }
            if(this.cancelled) {
                return RESULT_FAILED;
            }

            postProgress( getString(R.string.SyncProducts), 25);
            if(!syncProducts(applicationState, client, tenantString)) {
                syncFailed = true;
            }
            if (this.cancelled) {
                return RESULT_FAILED;
            }

            if (!syncProductLabels(client, tenant)) {
                syncFailed = true;
            }
            if (this.cancelled) {
                return RESULT_FAILED;
            }

            postProgress( getString(R.string.SyncUnits), 30);
            if(!syncUnits(applicationState, client, tenantString)) {
                syncFailed = true;
            }
            if(this.cancelled) {
                return RESULT_FAILED;
            }

            // Product counts per category need the products synced above
            CategoryRepository.calculateProductCount();
            if(this.cancelled) {
                return RESULT_FAILED;
            }

            postProgress( getString(R.string.SyncPrices), 50);
            if(!syncPrices(applicationState, client, tenantString)) {
                syncFailed = true;
            }
            if(this.cancelled) {
                return RESULT_FAILED;
            }

            postProgress( getString(R.string.SyncCustomer), 60);
            if(!syncCustomers(applicationState, client, tenant)) {
                syncFailed = true;
            }
            if(this.cancelled) {
                return RESULT_FAILED;
            }

            postProgress( getString(R.string.SyncInventory), 60);
            if(!syncInventories(applicationState, client, tenantString)) {
                syncFailed = true;
            }
            if(this.cancelled) {
                return RESULT_FAILED;
            }

            postProgress( getString(R.string.SyncCashPeriods), 75);
            // Cash periods, transactions and cash ledger entries are each pulled only until one
            // pull succeeds: after a successful pull a timestamp is stored under the step's config
            // key, and any non-blank value there makes later runs skip that step.
            boolean cashPeriodsDone = false;
            String cashPeriodsSynced = config.getString("cashPeriodsSynced");
            if(cashPeriodsSynced != null && cashPeriodsSynced.trim().isEmpty() == false) {
                cashPeriodsDone = true;
            }
            if(cashPeriodsDone == false) {
                if(!syncCashPeriods(applicationState)) {
                    syncFailed = true;
                }
                else {
                    cashPeriodsDone = true;
                    // Saved only on success, so a failed pull is tried again on the next run.
                    config.setString("cashPeriodsSynced", String.valueOf(System.currentTimeMillis()));
                    config.saveConfig();
                }
            }

            // reload cash period in application state if already synced
            if(cashPeriodsDone) {
                // Runs whether cashPeriodsSynced was set on an earlier run or just now; skipped
                // while no cash period pull has succeeded.
                applicationState.reloadCashPeriod();
            }

            if(this.cancelled) {
                return RESULT_FAILED;
            }

            postProgress( getString(R.string.SyncTransactions), 80);
            // Transaction types and payment types are synced on every run, with no stored flag.
            if(!syncTransactionTypes(applicationState, client, tenantString)) {
                syncFailed = true;
            }
            if(this.cancelled) {
                return RESULT_FAILED;
            }

            if(!syncPaymentTypes(applicationState, client, tenantString)) {
                syncFailed = true;
            }
            if(this.cancelled) {
                return RESULT_FAILED;
            }

            boolean transactionsSynced = false;
            String transactionsSyncedFlag = config.getString("transactionsSynced");
            if(transactionsSyncedFlag != null && transactionsSyncedFlag.trim().isEmpty() == false) {
                transactionsSynced = true;
            }
            // Transactions are pulled only once cash periods are done. For example, on a first run
            // where the cash period pull fails, cashPeriodsDone stays false, the transaction and
            // cash ledger pulls are both skipped without setting syncFailed for them, and
            // initializationCompleted is not written.
            if(cashPeriodsDone) {
                if(transactionsSynced == false) {
                    if(!syncTransactions(tenant, applicationState.getCashRegisterId())) {
                        syncFailed = true;
                    }
                    else {
                        transactionsSynced = true;
                        config.setString("transactionsSynced", String.valueOf(System.currentTimeMillis()));
                        config.saveConfig();
                    }
                }
            }

            // Runs on every run that reaches this point, whatever the outcome of the transaction
            // step.
            TransactionRepository.updateStoreNamesFromCashPeriod(this);

            if(this.cancelled) {
                return RESULT_FAILED;
            }

            postProgress( getString(R.string.SyncVouchers), 85);

            if(!syncVouchers(client, tenant)) {
                syncFailed = true;
            }
            if(this.cancelled) {
                return RESULT_FAILED;
            }

            postProgress( getString(R.string.SyncCashLedgerEntries), 90);

            boolean cashLedgerSynced = false;
            String cashLedgerSyncedFlag = config.getString("cashLedgerSynced");
            if(cashLedgerSyncedFlag != null && cashLedgerSyncedFlag.trim().isEmpty() == false) {
                cashLedgerSynced = true;
            }
            // Cash ledger entries need both earlier one-time steps. With cash periods done but
            // transactions failed, the ledger pull waits for a later run.
            if(cashPeriodsDone && transactionsSynced) {
                if(cashLedgerSynced == false) {
                    if(!syncCashLedgers(tenant, applicationState.getCashRegisterId())) {
                        syncFailed = true;
                    }
                    else {
                        cashLedgerSynced = true;
                        config.setString("cashLedgerSynced", String.valueOf(System.currentTimeMillis()));
                        config.saveConfig();
                    }
                }
            }

            // True on the run that sets the last of the three flags and on every later run, so
            // initializationCompleted is rewritten with the current time each time an uncancelled
            // run gets here. A cancellation during the ledger pull prevents the write.
            if (cashPeriodsDone && transactionsSynced && cashLedgerSynced) {
                if(!this.cancelled) {
                    ConfigRepository.getInstance().setString("initializationCompleted", String.valueOf(System.currentTimeMillis()));
                    ConfigRepository.getInstance().saveConfig();
                }
            }

            if(this.cancelled) {
                return RESULT_FAILED;
            }

            postProgress( getString(R.string.SyncCashLedgerEntries), 95);

            // TSE devices, security user roles and barcode flags follow the one-time steps, with
            // barcode flags running after the roles step.
            if(!syncTseDevices(client, tenant)) {
                syncFailed = true;
            }
            if(this.cancelled) {
                return RESULT_FAILED;
            }


            if(!syncSecurityServiceUserRoles(client, tenant))
            {
                syncFailed = true;
            }
            if (this.cancelled) {
                return RESULT_FAILED;
            }

            if(!syncBarcodeFlags(client, tenant, applicationState))
            {
                syncFailed = true;
            }
            if (this.cancelled) {
                return RESULT_FAILED;
            }

            postProgress( getString(R.string.SyncVouchers), 97);


            // The TSE transaction step is the only step in this method that only pushes to the
            // backend.
            if(!syncTseTransactions(client, tenant)) {
                syncFailed = true;
            }
            if(this.cancelled) {
                return RESULT_FAILED;
            }

            postProgress( "", 100);

            // Reaching this line means the run was not cancelled, so the outcome depends only on
            // whether any step reported failure.
            if(syncFailed) {
                return RESULT_FAILED;
            } else {
                return RESULT_OK;
            }
        } catch (Exception ex) {
            // Catches anything the steps let through, including the InterruptedException the
            // helpers declare and failures from the vat, invoice, analytics and product count
            // calls. The error is logged, reported wrapped with the raw tenant string, and the run
            // ends as failed.
            Log.e(SERVICE_NAME, ex.getMessage(), ex);
            logger.report(wrapException(ex, ConfigRepository.getInstance().getString("tenant")));
            return RESULT_FAILED;
        }
    }

    /**
     * Pulls cash register data and then pushes local data. The push still runs after a failed
     * pull, but not after a cancellation, and the result is false if either direction failed.
     */
    private boolean syncCashRegisters(ApplicationState applicationState, OkHttpClient client, Long tenant) throws InterruptedException {
        CashRegisterSynchronization cashRegisterSynchronization = new CashRegisterSynchronization(applicationState, tenant, client, this.logger);
        boolean result = true;
        try {
            cashRegisterSynchronization.syncFromBackend();
        } catch (IOException | TransactionException | SynchronizationException ex) {
            this.logger.report(ex);
            result = false;
        }
        // Returning false here lets syncFromBackend's own cancellation check end the run.
        if (this.cancelled) {
            return false;
        }
        try {
            cashRegisterSynchronization.syncToBackend();
        } catch (IOException | SynchronizationException ex) {
            this.logger.report(ex);
            result = false;
        }
        return result;
    }

    /**
     * Passes this service as context. Like most helpers below, it catches only IOException,
     * TransactionException and SynchronizationException, so any other exception propagates to
     * syncFromBackend's outer catch and ends the whole run.
     */
    private boolean syncStore(ApplicationState applicationState, OkHttpClient client, Long tenant, Long storeId) throws InterruptedException {
        StoreSynchronization storeSynchronization = new StoreSynchronization(this, storeId, tenant, applicationState, client);
        boolean result = true;
        try {
            storeSynchronization.syncFromBackend();
        } catch (IOException | TransactionException | SynchronizationException ex) {
            this.logger.report(ex);
            result = false;
        }
        return result;
    }

    private boolean syncUsers(OkHttpClient client, Long tenant) throws IOException, InterruptedException {
        UsersSynchronization usersSynchronization = new UsersSynchronization(tenant, client);
        boolean result = true;
        try {
            usersSynchronization.syncFromBackend();
        } catch (IOException | TransactionException | SynchronizationException ex) {
            this.logger.report(ex);
            result = false;
        }
        return result;
    }

    private boolean syncRetailers(OkHttpClient client, Long tenant) throws InterruptedException, IOException {
        RetailerPackageSynchronization retailerPackageSynchronization = new RetailerPackageSynchronization(tenant, client);
        boolean result = true;
        try {
            retailerPackageSynchronization.syncFromBackend();
        } catch (IOException | TransactionException | SynchronizationException ex) {
            this.logger.report(ex);
            result = false;
        }
        return result;
    }

    private boolean syncRetailerLocale(OkHttpClient client, Long tenant) throws InterruptedException, IOException {
        RetailerLocaleSynchronization retailerLocaleSynchronization = new RetailerLocaleSynchronization(tenant, client);
        boolean result = true;
        try {
            retailerLocaleSynchronization.syncFromBackend();
        } catch (IOException | TransactionException | SynchronizationException ex) {
            this.logger.report(ex);
            result = false;
        }
        return result;
    }

    /**
     * Also receives the injected downloadAppHandler; unlike most other helpers, the
     * synchronization object is built inside the try.
     */
    private boolean syncAppVersions(OkHttpClient client, Long tenant) throws InterruptedException {
        boolean result = true;
        try {
            AppVersionSynchronization appVersionSynchronization = new AppVersionSynchronization(this,tenant, client, this.downloadAppHandler);
            appVersionSynchronization.syncFromBackend();
        } catch (IOException | TransactionException | SynchronizationException ex) {
            this.logger.report(ex);
            result = false;
        }
        return result;
    }

    private boolean syncCategories(ApplicationState applicationState, OkHttpClient client, String tenant) throws InterruptedException {
        CategorySynchronization categorySynchronization = new CategorySynchronization(applicationState, client, tenant);
        boolean result = true;
        try {
            categorySynchronization.syncFromBackend();
        } catch (IOException | TransactionException | SynchronizationException ex) {
            this.logger.report(ex);
            result = false;
        }
        return result;
    }

    private boolean syncProducts(ApplicationState applicationState, OkHttpClient client, String tenant) throws InterruptedException {
        ProductSynchronization productSynchronization = new ProductSynchronization(applicationState, client, tenant);
        boolean result = true;
        try {
            productSynchronization.syncFromBackend();
        } catch (IOException | TransactionException | SynchronizationException ex) {
            this.logger.report(ex);
            result = false;
        }
        return result;
    }

    private boolean syncUnits(ApplicationState applicationState, OkHttpClient client, String tenant) throws InterruptedException {
        UnitSynchronization unitSynchronization = new UnitSynchronization(applicationState, client, tenant);
        boolean result = true;
        try {
            unitSynchronization.syncFromBackend();
        } catch (IOException | TransactionException | SynchronizationException ex) {
            this.logger.report(ex);
            result = false;
        }
        return result;
    }

    private boolean syncPrices(ApplicationState applicationState, OkHttpClient client, String tenant) throws InterruptedException {
        PriceSynchronization priceSynchronization = new PriceSynchronization(applicationState, client, tenant);
        boolean result = true;
        try {
            priceSynchronization.syncFromBackend();
        } catch (IOException | TransactionException | SynchronizationException ex) {
            this.logger.report(ex);
            result = false;
        }
        return result;
    }

    private boolean syncCustomers(ApplicationState applicationState, OkHttpClient client, Long tenant) throws InterruptedException {
        // The customer pull receives this service as context and the injected logger in addition
        // to tenant and client.
        CustomerSynchronization customerSynchronization = new CustomerSynchronization(this,tenant, applicationState, client, this.logger);
        boolean result = true;
        try {
            customerSynchronization.syncFromBackend();
        } catch (IOException | TransactionException | SynchronizationException ex) {
            this.logger.report(ex);
            result = false;
        }
        return result;
    }

    private boolean syncInventories(ApplicationState applicationState, OkHttpClient client, String tenant) throws InterruptedException {
        InventorySynchronization inventorySynchronization = new InventorySynchronization(applicationState, client, tenant);
        boolean result = true;
        try {
            inventorySynchronization.syncFromBackend();
        } catch (IOException | TransactionException | SynchronizationException ex) {
            this.logger.report(ex);
            result = false;
        }
        return result;
    }

    private boolean syncCashPeriods(ApplicationState applicationState) throws InterruptedException {
        // Takes no HTTP client or tenant; it uses the retailer id and cash register id from
        // applicationState and the injected transactionManagement.
        CashPeriodSynchronization cashPeriodSynchronization = new CashPeriodSynchronization(this, applicationState, applicationState.getRetailer().getRetailerId(), applicationState.getCashRegisterId(), this.transactionManagement, this.logger);
        boolean result = true;
        try {
            cashPeriodSynchronization.syncFromBackend();
        } catch (IOException | TransactionException | SynchronizationException ex) {
            this.logger.report(ex);
            result = false;
        }
        return result;
    }

    private boolean syncTransactionTypes(ApplicationState applicationState, OkHttpClient client, String tenant) throws InterruptedException {
        TransactionTypeSynchronization transactionTypeSynchronization = new TransactionTypeSynchronization(applicationState, client, tenant);
        boolean result = true;
        try {
            transactionTypeSynchronization.syncFromBackend();
        } catch (IOException | TransactionException | SynchronizationException ex) {
            this.logger.report(ex);
            result = false;
        }
        return result;
    }

    private boolean syncPaymentTypes(ApplicationState applicationState, OkHttpClient client, String tenant) throws InterruptedException {
        PaymentTypeSynchronization paymentTypeSynchronization = new PaymentTypeSynchronization(applicationState, client, tenant);
        boolean result = true;
        try {
            paymentTypeSynchronization.syncFromBackend();
        } catch (IOException | TransactionException | SynchronizationException ex) {
            this.logger.report(ex);
            result = false;
        }
        return result;
    }

    private boolean syncTransactions(Long tenant, String cashRegisterId) throws InterruptedException {
        // Transactions, and the cash ledger below, are keyed by tenant and cash register id and
        // use the injected transactionManagement.
        TransactionSynchronization transactionSynchronization = new TransactionSynchronization(this, tenant, cashRegisterId, this.transactionManagement, this.logger);
        boolean result = true;
        try {
            transactionSynchronization.syncFromBackend();
        } catch (IOException | TransactionException | SynchronizationException ex) {
            this.logger.report(ex);
            result = false;
        }
        return result;
    }

    private boolean syncVouchers(OkHttpClient client, Long tenant) throws InterruptedException {
        VoucherSynchronization voucherSynchronization = new VoucherSynchronization(this, tenant, client, this.logger);
        boolean result = true;
        try {
            voucherSynchronization.syncFromBackend();
        } catch (IOException | TransactionException | SynchronizationException ex) {
            this.logger.report(ex);
            result = false;
        }
        return result;
    }

    private boolean syncCashLedgers(Long tenant, String cashRegisterId) throws InterruptedException {
        CashLedgerSynchronization cashLedgerSynchronization = new CashLedgerSynchronization(this, tenant, cashRegisterId, this.logger, this.transactionManagement);
        boolean result = true;
        try {
            cashLedgerSynchronization.syncFromBackend();
        } catch (IOException | TransactionException | SynchronizationException ex) {
            this.logger.report(ex);
            result = false;
        }
        return result;
    }

    private boolean syncTseDevices(OkHttpClient client, Long tenant) throws ReconciliationException, InterruptedException {
        // tenant is non-null here because syncFromBackend returns early otherwise, so toString
        // cannot throw.
        TssDeviceSynchronization tseDeviceSynchronization = new TssDeviceSynchronization(new TssDeviceRepository(), client, this, tenant.toString(), this.logger);
        boolean result = true;
        try
        {
            tseDeviceSynchronization.syncFromBackend();
        }
        catch(IOException | TransactionException | SynchronizationException ex)
        {
            this.logger.report(ex);
            result = false;
        }
        return result;
    }

    /**
     * Fetches barcode flags only when securityService.anyUserHasRole reports BARCODE_FLAG_READ;
     * otherwise nothing is fetched and true is returned. Any exception from the fetch is reported
     * and yields false.
     */
    private boolean syncBarcodeFlags(OkHttpClient client, Long tenant, ApplicationState applicationState)
    {
        SecurityService securityService = new SecurityService(new SecurityServiceRepository(), applicationState);
        if (securityService.anyUserHasRole(SecurityRoleName.BARCODE_FLAG_READ)) {
            BarcodeFlagSynchronisation barcodeFlagSynchronisation = new BarcodeFlagSynchronisation(new BarcodeFlagRepository(), client, tenant.toString());
            try
            {
                barcodeFlagSynchronisation.syncFromBackend();
            }
            catch ( Exception ex ) {
                this.logger.report(ex);
                return false;
            }
        }
        return true;
    }

    /**
     * Pushes TSE transactions and catches every exception, so nothing from this step reaches
     * syncFromBackend's outer catch.
     */
    private boolean syncTseTransactions(OkHttpClient client, Long tenant) {
        boolean result = true;
        TseTransactionSyncronization tseTransactionsSync = new TseTransactionSyncronization(tenant, new TseTransactionRepository(), client, this.logger);
        try
        {
            tseTransactionsSync.syncToBackend();
        }
        catch (Exception ex)
        {
            this.logger.report(ex);
            result = false;
        }
        return result;
    }

    /**
     * Catches every exception in the same way, so a failed roles pull only sets syncFailed.
     */
    private boolean syncSecurityServiceUserRoles(OkHttpClient client, Long tenant) {
        SecurityUserSynchronization securityServiceSync = new SecurityUserSynchronization(new SecurityServiceRepository(), client, tenant, this.logger);
        boolean result = true;
        try
        {
            securityServiceSync.syncFromBackend();
        }
        catch (Exception ex)
        {
            this.logger.report(ex);
            result = false;
        }
        return result;
    }

    /**
     * A failure whose message contains "Access forbidden: role not allowed" counts as success and
     * is not reported, so that response does not mark the run failed. Other exceptions are
     * reported and return false.
     */
    private boolean syncProductLabels(OkHttpClient client, Long tenant) {
        ProductLabelSynchronization productLabelSynchronization = new ProductLabelSynchronization(new ProductLabelRepository(), client, tenant.longValue());
        try {
            productLabelSynchronization.syncFromBackend();
            return true;
        }
        catch (Exception ex) {
            if (ex.getMessage() != null && ex.getMessage().contains("Access forbidden: role not allowed")) {
                return true;
            }
            else {
                this.logger.report(ex);
                return false;
            }
        }
    }

    /**
     * Wraps the exception for reporting with the tenant string as configured, which may be null or
     * unparseable. A null message becomes "Unknown".
     */
    private Throwable wrapException(Exception e, String tenant) {
        String eMessage = "Unknown";
        if(e.getMessage() != null) {
            eMessage = e.getMessage();
        }
        return new SynchronizationException(eMessage, e, tenant);
    }

    @Override
    public void onDestroy() {
        // Stopping the service also cancels a running sync at its next check.
        this.cancelled = true;
        super.onDestroy();
    }

    /**
     * A progress broadcast carries no PARAM_RESULT extra.
     */
    private void postProgress(String text, int progress) {
        Intent notifyIntent = new Intent();
        notifyIntent.setAction(SERVICE_ACTION);
        notifyIntent.putExtra(PARAM_PROGRESS_TEXT, text);
        notifyIntent.putExtra(PARAM_PROGRESS_PERCENT, progress);
        sendBroadcast(notifyIntent);
    }
}
