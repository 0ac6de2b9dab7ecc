/*
 * Synchronization task that fetches a tenant's package name as a plain string and saves it in the
 * config repository under tenant_package. Unlike the locale task, it builds its own Retrofit
 * instance against the STANDARD host with a Gson converter, and creates the
 * RetailerPackageManagement service from that instance. syncFromBackend hands the getPackage call
 * to the inherited handleCall. Pushing to the backend and paging are not supported.
 */
package com.melreria.melreria.retailer

import com.melreria.melreria.commons.ServiceType
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.logging.LocalLogger
import com.melreria.melreria.sync.BaseSynchronizationTask
import com.melreria.melreria.webservice.retailer.RetailerPackageManagement
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetailerPackageSynchronization(private val tenantId: Long, okHttpClient: OkHttpClient) :
    BaseSynchronizationTask<String>(tenantId.toString()) {

    /**
     * retrofit is declared before service because property initializers run in declaration order,
     * and service is created from it.
     */
    private val retrofit: Retrofit = provideRetrofit(okHttpClient)
    private val service = retrofit.create(RetailerPackageManagement::class.java)

    override fun handleResponse(tenantPackage: String) {
        ConfigRepository.getInstance().setString("tenant_package", tenantPackage)
    }

    @Throws(java.io.IOException::class, com.melreria.melreria.transaction.TransactionException::class, com.melreria.melreria.sync.SynchronizationException::class)
    override fun syncFromBackend() {
        LocalLogger.developerLog(this.javaClass.simpleName + " syncFromBackend Triggered")
        handleCall(service.getPackage(tenantId))
    }

    override fun syncToBackend() {
        throw NotImplementedError()
    }

    private fun provideRetrofit(client: OkHttpClient): Retrofit {
        return Retrofit.Builder().baseUrl(ServiceType.STANDARD.host)
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
    }

    override fun createNextCall(nextLink: String): Call<String>? {
        return null
    }
}
