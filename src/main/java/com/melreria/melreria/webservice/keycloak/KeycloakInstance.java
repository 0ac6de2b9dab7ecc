/*
 * Holds a prefix with a tenant id range, compared and hashed by prefix alone.
 */
package com.melreria.melreria.webservice.keycloak;

public class KeycloakInstance {

    private String prefix;
    private Long tenantStart;
    private Long tenantEnd;

    public KeycloakInstance(String prefix, Long tenantStart, Long tenantEnd) {
        this.prefix = prefix;
        this.tenantStart = tenantStart;
        this.tenantEnd = tenantEnd;
    }

    /**
     * Tenant bounds are ignored, so two instances with the same prefix but different ranges are
     * equal and collapse to one entry in a hash set; hashCode matches this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        KeycloakInstance that = (KeycloakInstance) o;
        return prefix.equals(that.prefix);
    }

    @Override
    public int hashCode() {
        return prefix.hashCode();
    }

    public String getPrefix() {
        return prefix;
    }

    public Long getTenantStart() {
        return tenantStart;
    }

    public Long getTenantEnd() {
        return tenantEnd;
    }
    
}
