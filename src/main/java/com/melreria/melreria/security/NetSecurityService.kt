/*
 * Retrofit interface that fetches a tenant's user permissions one page at a time by offset and
 * limit, with the tenant id filling the URL path.
 */
package com.melreria.melreria.security

import com.melreria.melreria.security.model.SecurityUsersRoles
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface NetSecurityService {

    @GET("SecurityService/{tenant_id}/user_permissions")
    fun getUsersPermissions(@Path("tenant_id") argTenant: Long?, @Query("offset") offset: Long?, @Query("limit") limit: Long?): Call<SecurityUsersRoles>


    companion object {
        const val SERVICE_NAME = "SecurityService"
    }

}
