package com.melreria.melreria.sync

/**
 * The pulls SyncFromBackendService runs in turn, under the SyncManager "from" lock, while the last
 * full sync is recent.
 */
interface ShortSync {
    fun getArrayWithSyncClasses(): List<Runnable>
}
