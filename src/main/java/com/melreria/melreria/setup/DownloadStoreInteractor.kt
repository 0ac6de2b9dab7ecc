/*
 * Downloads the configured tenant's stores and keeps only the active ones as a single
 * StoresReceived. The download runs inside fromCallable, so it starts only on subscription; the
 * stores are then flattened, filtered and collected back into one list.
 */
package com.melreria.melreria.setup

import android.content.Context
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.store.model.api.StoreManagementClient
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject

open class DownloadStoreInteractor @Inject constructor(
    val context: Context,
    val configRepository: ConfigRepository
) {
    open fun downloadStores(): Single<StoresReceived> {
        return Observable.fromCallable {
                // The stored tenant must be numeric, because toLong throws NumberFormatException
                // otherwise and the returned Single fails with it.
                val tenantId = configRepository.getString("tenant")
                StoreManagementClient.downloadAllStores(
                    context,
                    tenantId.toLong()
                )
            }.flatMapIterable {
                it.stores
            }.filter {
                // A null flag counts as inactive; if no store passes, toList still emits an empty
                // list.
                it.active ?: false
            }.toList().map {
                StoresReceived(it)
            }
    }
}
