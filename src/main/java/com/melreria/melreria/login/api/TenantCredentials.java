package com.melreria.melreria.login.api;

/**
 * The register's credentials for the tenant: tenant id, user name and password.
 */
public class TenantCredentials {

    private final String tenantId;
    private final String user;
    private final String password;

    public TenantCredentials(String tenantId, String user, String password) {
        this.tenantId = tenantId;
        this.user = user;
        this.password = password;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
