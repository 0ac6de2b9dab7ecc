/*
 * Gson target for the decoded access-token payload that keeps only the resource_access claim and
 * the sub claim, the latter as the user id; other claims are dropped.
 */
package com.melreria.melreria.login.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenJson {
    @Expose
    @SerializedName("resource_access")
    private ResourceAccess resourceAccess;

    @Expose
    @SerializedName("sub")
    private String userId;

    public ResourceAccess getResourceAccess() { return resourceAccess; }

    public String getUserId() { return userId; }
}
