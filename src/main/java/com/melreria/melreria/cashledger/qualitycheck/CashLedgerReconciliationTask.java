/*
 * Reconciles the ledger entries of a single cash period between the device and the backend.
 * syncFromBackend starts the inherited paging, which fetches entries through createNextCall and
 * passes them to handleResponse. That method uploads local entries of the period that the backend
 * did not return. It then saves backend entries that do not exist locally, backing each one up to
 * file first. Each upload or save failure is reported, and the remaining entries are still
 * processed.
 */
package com.melreria.melreria.cashledger.qualitycheck;

import android.util.Log;

import com.melreria.melreria.cashledger.CashLedgerEntry;
import com.melreria.melreria.cashledger.CashLedgerList;
import com.melreria.melreria.cashledger.CashLedgerRepository;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.sync.PaginatedSyncTask;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.sync.backup.CashLedgerToFile;
import com.melreria.melreria.sync.qualitycheck.ReconciliationException;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.transaction.model.engine.TransactionManagement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class CashLedgerReconciliationTask extends PaginatedSyncTask<CashLedgerList> {
    private static final String TAG = "CashLedgerReconTask";

    private final TransactionManagement transactionManagement;
    private final CashLedgerRepository cashLedgerRepository;
    private final String cashPeriodId;
    private final String tenantId;
    private final Logger logger;
    private final CashLedgerToFile cashLedgerToFile;


    /**
     * Package-private, so only code in this package can create it; here that is
     * CashLedgerQualityCheckTask.
     */
    CashLedgerReconciliationTask(
            TransactionManagement transactionManagement,
            CashLedgerRepository cashLedgerRepository,
                                 String cashPeriodId,
            String tenantId,
            Logger logger,
            CashLedgerToFile cashLedgerToFile) {
        super(tenantId);
        this.transactionManagement = transactionManagement;
        this.cashLedgerRepository = cashLedgerRepository;
        this.cashPeriodId = cashPeriodId;
        this.tenantId = tenantId;
        this.logger = logger;
        this.cashLedgerToFile = cashLedgerToFile;
    }

    @Override
    protected Call<CashLedgerList> createNextCall(int startIndex, int count) {
        // Unlike the quality check call, the start index comes before the count here.
        return transactionManagement.getCashLedgerEntries(
                Long.valueOf(tenantId),
                cashPeriodId,
                String.valueOf(startIndex),
                String.valueOf(count)
        );
    }

    @Override
    protected boolean handleResponse(CashLedgerList cashLedgerList, int startIndex, int count)
            throws IOException, ReconciliationException,
            InterruptedException, TransactionException {
        // The same id array drives both repository queries below: the one that excludes these ids
        // and the one that includes them.
        String[] cashLedgerIdArray = getCashLedgerIdArray(cashLedgerList);
        // Example: the backend returns A and B and the device holds A and C. The exclude query
        // yields C, which is uploaded. The include query yields A, so after filtering only B
        // remains to be saved.
        uploadMissingCashLedgerEntries(cashLedgerRepository
                .getAllCashLedgerEntryIdsExcludingIdsForACashPeriod(cashPeriodId, cashLedgerIdArray));
        List<String> allCashLedgerEntryIdsIncludedIdsForACashPeriod = cashLedgerRepository
                .getAllCashLedgerEntryIdsIncludedIdsForACashPeriod(cashPeriodId, cashLedgerIdArray);

        Collection<CashLedgerEntry> missingCashLedgersListFromBackend = removeCashLedgers(
                cashLedgerList,
                allCashLedgerEntryIdsIncludedIdsForACashPeriod);
        saveMissingCashLedgerEntries(missingCashLedgersListFromBackend);
        return false;
    }

    /**
     * Works on a copy, so the response list is left as it was. Each id scans the whole copy and
     * removes every entry with that id, duplicates included. An entry with a null id throws a
     * NullPointerException.
     */
    private Collection<CashLedgerEntry> removeCashLedgers(Collection<CashLedgerEntry> list, Collection<String> itemsToRemove) {
        List<CashLedgerEntry> filtered = new ArrayList<>(list);

        for (String bad : itemsToRemove) {
            Iterator<CashLedgerEntry> it = filtered.listIterator();
            while (it.hasNext()) {
                if (it.next().getId().equals(bad)) {
                    it.remove();
                }
            }
        }
        return filtered;
    }

    /**
     * Each entry is sent and checked on its own. A ReconciliationException is reported as it is,
     * and any other exception is wrapped first, so the loop continues.
     */
    private void uploadMissingCashLedgerEntries(List<CashLedgerEntry> missingCashLedgerEntries) {
        Log.i(TAG, "Uploading " + missingCashLedgerEntries.size() + " entries for cash period: "
                + cashPeriodId);
        for (CashLedgerEntry cashLedgerEntry : missingCashLedgerEntries) {
            try {
                Call<ResponseBody> call = transactionManagement
                        .uploadCashLager(Long.valueOf(tenantId), cashLedgerEntry);
                handleUpload(call);
            } catch (ReconciliationException ex) {
                logger.report(ex);
            } catch (Exception e) {
                logger.report(wrapException(e));
            }
        }
    }


    /**
     * Keeps the response order; an empty list gives an empty array.
     */
    private String[] getCashLedgerIdArray(List<CashLedgerEntry> cashLedgerList) {
        String[] cashLedgerEntryIdList = new String[cashLedgerList.size()];
        for (int counter = 0; counter < cashLedgerList.size(); counter++) {
            cashLedgerEntryIdList[counter] = cashLedgerList.get(counter).getId();
        }
        return cashLedgerEntryIdList;
    }

    /**
     * The file backup runs before the insert, so if the backup throws, that entry is not inserted.
     * An entry without a transaction fails at getTransaction and is reported and skipped the same
     * way.
     */
    private void saveMissingCashLedgerEntries(Collection<CashLedgerEntry> missingCashLedgerEntries) {
        Log.i(TAG, "Saving "
                + missingCashLedgerEntries.size()
                + " entries for cash period: "
                + cashPeriodId);
        for (CashLedgerEntry cashLedgerEntry : missingCashLedgerEntries) {
            try {
                cashLedgerToFile.backup(cashLedgerEntry.getId(), cashLedgerEntry,
                        cashLedgerEntry.getTransaction().getCashPeriodId());
                cashLedgerRepository.insertCashLedgerEntryIfMissing(cashLedgerEntry);
            } catch (Exception ex) {
                logger.report(wrapException(ex));
            }
        }
    }

    @Override
    public void syncFromBackend()
            throws IOException, TransactionException, SynchronizationException,
            InterruptedException, ReconciliationException {
        startCalls();
    }

    @Override
    public void syncToBackend() throws IOException, SynchronizationException {
        /* We don't want to upload anything. */
    }
}
