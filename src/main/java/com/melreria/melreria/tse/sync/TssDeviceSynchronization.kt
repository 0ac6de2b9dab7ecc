/*
 * Mirrors TSS device records between the local repository and the backend for one tenant. Pulling
 * goes through the paginated base task: createNextCall requests a page by offset and limit, and
 * handleResponse upserts each device and reports whether another page should follow. Pushing
 * uploads each device from getToSync one at a time, stamps syncTime on success and reports
 * failures. Both directions skip all network work when the build flag for TSE device sync is off.
 */
package com.melreria.melreria.tse.sync

import android.content.Context
import com.google.gson.Gson
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.extensions.isSyncAllowed
import com.melreria.melreria.logging.LocalLogger
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.sync.PaginatedSyncTask
import com.melreria.melreria.sync.SyncExceptionPayload
import com.melreria.melreria.sync.SynchronizationException
import com.melreria.melreria.sync.qualitycheck.ReconciliationException
import com.melreria.melreria.transaction.TransactionException
import com.melreria.melreria.tse.model.data.TssDevice
import com.melreria.melreria.tse.model.data.TssDeviceList
import com.melreria.melreria.tse.model.engine.TssDeviceJsonConverter
import com.melreria.melreria.tse.model.engine.TssDeviceListJsonConverter
import com.melreria.melreria.tse.model.engine.TssDeviceManagement
import com.melreria.melreria.tse.model.repository.TssDeviceRepository
import com.melreria.melreria.util.BuildVariable
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import java.io.IOException

class TssDeviceSynchronization(private val tssDeviceRepository: TssDeviceRepository,
                               private val okHttpClient: OkHttpClient,
                               private val context: Context,
                               private val tenantId: String,
                               private val logger: Logger) : PaginatedSyncTask<TssDeviceList>(tenantId) {
  private val gson = Gson()

  /**
   * Two Retrofit services are kept because list pages and single-device uploads need different
   * JSON converters. Each is built on first use and then reused.
   */
  private var cachedManagement: TssDeviceManagement? = null
  private var cachedManagementSingle: TssDeviceManagement? = null

  private val tssDeviceManagement get() = cachedManagement ?: getServiceFor(TssDeviceManagement::class.java, okHttpClient, TssDeviceList::class.java, TssDeviceListJsonConverter()).also { cachedManagement = it }
  private val tssDeviceManagementSingle get() = cachedManagementSingle ?: getServiceFor(TssDeviceManagement::class.java, okHttpClient, TssDevice::class.java, TssDeviceJsonConverter()).also { cachedManagementSingle = it }
  override fun createNextCall(limit: Int, offset: Int): Call<TssDeviceList> {
    // tenantId must parse as a Long, and offset and limit are widened from Int to Long for the
    // request.
    return tssDeviceManagement.getTssModules(tenantId.toLong(), offset.toLong(), limit.toLong())
  }

  /**
   * Returns true only for a full page. With limit 50, a page of 50 devices asks for more, while a
   * page of 37 ends paging.
   */
  @Throws(IOException::class, InterruptedException::class)
  override fun handleResponse(tssDeviceList: TssDeviceList, limit: Int, offset: Int): Boolean {
    // Devices in the page are written one by one, so a duplicate id within the same page is
    // inserted once and then updated.
    for (tssDevice in tssDeviceList) {
      val deviceId = tssDevice.id
      val dbDevice = tssDeviceRepository.getById(deviceId)

      // Check if the device already exists in the DB
      if (dbDevice == null) {
        tssDeviceRepository.insert(tssDevice)
      } else {
        // If the device already exists, update it with the info coming from Backend
        tssDeviceRepository.update(tssDevice)
      }
    }
    // Check if there are more TSE devices that need to be synced from the backend
    return tssDeviceList.size == limit
  }

  @Throws(IOException::class, TransactionException::class, SynchronizationException::class, InterruptedException::class, ReconciliationException::class)
  override fun syncFromBackend() {
    LocalLogger.developerLog(TssDeviceSynchronization::class.java.simpleName + " syncFromBackend Triggered")
    // With the build flag off, startCalls is never reached and no page is requested.
    if (!BuildVariable.tseDeviceSyncEnabled()) return
    startCalls()
  }

  @Throws(IOException::class, SynchronizationException::class)
  override fun syncToBackend() {
    LocalLogger.developerLog(TssDeviceSynchronization::class.java.simpleName + " syncToBackend Triggered")
    (context.applicationContext as ApplicationState).let {
      // The application context must be an ApplicationState, or the cast throws
      // ClassCastException. Uploading also requires isSyncAllowed to hold.
      if (it.isSyncAllowed() && BuildVariable.tseDeviceSyncEnabled()) {
        val tseDevicesToSync = tssDeviceRepository.getToSync()
        for (tseDevice in tseDevicesToSync) {
          val call: Call<ResponseBody> = tssDeviceManagementSingle.uploadTssModule(tenantId.toLong(), tseDevice)
          try {
            val response = call.execute()
            if (response.isSuccessful) {
              // Only successful uploads get syncTime set to the current wall-clock millis and are
              // saved back.
              tseDevice.syncTime = System.currentTimeMillis()
              tssDeviceRepository.update(tseDevice)
            } else {
              // A missing error body becomes an empty string, so the report still carries the
              // device JSON and the status code.
              val errorJson = response.errorBody()?.string() ?: ""
              val deviceJson = gson.toJson(tseDevice)
              logger.report(SynchronizationException(SyncExceptionPayload(deviceJson, errorJson, response.code()), tenantId.toString()))
            }
          } catch (ex: Exception) {
            // Any exception is reported and swallowed here, so one failing device does not stop
            // the upload of the rest.
            logger.report(SynchronizationException(ex))
          }
        }
      }
    }
  }
}
