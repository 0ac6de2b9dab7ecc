/*
 * Top-level functions that match the urlGetter type of BackupFileUploadHandler. Each one maps a
 * UrlData onto one UploadFileService signed-URL call. Each runs its Retrofit call with execute(),
 * which blocks the calling thread and throws on network failure, so callers must stay off the main
 * thread.
 */
@file:JvmName("BackupFileUploadHandlerKt")

package com.melreria.melreria.sync.backup.transaction

import com.melreria.melreria.sync.backup.UploadFileService
import com.melreria.melreria.sync.backup.Url
import retrofit2.Response

fun getTransaction(
    service: UploadFileService,
    data: UrlData
): Response<Url> {
    // Non-2xx replies come back as an unsuccessful Response rather than as an exception.
    return service
            .getTransactionSignedUrl(
                    tenantId = data.tenantId, environment = data.environment, filename = data.filename, cashPeriodId = data.cashPeriodId
            )
            .execute()
}

fun getCashLedger(
    service: UploadFileService,
    data: UrlData
): Response<Url> {
    return service
            .getCashLedgerEntrySignedUrl(
                    tenantId = data.tenantId, environment = data.environment, filename = data.filename, cashPeriodId = data.cashPeriodId
            )
            .execute()
}

fun getCashPeriod(
    service: UploadFileService,
    data: UrlData
): Response<Url> {
    // The cashPeriodId in UrlData is not sent here, and the same holds for getTssTar.
    return service
            .getCashPeriodSignedUrl(
                    tenantId = data.tenantId, environment = data.environment, filename = data.filename
            )
            .execute()
}

fun getTssTar(
    service: UploadFileService,
    data: UrlData
): Response<Url> {
    return service
            .getTssTarSignedUrl(
                    tenantId = data.tenantId, environment = data.environment, filename = data.filename
            )
            .execute()
}
