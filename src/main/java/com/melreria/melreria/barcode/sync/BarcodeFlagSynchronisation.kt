/*
 * Fetches the tenant's barcode flags from the backend through the paginated sync base class and
 * makes the local flag table match them. The service interface is built once, at construction,
 * with the list class and its JSON converter.
 */
package com.melreria.melreria.barcode.sync

import com.melreria.melreria.barcode.engine.BarcodeFlagListJsonConverter
import com.melreria.melreria.barcode.engine.BarcodeFlagManagement
import com.melreria.melreria.barcode.model.BarcodeFlagList
import com.melreria.melreria.barcode.repository.BarcodeFlagRepository
import com.melreria.melreria.logging.LocalLogger
import com.melreria.melreria.sync.PaginatedSyncTask
import com.melreria.melreria.util.BuildVariable
import okhttp3.OkHttpClient
import retrofit2.Call
import java.io.IOException

class BarcodeFlagSynchronisation(
    private val barcodeFlagRepository: BarcodeFlagRepository,
    okHttpClient: OkHttpClient,
    private val tenantId: String
) : PaginatedSyncTask<BarcodeFlagList>(tenantId) {

    private var barcodeFlagManagement: BarcodeFlagManagement =
        getServiceFor(
            BarcodeFlagManagement::class.java,
            okHttpClient,
            BarcodeFlagList::class.java,
            BarcodeFlagListJsonConverter()
        )

    @Throws(IOException::class, InterruptedException::class)
    override fun syncFromBackend() {
        LocalLogger.developerLog("${this.javaClass.simpleName} syncFromBackend Triggered")
        // When this build setting is off, no call is made and the local flags stay unchanged.
        if (BuildVariable.allowSyncFromBackend()) {
            startCalls()
        }
    }

    /**
     * Limit and offset are ignored, so each call asks for the tenant's whole flag list.
     */
    override fun createNextCall(limit: Int, offset: Int): Call<BarcodeFlagList> {
        return barcodeFlagManagement.getBarcodeFlags(
            tenantId.toLong()
        )
    }

    /**
     * A null body leaves the local table unchanged; false is returned in both cases.
     */
    override fun handleResponse(response: BarcodeFlagList?, limit: Int, offset: Int): Boolean {
        response?.let {
            barcodeFlagRepository.insert(response)
        }
        return false
    }


    override fun syncToBackend() {
        // flags are only synced from the backend
    }

}
