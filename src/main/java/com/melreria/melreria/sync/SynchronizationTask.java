package com.melreria.melreria.sync;

import com.melreria.melreria.sync.qualitycheck.ReconciliationException;
import com.melreria.melreria.transaction.TransactionException;

import java.io.IOException;

/**
 * SyncToBackendService calls only syncToBackend, wrapping each task so that its IOException or
 * SynchronizationException is recorded without ending the run.
 */
public interface SynchronizationTask {
    /**
     * UP / SERVER
     *
     * @throws IOException
     * @throws SynchronizationException
     */
    void syncToBackend() throws IOException, SynchronizationException;

    /**
     * DOWN / LOCAL
     * @throws IOException
     * @throws TransactionException
     * @throws SynchronizationException
     * @throws InterruptedException
     * @throws ReconciliationException
     */
    void syncFromBackend() throws IOException, TransactionException, SynchronizationException, InterruptedException, ReconciliationException;
}
