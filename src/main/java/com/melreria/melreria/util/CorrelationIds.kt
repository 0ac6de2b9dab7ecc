package com.melreria.melreria.util

import java.util.UUID

/**
 * Correlation ids for backend calls (LF-COR-ID header): the purpose followed by a random UUID, so
 * every call can be found in the backend logs.
 */
object CorrelationIds {
    @JvmStatic
    fun getCorrelationId(purpose: String?): String =
        if (purpose.isNullOrEmpty()) UUID.randomUUID().toString() else "$purpose-${UUID.randomUUID()}"
}
