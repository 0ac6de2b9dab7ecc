/*
 * Pulls the tenant's cash registers from the backend into CashRegisterRepository and pushes this
 * device's register report back. syncFromBackend passes the first page call to the inherited
 * handleCall, and createNextCall and handleResponse are the hooks this class supplies for the
 * following pages and for storing each page. syncToBackend builds a CashRegisterSync from config,
 * device and repository data and posts it. After a successful post it fetches the register back,
 * refreshing the stored copy and the configured name.
 */
package com.melreria.melreria.cashregister.sync;

import android.os.Build;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.cashregister.model.api.CashRegisterJsonConverter;
import com.melreria.melreria.cashregister.model.api.CashRegisterListJsonConverter;
import com.melreria.melreria.cashregister.model.api.CashRegisterManagement;
import com.melreria.melreria.cashregister.model.data.CashRegister;
import com.melreria.melreria.cashregister.model.data.CashRegisterList;
import com.melreria.melreria.cashregister.model.repository.CashRegisterRepository;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.extensions.ApplicationExtension;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.store.model.data.Store;
import com.melreria.melreria.store.model.repository.StoreRepository;
import com.melreria.melreria.sync.BaseSynchronizationTask;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.util.BuildVariable;

import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class CashRegisterSynchronization extends BaseSynchronizationTask<CashRegisterList> {

    /**
     * This service is built once, in the constructor, with the list converter. It serves only the
     * list and next-page calls; the push and the single-register fetch build their own services.
     */
    private final CashRegisterManagement service;
    private final Long tenantId;
    private final ApplicationState applicationState;

    private final ConfigRepository config = ConfigRepository.getInstance();
    private final OkHttpClient okHttpClient;
    private final Logger logger;

    public CashRegisterSynchronization(ApplicationState applicationState, Long tenantId, OkHttpClient okHttpClient, Logger logger) {
        // The base class receives the tenant id as text, so a null tenantId is passed as the
        // string "null".
        super(String.valueOf(tenantId));
        this.applicationState = applicationState;
        this.tenantId = tenantId;
        this.okHttpClient = okHttpClient;
        this.logger = logger;
        service = getServiceFor(
                CashRegisterManagement.class,
                okHttpClient,
                CashRegisterList.class,
                new CashRegisterListJsonConverter()
        );
    }

    @Override
    protected Call<CashRegisterList> createNextCall(String nextPage) {
        return service.getCashRegistersNext(nextPage);
    }

    @Override
    protected void handleResponse(CashRegisterList cashRegisterList) throws IOException {
        // The stored registers are loaded once per page. For each incoming register, a lookup by
        // cashRegisterId decides between insert and update.
        Map<String, CashRegister> storedRegisters = CashRegisterRepository.all();

        for (CashRegister cashRegister : cashRegisterList) {
            // Every register on the page is stamped with the time it was handled, not with a time
            // sent by the server.
            cashRegister.setSyncTimestamp(System.currentTimeMillis());

            CashRegister storedRegister = storedRegisters.get(cashRegister.getCashRegisterId());
            if (storedRegister == null) {
                CashRegisterRepository.insert(cashRegister);
            } else {
                CashRegisterRepository.update(cashRegister);
            }
        }
    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException,
            SynchronizationException, InterruptedException {
        LocalLogger.developerLog(getClass().getSimpleName() + " syncFromBackend Triggered");
        // When BuildVariable disallows the pull, the method returns before any network call.
        if (!BuildVariable.allowSyncFromBackend()) {
            return;
        }
        Call<CashRegisterList> call = service.getCashRegisters(tenantId);

        handleCall(call);
    }

    @Override
    public void syncToBackend() throws IOException, SynchronizationException {
        LocalLogger.developerLog(getClass().getSimpleName() + " syncToBackend Triggered");

        // This local tenantId shadows the field and is re-read from config. Unlike in
        // CashRegisterSyncService, a parse failure here is passed to the logger.
        Long tenantId = null;
        Long storeId = null;
        try {
            tenantId = Long.parseLong(config.getString("tenant"));
        } catch (NumberFormatException ex) {
            logger.report(ex);
        }
        try {
            storeId = Long.parseLong(config.getString("store_id"));
        } catch (NumberFormatException ex) {
            logger.report(ex);
        }
        Store store = StoreRepository.getStore();
        // All three values are required. If any is missing, nothing is sent and no error is
        // raised.
        if(tenantId != null && storeId != null && store != null) {
            String cashRegisterName = config.getString("cashRegisterName");
            CashRegisterSync cashRegisterSync = new CashRegisterSync();
            cashRegisterSync.setCashRegisterId(applicationState.getCashRegisterId());
            cashRegisterSync.setSyncTimeStamp(System.currentTimeMillis());
            cashRegisterSync.setStoreId(storeId);
            cashRegisterSync.setCashRegisterName(cashRegisterName);
            cashRegisterSync.setAppVersionCode(130);
            cashRegisterSync.setBrand(Build.MANUFACTURER);
            cashRegisterSync.setModel(Build.MODEL);
            cashRegisterSync.setAndroidSdk(Build.VERSION.SDK_INT);
            cashRegisterSync.setSerialNumber(applicationState.getCashRegisterId());
            // The register is looked up by this device's id. If it is not found, tseId is left
            // null in the report.
            CashRegister cashRegister = CashRegisterRepository.getById(applicationState.getCashRegisterId());
            if(cashRegister != null) {
                cashRegisterSync.setTseId(cashRegister.getTseDeviceId());
            }
            // The report is built even when isSyncAllowed returns false, but it is sent only when
            // that check passes.
            if(ApplicationExtension.isSyncAllowed(applicationState)) {
                registerSync(tenantId, cashRegisterSync);
            }
        }
    }

    private void registerSync(final Long tenantId, final CashRegisterSync cashRegisterSync) throws IOException, SynchronizationException {
        if(tenantId != null && cashRegisterSync != null) {
            CashRegisterSyncJsonConverter cashRegisterSyncJsonConverter = new CashRegisterSyncJsonConverter();

            // A separate service is built with CashRegisterSyncJsonConverter, so the body is
            // serialized with the JSON_FIELD_ keys.
            CashRegisterManagement service = getServiceFor(
                    CashRegisterManagement.class,
                    okHttpClient,
                    CashRegisterSync.class,
                    cashRegisterSyncJsonConverter);

            Call<ResponseBody> call = service.registerSync(tenantId, cashRegisterSync);

            // execute() blocks the calling thread until the response arrives. A network failure
            // surfaces as an IOException thrown to the caller.
            Response<ResponseBody> response = call.execute();

            if (response.isSuccessful()) {
                // The follow-up fetch uses the field this.tenantId given at construction, not the
                // tenantId parameter read from config.
                updateToNewestCashRegister(this.tenantId, cashRegisterSync.getCashRegisterId());
            } else {
                // A non-success response is reported to the logger but not thrown, so the caller
                // sees the push as finished.
                SynchronizationException synchronizationException = new SynchronizationException(createPayload(cashRegisterSync, response), String.valueOf(tenantId));
                logger.report(synchronizationException);
            }
        }
    }

    private void updateToNewestCashRegister(Long tenantId, String cashRegisterId) throws IOException, SynchronizationException {
        // After a successful push, the server's copy of this register is fetched. It is read
        // through CashRegisterJsonConverter; the service field only converts register lists.
        CashRegisterManagement service = getServiceFor(CashRegisterManagement.class, okHttpClient,
                CashRegister.class, new CashRegisterJsonConverter());
        Call<CashRegister> call = service.cashRegister(tenantId, cashRegisterId);
        Response<CashRegister> response = call.execute();

        if (!response.isSuccessful()) {
            // Unlike a failed push, a failed fetch throws the exception built from the request
            // body, the error body and the status code, and that ends syncToBackend.
            throw handleCatchException(call.request().body(), response.errorBody(), response.code());
        }

        CashRegister cashRegister = response.body();

        // The register is stored and the "cashRegisterName" config entry is overwritten and saved
        // only when the server returns a register with a non-null name. Otherwise local state is
        // left unchanged.
        if (cashRegister != null && cashRegister.getCashRegisterName() != null) {
            CashRegisterRepository.insertOrUpdate(cashRegister);
            config.setString("cashRegisterName", cashRegister.getCashRegisterName());
            config.saveConfig();
        }
    }
}
