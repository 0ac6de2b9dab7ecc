/*
 * Base class for quality check tasks: passes the tenant to PaginatedSyncTask and creates the
 * QualityCheckManagement proxy from the shared Retrofit.
 */
package com.melreria.melreria.sync.qualitycheck;

import com.melreria.melreria.sync.PaginatedSyncTask;

import retrofit2.Retrofit;

public abstract class QualityCheckTask<POJO> extends PaginatedSyncTask<POJO> {

    protected QualityCheckManagement service;

    public QualityCheckTask(Retrofit retrofit, String tenantId) {
        super(tenantId);
        service = retrofit.create(QualityCheckManagement.class);
    }
}
