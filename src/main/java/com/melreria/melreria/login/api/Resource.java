/*
 * Gson target for one client entry of the token's resource_access claim; roles stays null when
 * that entry has no roles key.
 */
package com.melreria.melreria.login.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Resource {
    @Expose
    @SerializedName("roles")
    private List<String> roles = null;

    public List<String> getRoles() {
        return roles;
    }
}
