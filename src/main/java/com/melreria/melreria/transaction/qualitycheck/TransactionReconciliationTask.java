/*
 * Reconciles the transactions of one cash period between this device and the backend.
 * syncFromBackend clears remoteIds, then startCalls pages through the backend's transactions for
 * the period. For each page, the transactions not already stored locally are inserted and the
 * page's ids are collected in remoteIds. Once paging ends, the local transactions of the period
 * whose ids never appeared in any page are uploaded one by one. A failed insert or upload is
 * reported through the logger and does not stop the rest.
 */
package com.melreria.melreria.transaction.qualitycheck;

import android.content.Context;
import android.util.Log;

import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.sync.PaginatedSyncTask;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.sync.qualitycheck.ReconciliationException;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.data.transaction.TransactionList;
import com.melreria.melreria.transaction.model.engine.TransactionManagement;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import retrofit2.Call;

/**
 * Downloads Transactions related to the given Cash period, and uploads Transactions missing in backend.
 */
class TransactionReconciliationTask extends PaginatedSyncTask<TransactionList> {

    private static final String TAG = "TransactionReconTask";

    private final TransactionRepository transactionRepository;
    private final Context context;
    private final String cashPeriodId;
    private final Logger logger;

    private final String tenantId;

    private final TransactionManagement transactionManagement;

    /**
     * Ids of every backend transaction seen during the current syncFromBackend run. The set is
     * complete only after the last page, so uploading must wait until paging is done.
     */
    private final Set<String> remoteIds = new HashSet<>();

    TransactionReconciliationTask(TransactionManagement transactionManagement, TransactionRepository transactionRepository,
                                  Context context, String cashPeriodId, String tenantId, Logger logger) {
        super(tenantId);
        this.transactionManagement = transactionManagement;
        this.transactionRepository = transactionRepository;
        this.context = context;
        this.cashPeriodId = cashPeriodId;
        this.tenantId = tenantId;
        this.logger = logger;
    }

    @Override
    protected Call<TransactionList> createNextCall(int pageSize, int currentPage) {
        // The tenant id is parsed with Long.valueOf here, so a non-numeric tenant id throws
        // NumberFormatException.
        return transactionManagement.getTransactions(Long.valueOf(tenantId), cashPeriodId, currentPage, pageSize);
    }

    /**
     * For each page, stores backend transactions not yet held locally and keeps the page's ids,
     * so local transactions of this cash period absent from every page are uploaded at the end.
     */
    @Override
    protected boolean handleResponse(TransactionList transactionsFromBackend, int pageSize, int currentPage)
            throws IOException, ReconciliationException, InterruptedException, TransactionException {
        // Asks the repository which of this page's ids already exist for the period, so that only
        // the others are inserted.
        Collection<String> presentLocallyIds = transactionRepository.getAllTransactionsIncludedInIdsForACashPeriod(
                cashPeriodId, transactionIdsAsArray(transactionsFromBackend));
        saveTransactionsLocally(removeTransactions(transactionsFromBackend, presentLocallyIds));
        // Ids are recorded even for transactions that were already present, because
        // uploadMissingTransactions must skip every id the backend holds.
        Collections.addAll(remoteIds, transactionIdsAsArray(transactionsFromBackend));
        // A full page means more may follow. With pageSize 50, a page of 50 results requests the
        // next page, while 12 results end the paging.
        return transactionsFromBackend.size() == pageSize;
    }

    /**
     * Returns a new list without any transaction whose id is among the given ids, and leaves the
     * input untouched. Every match for an id is removed, and ids with no match change nothing.
     */
    private Collection<Transaction> removeTransactions(Collection<Transaction> transactions, Collection<String> transactionIdsToBeRemoved) {
        List<Transaction> collection = new ArrayList<>(transactions);
        for (String toBeRemoved : transactionIdsToBeRemoved) {
            for (Iterator<Transaction> iterator = collection.listIterator(); iterator.hasNext();) {
                Transaction transaction = iterator.next();
                if (transaction.getId().equals(toBeRemoved)) {
                    iterator.remove();
                }
            }
        }
        return collection;
    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException, SynchronizationException, InterruptedException, ReconciliationException {
        // Clearing first keeps ids from an earlier run on this instance from hiding transactions
        // that still need uploading.
        remoteIds.clear();
        startCalls();
        // Runs only after startCalls returns, when remoteIds holds the ids from every page.
        uploadMissingTransactions(cashPeriodId);
    }

    @Override
    public void syncToBackend() throws IOException, SynchronizationException {

    }


    private void uploadMissingTransactions(String cashPeriodId) throws IOException, TransactionException {
        // The local transactions of the period are filtered against the collected backend ids, so
        // only those the backend did not return are sent. For example, local ids a, b and c with
        // remote ids a and c upload only b.
        List<Transaction> missingFromBackend = transactionRepository.getAllTransactionsExcludingIdsForACashPeriod(cashPeriodId);
        missingFromBackend.removeIf(transaction -> remoteIds.contains(transaction.getId()));
        Log.i(TAG, "Uploading " + missingFromBackend.size() + " Transactions for Cash period: " + cashPeriodId);
        for (Transaction transaction : missingFromBackend) {
            try {
                // handleUpload receives each upload call. Its errors are reported, wrapped unless
                // already a ReconciliationException, and the next transaction is then tried.
                handleUpload(transactionManagement.uploadTransaction(Long.valueOf(tenantId), transaction));
            } catch (ReconciliationException e) {
                logger.report(e);
            } catch (Exception e) {
                logger.report(wrapException(e));
            }
        }
    }

    private void saveTransactionsLocally(Collection<Transaction> transactionsMissingLocally) {
        // The count logged is the number of inserts about to be attempted, logged before any of
        // them can fail.
        Log.i(TAG, "Saved " + transactionsMissingLocally.size() + " Transactions for Cash period: " + cashPeriodId);
        for (Transaction transactionFromBackend : transactionsMissingLocally) {
            try {
                transactionRepository.insertTransactionIfMissing(context, transactionFromBackend);
            } catch (Exception e) {
                logger.report(wrapException(e));
            }
        }
    }

    /**
     * Keeps list order: the id of the element at position i goes into slot i, so the array is as
     * long as the list.
     */
    private String[] transactionIdsAsArray(List<Transaction> onBackend) {
        String[] idsOnBackend = new String[onBackend.size()];
        int i = 0;
        for (Iterator<Transaction> iterator = onBackend.iterator(); iterator.hasNext(); i++) {
            idsOnBackend[i] = iterator.next().getId();
        }
        return idsOnBackend;
    }
}
