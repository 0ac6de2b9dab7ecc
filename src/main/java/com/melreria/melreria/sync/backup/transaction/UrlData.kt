/*
 * Holds the request parameters passed to urlGetter for one signed-URL lookup.
 */
package com.melreria.melreria.sync.backup.transaction

data class UrlData(
        val tenantId: String,
        val environment: String,
        val filename: String,
        val cashPeriodId: String
)
