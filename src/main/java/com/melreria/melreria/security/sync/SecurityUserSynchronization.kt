/*
 * Fetches user-role assignments for one tenant from the backend page by page and stores each
 * user's roles. startCalls in the PaginatedSyncTask base issues the requests that createNextCall
 * builds and hands each decoded page to handleResponse, which answers whether more pages may
 * follow. The service is created in init with the JSON decoder registered for SecurityUsersRoles.
 */
package com.melreria.melreria.security.sync

import com.melreria.melreria.logging.LocalLogger
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.security.NetSecurityService
import com.melreria.melreria.security.database.SecurityServiceRepository
import com.melreria.melreria.security.model.SecurityUsersRoles
import com.melreria.melreria.sync.PaginatedSyncTask

import okhttp3.OkHttpClient

import retrofit2.Call

class SecurityUserSynchronization(
    private val securityServiceRepository: SecurityServiceRepository,
    okHttpClient: OkHttpClient,
    private val tenantId: Long,
    private val logger: Logger
) : PaginatedSyncTask<SecurityUsersRoles>(tenantId.toString()) {

    private val securityService: NetSecurityService

    init {
        securityService = getServiceFor(
            NetSecurityService::class.java,
            okHttpClient,
            SecurityUsersRoles::class.java,
            SecurityUserPermissionsJsonDecoder()
        )
    }

    override fun syncFromBackend() {
        LocalLogger.developerLog("${javaClass.simpleName} syncFromBackend Triggered")
        startCalls()
    }

    override fun syncToBackend() {
        throw NotImplementedError("Not required")
    }

    override fun createNextCall(limit: Int, offset: Int): Call<SecurityUsersRoles> {
        return securityService.getUsersPermissions(tenantId, offset.toLong(), limit.toLong())
    }

    override fun handleResponse(response: SecurityUsersRoles?, limit: Int, offset: Int): Boolean {
        // A null body stops paging without marking roles as synced.
        if (response == null) {
            return false
        }
        response.forEach {
            try {
                // If one user's update fails, it is reported and skipped, so the rest of the page
                // is still stored.
                securityServiceRepository.updateRoles(it)
            } catch (e: Exception) {
                logger.report(e)
            }
        }
        // A full page means another page may follow
        val moreResultsComing = response.count() == limit
        // With limit 50, a page of 30 users marks roles synced. A page of 50 asks for another
        // page, and an empty page after it then marks them synced.
        if (!moreResultsComing) {
            securityServiceRepository.rolesHaveBeenSynced()
        }
        return moreResultsComing
    }

}
