package com.melreria.epsonprinter.tse.api.listener

import java.io.IOException

/**
 * Export data listener that can handle multiple write and append calls
 */
interface ExportListener : DataListener<Boolean> {

    /**
     * Writes the data into the underlying data structure
     */
    @Throws(IOException::class)
    fun writeData(array: ByteArray): Boolean

    /**
     * Appends bytes to output
     */
    @Throws(IOException::class)
    fun appendData(array: ByteArray): Boolean

    /**
     * Deletes all data in the underlying data structure
     */
    @Throws(IOException::class)
    fun deleteData(): Boolean

}
