/*
 * Holds a tenant id and a database version, and renders them as labelled lines for a migration
 * exception message.
 */
package com.melreria.melreria.db;

public class DbMigrationExceptionPayload {
    final String tenantId;
    final int databaseVersion;

    public DbMigrationExceptionPayload(String id, int version){
        this.tenantId = id;
        this.databaseVersion = version;
    }

    public String toString() {
        return "\nTenant Id: " + this.tenantId + "\nDatabase Version: " + this.databaseVersion ;
    }
}
