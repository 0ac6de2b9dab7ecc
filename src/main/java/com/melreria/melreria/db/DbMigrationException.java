/*
 * Checked exception that carries a migration failure message for reporting.
 */
package com.melreria.melreria.db;

class DbMigrationException extends Exception {
    DbMigrationException(String message) {
        super(message);
    }
}
