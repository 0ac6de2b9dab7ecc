/*
 * Response to an export request: a piece of export data plus a status text telling whether the
 * export has finished.
 */
package com.melreria.epsonprinter.tse.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetExportDataCommandResponse(val exportData: String, @Expose @SerializedName("exportStatus") private val rawExportStatus: String) {

    /**
     * True only on an exact match with EXPORT_COMPLETE; both incomplete values and any other text
     * give false.
     */
    fun exportComplete(): Boolean = rawExportStatus == EXPORT_COMPLETE

    companion object {
        const val EXPORT_COMPLETE = "EXPORT_COMPLETE"
        const val EXPORT_INCOMPLETE = "EXPORT_INCOMPLETE"
        const val EXPORT_INCOMPLETE_SEARCHING = "EXPORT_INCOMPLETE_SEARCHING"
    }
}
