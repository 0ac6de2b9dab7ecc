/*
 * Holds the data for one SumUp payment event and renders it, through toString, as a pretty-printed
 * JSON report.
 */
package com.melreria.melreria.sumup.report

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.fenvevo.merchant.reader.models.TransactionInfo

class SumUpPaymentEventsReportPayload(
    private val tenantId: Long,
    private val status: String,
    private val description: String,
    private val responseMessage: String?,
    private val transactionInfo: TransactionInfo?,
    private val transaction: Transaction?
) {

    override fun toString(): String {
        val jsonObject = JsonObject()
        jsonObject.addProperty("Title", "SumUp Payment Events Report")
        // Key names keep their trailing colon and space exactly as written, so anything reading
        // the report must match those exact strings.
        jsonObject.addProperty("TenantId: ", tenantId)
        jsonObject.addProperty("TransactionId: ", transaction?.id)
        jsonObject.addProperty("Event Status (start or end): ", status)
        jsonObject.addProperty("Description: ", description)
        // A null response message is written as the text null rather than as a JSON null.
        jsonObject.addProperty("Response Message: ", responseMessage ?: "null")
        // Each nested object is first serialized to a JSON string and then stored as a string
        // property, so it appears escaped inside the outer report. A missing object is replaced by
        // a placeholder message.
        jsonObject.addProperty(
            "Transaction SumUp Info: ",
            if (transactionInfo != null) {
                Gson().toJson(transactionInfo)
            } else {
                "TransactionInfo object is NULL"
            }
        )
        jsonObject.addProperty(
            "Transaction Object: ",
            if (transaction != null) {
                Gson().toJson(transaction)
            } else {
                "Transaction object is NULL"
            }
        )
        return GsonBuilder().setPrettyPrinting().create().toJson(jsonObject)
    }

}
