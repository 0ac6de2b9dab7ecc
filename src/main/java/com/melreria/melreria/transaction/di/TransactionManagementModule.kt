/*
 * A Dagger module that builds the network access for the TransactionManagement API. It creates a
 * Gson with custom converters for transactions, cash ledger entries and cash periods. Retrofit
 * uses that Gson together with the injected OkHttpClient, and it generates the
 * TransactionManagement service. Retrofit and the service are singletons, but provideGson is
 * unscoped, so every other injection of Gson gets a new instance.
 */
package com.melreria.melreria.transaction.di

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.melreria.melreria.cashledger.CashLedgerEntry
import com.melreria.melreria.cashledger.CashLedgerJsonConverter
import com.melreria.melreria.cashledger.CashLedgerList
import com.melreria.melreria.cashledger.CashLedgerListJsonConverter
import com.melreria.melreria.cashperiod.CashPeriodList
import com.melreria.melreria.cashperiod.db.CashPeriod
import com.melreria.melreria.cashperiod.util.CashPeriodJsonConverter
import com.melreria.melreria.cashperiod.util.CashPeriodListJsonConverter
import com.melreria.melreria.commons.ServiceType
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.transaction.model.data.transaction.TransactionList
import com.melreria.melreria.transaction.model.engine.TransactionManagement
import com.melreria.melreria.transaction.model.engine.transaction.TransactionJsonConverter
import com.melreria.melreria.transaction.model.engine.transaction.TransactionListJsonConverter

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
class TransactionManagementModule {

    @Provides
    fun provideGson(): Gson {
        // Each list type and its element type get their own converter. registerTypeAdapter matches
        // only the exact class, so subclasses of these types fall back to Gson's default handling.
        return GsonBuilder()
            .registerTypeAdapter(TransactionList::class.java, TransactionListJsonConverter())
            .registerTypeAdapter(Transaction::class.java, TransactionJsonConverter())
            .registerTypeAdapter(CashLedgerList::class.java, CashLedgerListJsonConverter())
            .registerTypeAdapter(CashLedgerEntry::class.java, CashLedgerJsonConverter())
            .registerTypeAdapter(CashPeriodList::class.java, CashPeriodListJsonConverter())
            .registerTypeAdapter(CashPeriod::class.java, CashPeriodJsonConverter())
            .create()
    }

    @Provides
    @Singleton
    fun provideRetrofit(httpClient: OkHttpClient, gson: Gson): Retrofit {
        // Every request path is resolved against ServiceType.STANDARD.host. Retrofit's build step
        // rejects a base URL that does not end with "/".
        return Retrofit.Builder()
            .baseUrl(ServiceType.STANDARD.host)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(httpClient)
            .build()
    }

    @Provides
    @Singleton
    fun provideTransactionManagement(retrofit: Retrofit): TransactionManagement =
        retrofit.create(TransactionManagement::class.java)
}
