/*
 * Runs the app's quality checks in the background: each job builds a fresh set of check tasks and
 * calls syncFromBackend() on each in turn. The constructor reads the tenant id and builds one
 * Retrofit client that every task shares. onCreate() injects the two backup helpers that the cash
 * period and cash ledger tasks receive. The first exception in a run stops the remaining tasks; it
 * is logged and reported as a ReconciliationException tagged with the tenant.
 */
package com.melreria.melreria.sync.qualitycheck;

import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.gson.GsonBuilder;
import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.cashledger.CashLedgerEntry;
import com.melreria.melreria.cashledger.CashLedgerJsonConverter;
import com.melreria.melreria.cashledger.CashLedgerList;
import com.melreria.melreria.cashledger.CashLedgerListJsonConverter;
import com.melreria.melreria.cashledger.CashLedgerRepository;
import com.melreria.melreria.cashledger.qualitycheck.CashLedgerQualityCheckTask;
import com.melreria.melreria.cashperiod.CashPeriodList;
import com.melreria.melreria.cashperiod.db.CashPeriod;
import com.melreria.melreria.cashperiod.db.CashPeriodRepository;
import com.melreria.melreria.cashperiod.qualitycheck.CashPeriodQualityCheckTask;
import com.melreria.melreria.cashperiod.qualitycheck.OpenCashPeriodQualityCheckTask;
import com.melreria.melreria.cashperiod.util.CashPeriodJsonConverter;
import com.melreria.melreria.cashperiod.util.CashPeriodListJsonConverter;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.customer.model.data.customer.Customer;
import com.melreria.melreria.customer.model.data.customer.CustomerRepository;
import com.melreria.melreria.customer.model.service.CustomerJsonConverter;
import com.melreria.melreria.customer.qualitycheck.CustomersQualityCheckTask;
import com.melreria.melreria.invoice.model.engine.InvoiceJsonAdapter;
import com.melreria.melreria.invoice.model.repository.InvoiceRepository;
import com.melreria.melreria.invoice.qualitycheck.InvoiceQualityCheckTask;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.login.api.http.HttpServiceClient;
import com.melreria.melreria.sync.SynchronizationTask;
import com.melreria.melreria.sync.backup.CashLedgerToFile;
import com.melreria.melreria.sync.backup.CashPeriodToFile;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.data.transaction.TransactionList;
import com.melreria.melreria.transaction.model.engine.transaction.TransactionJsonConverter;
import com.melreria.melreria.transaction.model.engine.transaction.TransactionListJsonConverter;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;
import com.melreria.melreria.transaction.qualitycheck.TransactionQualityCheckTask;
import com.melreria.melreria.user.RightsRepository;
import com.melreria.melreria.util.BuildVariable;
import com.melreria.melreria.voucher.Voucher;
import com.melreria.melreria.voucher.VoucherJsonConverter;
import com.melreria.melreria.voucher.VoucherRepository;
import com.melreria.melreria.voucher.qualitycheck.VoucherQualityCheckTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class QualityCheckIntentService extends JobIntentService {

    /**
     * Built once in the constructor and handed to every task; left unset if obtaining the HTTP
     * client throws there.
     */
    private Retrofit retrofit;
    /**
     * Field initializers run before the constructor body, so configRepository is already available
     * when the tenant is read.
     */
    private RightsRepository rightsRepository = RightsRepository.getInstance();
    private ConfigRepository configRepository = ConfigRepository.getInstance();
    /**
     * Kept across runs on the same instance and refilled at the start of each onHandleWork call.
     */
    private List<SynchronizationTask> synchronizationTasks = new ArrayList<>();
    /**
     * Read once per service instance; passed to every task and prefixed to every reported
     * exception message.
     */
    private final String tenantId;
    private final Logger logger;

    /**
     * Null until onCreate() injects it; tasks are only built in onHandleWork, after onCreate() has
     * run.
     */
    @Inject
    protected CashPeriodToFile cashPeriodToFile;
    @Inject
    protected CashLedgerToFile cashLedgerToFile;

    public QualityCheckIntentService() {
        this.tenantId  = configRepository.getString("tenant");
        this.logger = ExceptionReporter.INSTANCE;
        // An IOException from the shared client is reported rather than thrown, so the service can
        // still be constructed.
        try {
            final OkHttpClient httpClient = provideHttpClient();
            this.retrofit = provideRetrofit(httpClient);

        } catch (IOException e) {
            logger.report(new ReconciliationException(e.getMessage(),e, tenantId));
        }
    }
    private OkHttpClient provideHttpClient() throws IOException {
        // newBuilder().build() returns a separate OkHttpClient that keeps the shared client's
        // settings and connection pool.
        return HttpServiceClient.getInstance().getOkHttpClient(this)
                .newBuilder()
                .build();
    }

    /**
     * Registers Gson adapters for the app's domain types plus an invoice adapter factory, so all
     * tasks sharing this Retrofit decode responses the same way.
     */
    private Retrofit provideRetrofit(final OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .baseUrl(BuildVariable.getDefaultServiceHost())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(
                        new GsonBuilder()
                                .registerTypeAdapter(TransactionList.class, new TransactionListJsonConverter())
                        .registerTypeAdapter(Transaction.class, new TransactionJsonConverter())
                        .registerTypeAdapter(CashLedgerList.class, new CashLedgerListJsonConverter())
                        .registerTypeAdapter(CashLedgerEntry.class, new CashLedgerJsonConverter())
                        .registerTypeAdapter(Voucher.class, new VoucherJsonConverter())
                        .registerTypeAdapter(Customer.class, new CustomerJsonConverter(this))
                        .registerTypeAdapter(CashPeriodList.class, new CashPeriodListJsonConverter())
                        .registerTypeAdapter(CashPeriod.class, new CashPeriodJsonConverter())
                        .registerTypeAdapterFactory(new InvoiceJsonAdapter(this))
                        .create()))
                .build();
    }

    /**
     * Produces between five and seven tasks in a fixed order: cash periods, open cash periods,
     * transactions, cash ledger, invoices (only with invoice rights), vouchers, customers (only
     * with CRM rights). One cashPeriodRepository is shared by the first four tasks.
     */
    private Collection<SynchronizationTask> provideSynchronizationTasks() throws IOException {
        // Read on every run, so a changed cash register id is used by the next job.
        String cashRegisterId = ((ApplicationState)getApplication()).getCashRegisterId();
        TransactionRepository transactionRepository = new TransactionRepository();
        CashLedgerRepository cashLedgerRepository = new CashLedgerRepository();
        CashPeriodRepository cashPeriodRepository = new CashPeriodRepository();

        Collection<SynchronizationTask> tasks = new ArrayList<>();
        tasks.add(new CashPeriodQualityCheckTask(retrofit, cashPeriodRepository, this, tenantId, cashRegisterId, logger, cashPeriodToFile));
        tasks.add(new OpenCashPeriodQualityCheckTask(retrofit, cashPeriodRepository, this, tenantId, cashRegisterId, logger));
        tasks.add(new TransactionQualityCheckTask(retrofit, transactionRepository, this, cashPeriodRepository,  tenantId, cashRegisterId, logger));
        tasks.add(new CashLedgerQualityCheckTask(retrofit, cashLedgerRepository, cashPeriodRepository, tenantId, cashRegisterId, logger, cashLedgerToFile));
        // Rights are checked on each run, so granting or revoking them changes which tasks run
        // next time.
        if (rightsRepository.hasInvoiceManagementRights()) {
            InvoiceRepository invoiceRepository  = new InvoiceRepository();
            tasks.add(new InvoiceQualityCheckTask(retrofit, invoiceRepository, tenantId, cashRegisterId, logger));
        }
        tasks.add(new VoucherQualityCheckTask(retrofit, new VoucherRepository(), tenantId, logger));
        if (rightsRepository.hasCrmRights()) {
            CustomerRepository customerRepository = new CustomerRepository();
            tasks.add(new CustomersQualityCheckTask(retrofit, customerRepository, tenantId, logger));
        }
        return tasks;
    }

    @Override
    public void onCreate() {
        ((ApplicationState)getApplicationContext()).applicationComponent().inject(this);
        super.onCreate();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {
            // Without clearing, tasks from earlier runs on this instance would pile up and run
            // again.
            synchronizationTasks.clear();
            synchronizationTasks.addAll(provideSynchronizationTasks());
            // Tasks run one after another; an exception from one skips all later tasks in this
            // run.
            for (SynchronizationTask task : synchronizationTasks) {
                task.syncFromBackend();
            }
        } catch (Exception e) {
            Log.e("QualityCheck", "Quality check tasks failed.", e);
            logger.report(new ReconciliationException(e.getMessage(),e, tenantId));
        }
    }
}
