/*
 * Keeps the locally stored labels for one tenant in step with the backend, one page at a time. It
 * uses the injected ProductManagement if given, or else builds one that parses replies with
 * ProductLabelsJsonDecoder. syncFromBackend clears the seen ids and runs the inherited startCalls,
 * which createNextCall and handleResponse serve. It then deletes every stored label whose id was
 * not seen.
 */
package com.melreria.melreria.product.label.sync

import com.melreria.melreria.logging.LocalLogger
import com.melreria.melreria.product.label.database.ProductLabelRepository
import com.melreria.melreria.product.label.model.ProductLabels
import com.melreria.melreria.product.model.api.ProductManagement
import com.melreria.melreria.sync.PaginatedSyncTask
import okhttp3.OkHttpClient
import retrofit2.Call

class ProductLabelSynchronization @JvmOverloads constructor(
    private val productLabelRepository: ProductLabelRepository,
    okHttpClient: OkHttpClient,
    private val tenantId: Long,
    service: ProductManagement? = null
) : PaginatedSyncTask<ProductLabels>(tenantId.toString()) {

    private val productLabelService: ProductManagement = service ?: run {
        getServiceFor(
            ProductManagement::class.java,
            okHttpClient,
            ProductLabels::class.java,
            ProductLabelsJsonDecoder()
        )
    }
    /**
     * Ids returned during the current run; only labels in this set survive the delete at the end
     * of syncFromBackend.
     */
    private val syncedLabelIds = mutableSetOf<String>()

    override fun createNextCall(limit: Int, offset: Int): Call<ProductLabels> {
        return productLabelService.getLabels(tenantId, limit.toString(), offset.toString())
    }

    override fun handleResponse(response: ProductLabels?, limit: Int, offset: Int): Boolean {

        response ?: return false

        productLabelRepository.insertLabels(response)
        response.forEach { syncedLabelIds.add(it.id) }

        // A null body stores nothing and returns false, like a short page. A full page means more
        // may follow: with limit 50, 50 labels gives true and 37 gives false.
        return response.size == limit
    }

    override fun syncFromBackend() {
        LocalLogger.developerLog("${this.javaClass.simpleName} syncFromBackend Triggered")
        // Cleared first so that ids from an earlier run cannot keep labels the backend no longer
        // returns.
        syncedLabelIds.clear()
        startCalls()
        productLabelRepository.deleteLabelsNotIn(syncedLabelIds)
    }

    override fun syncToBackend() {
        throw NotImplementedError("Not required")
    }
}
