/*
 * Dagger module that binds the ShortSync interface to a NormalShortSync. It builds that object
 * from the context, logger, HTTP client, config repository, download handler and transaction
 * management that the graph already provides.
 */
package com.melreria.melreria.sync.di

import android.content.Context

import com.melreria.melreria.appversion.DownloadAppHandler
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.sync.ShortSync
import com.melreria.melreria.sync.normal.NormalShortSync
import com.melreria.melreria.transaction.model.engine.TransactionManagement

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import okhttp3.OkHttpClient

@Module
class SyncModule {
    @Provides
    @Singleton
    fun providesShortSync(context: Context, logger: Logger,
                          httpClient: OkHttpClient,
                          configRepository: ConfigRepository,
                          downloadAppHandler: DownloadAppHandler,
                          transactionManagement: TransactionManagement
    ): ShortSync =
        NormalShortSync(context,
            logger,
            httpClient,
            configRepository,
            downloadAppHandler,
            transactionManagement)
}
