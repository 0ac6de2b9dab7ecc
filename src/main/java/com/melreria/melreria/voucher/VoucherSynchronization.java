/*
 * Synchronizes vouchers between the local voucher table and the backend as a
 * BaseSynchronizationTask. Downloads fetch entries changed since one day before the newest stored
 * lastChange and merge each one through VoucherRepository.updateOrInsertVoucher. Uploads send each
 * voucher without a sync timestamp in its own request, first repairing a null or negative original
 * amount, and mark each accepted voucher with setVoucherSyncDone so it is not sent again.
 */
package com.melreria.melreria.voucher;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.extensions.ApplicationExtension;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.sync.BaseSynchronizationTask;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.transaction.model.engine.TransactionManagement;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class VoucherSynchronization extends BaseSynchronizationTask<List<Voucher>>
{
    private TransactionManagement service = null;
    private final Long tenantId;
    private final Context context;
    private final OkHttpClient okHttpClient;
    private final Logger logger;

    public VoucherSynchronization(Context context, Long tenantId, OkHttpClient okHttpClient, Logger logger)
    {
        super(String.valueOf(tenantId));
        this.tenantId = tenantId;
        this.context = context;
        this.okHttpClient = okHttpClient;
        this.logger = logger;
    }

    /**
     * Returns the stored service when one is set; otherwise asks getServiceFor for a
     * TransactionManagement client on okHttpClient that parses Voucher bodies with
     * VoucherJsonConverter.
     */
    private TransactionManagement lazyService()
    {
        if (this.service != null) return this.service;

        return getServiceFor(
            TransactionManagement.class,
            okHttpClient,
            Voucher.class,
            new VoucherJsonConverter()
        );
    }

    @Override
    protected Call<List<Voucher>> createNextCall(String prevPhaseId)
    {
        return this.lazyService().getVoucherEntries(prevPhaseId);
    }

    @Override
    protected void handleResponse(List<Voucher> voucherList) throws IOException, TransactionException
    {
        for (Voucher voucher: voucherList)
        {
            //update or insert voucher in database
            VoucherRepository.updateOrInsertVoucher(voucher);
        }
    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException, SynchronizationException, InterruptedException
    {
        LocalLogger.developerLog(getClass().getSimpleName() + " syncFromBackend Triggered");
        // The one-day overlap fetches some vouchers again, which updateOrInsertVoucher ignores
        // unless their lastChange is newer. Example: a newest lastChange of 90,000,000 ms gives
        // 3,600,000 ms, while an empty table or any value under one day clamps to 0.
        long lastSync = VoucherRepository.getLastSync() - TimeUnit.DAYS.toMillis(1);
        if(lastSync < 0)
        {
          lastSync = 0;
        }
        Call<List<Voucher>> call = this.lazyService().getVoucherEntries(tenantId, lastSync, "lastChange", "asc");
        this.handleCall(call);
    }

    @Override
    public void syncToBackend() throws IOException, SynchronizationException {
        LocalLogger.developerLog(getClass().getSimpleName() + " syncToBackend Triggered");
        // Uploading is skipped when sync is not allowed; the cast requires the application context
        // to be an ApplicationState.
        if (!ApplicationExtension.isSyncAllowed((ApplicationState) context.getApplicationContext()))
            return;
        List<Voucher> vouchers = VoucherRepository.getAllVouchersForSync();
        for(Voucher voucher : vouchers)
        {
            // A voucher with a null or negative original amount is reported, consolidated by
            // VoucherHelper and stored before upload. If cloning fails, the unconsolidated voucher
            // is uploaded.
            if(VoucherValidator.originalAmountIsNullOrNegative(voucher)) {
                reportToFirebaseVoucherOriginalAmountIssue(voucher);
                VoucherHelper voucherHelper = new VoucherHelper();
                try {
                    voucher = voucherHelper.consolidateVoucher(voucher);
                    VoucherRepository.updateVoucher(voucher);
                } catch (CloneNotSupportedException e) {
                    this.logger.report(e);
                }
            }
            Call<ResponseBody> call = this.lazyService().uploadVoucher(tenantId, voucher.getVoucherId(), voucher);
            try {
                Response<ResponseBody> response = call.execute();
                // Only a successful response marks the voucher as synced; any other outcome leaves
                // its sync timestamp null, so the next run sends it again. The failure payload is
                // built from the whole list, not only this voucher.
                if (response != null && response.isSuccessful()) {
                  VoucherRepository.setVoucherSyncDone(null, voucher.getVoucherId());
                }
                else
                {
                    this.logger.report(new SynchronizationException(this.createPayload(vouchers, response), String.valueOf(tenantId)));
                }
            } catch (Exception e) {
                // An exception for one voucher is reported, and the loop goes on with the next.
                this.logger.report(e);
            }
        }
    }

    /**
     * Builds a pretty-printed JSON description of the voucher and reports it as the message of a
     * plain Exception through the logger; nothing is thrown.
     */
    private void reportToFirebaseVoucherOriginalAmountIssue(Voucher voucher) {
        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("Report Title", "Voucher Original Amount Null or Negative Value");
        jsonBody.addProperty("TenantId:", tenantId);
        jsonBody.addProperty("VoucherCreatedBy:", voucher.getCreatedBy());
        jsonBody.addProperty("VoucherOriginStore:", voucher.getOriginStore());
        jsonBody.addProperty("VoucherId:", voucher.getVoucherId());
        jsonBody.addProperty("VoucherOriginalAmount:", voucher.getOriginalAmount());
        Gson prettyGson = new GsonBuilder().setPrettyPrinting().create();
        String jsonString = prettyGson.toJson(jsonBody);
        Exception e = new Exception(jsonString);
        this.logger.report(e);
    }

}
