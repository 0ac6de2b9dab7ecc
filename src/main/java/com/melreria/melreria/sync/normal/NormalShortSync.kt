/*
 * Assembles the list of Runnable sync services that make up a short sync. Each service is built
 * from the shared context, logger and HTTP client, plus whatever extra dependency it needs, such
 * as the tenant, the download handler or transaction management. The class keeps no state beyond
 * these constructor dependencies.
 */
package com.melreria.melreria.sync.normal

import android.content.Context

import com.melreria.melreria.appversion.AppVersionSyncService
import com.melreria.melreria.appversion.DownloadAppHandler
import com.melreria.melreria.barcode.sync.BarcodeFlagSyncService
import com.melreria.melreria.cashperiod.sync.CashPeriodSyncService
import com.melreria.melreria.cashregister.sync.CashRegisterSyncService
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.product.model.api.ProductSyncService
import com.melreria.melreria.product.price.PriceSyncService
import com.melreria.melreria.product.unit.model.api.UnitSyncService
import com.melreria.melreria.store.StoreSyncService
import com.melreria.melreria.sync.ShortSync
import com.melreria.melreria.transaction.model.engine.TransactionManagement
import com.melreria.melreria.tse.sync.TssDeviceSyncService
import com.melreria.melreria.user.UserSyncService

import okhttp3.OkHttpClient

class NormalShortSync(
    val context: Context,
    val logger: Logger,
    val httpClient: OkHttpClient,
    val configRepository: ConfigRepository,
    private val downloadAppHandler: DownloadAppHandler,
    val transactionManagement: TransactionManagement) : ShortSync {

    /**
     * Builds new service instances on every call, in a fixed order. It reads the tenant from
     * configuration each time instead of caching it.
     */
    override fun getArrayWithSyncClasses(): List<Runnable> {
        // The tenant may be null here. UnitSyncService receives it as is, but the !! on the
        // ProductSyncService argument throws NullPointerException, so the call fails without
        // returning a list. After that check, Kotlin treats tenant as non-null for
        // PriceSyncService.
        val tenant = configRepository.getString("tenant")
        // Arguments are evaluated left to right, so the first five services are already
        // constructed before a missing tenant aborts the call.
        return listOf(CashRegisterSyncService(context, logger, httpClient),
            AppVersionSyncService(context, logger, httpClient, downloadAppHandler),
            StoreSyncService(context, logger, httpClient),
            UserSyncService(context, logger, httpClient),
            UnitSyncService(context, logger, httpClient, tenant),
            ProductSyncService(context, logger, httpClient, tenant!!),
            PriceSyncService(context, logger, httpClient, tenant),
            CashPeriodSyncService(context, logger, transactionManagement),
            TssDeviceSyncService(context, httpClient, logger),
            BarcodeFlagSyncService(httpClient, logger))
    }
}
