/*
 * Fetches the recycler's "session" resource and turns it into a CashLevel. The bearer token is
 * read when the object is built, so authToken must be non-null by then or the !! throws. execute
 * flattens every denomination of every payment device into one list and sums each device's
 * storedValue into the total.
 */
package com.rennetro.cashrecycler.task.system

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.rennetro.cashrecycler.ConnectionInfo
import com.rennetro.cashrecycler.Logger
import com.rennetro.cashrecycler.networking.NetworkTask

class System(connectionInfo: ConnectionInfo, logger: Logger) : NetworkTask<CashLevel>(connectionInfo.config.ipAddress, logger) {

    private val path = "session"
    private val headers = mapOf(
        "Content-Type" to "application/json",
        "Authorization" to "Bearer ${connectionInfo.authToken!!.accessToken}"
    )

    /**
     * Any status other than 200 throws an Exception whose message is just the numeric code.
     */
    override fun execute(): CashLevel {
        val response = get(path, headers)

        return if (response.httpResponseCode == 200) {

            val denominationLevels = mutableListOf<DenominationLevel>()
            var total = 0

            // A missing paymentDevices or denominations field fails the non-null cast and throws.
            // For example, devices with storedValue 500 and 1200 give a total of 1700.
            for (storedDevice in response.data.get("paymentDevices") as JsonArray) {
                val storedDeviceObj = storedDevice.asJsonObject
                total += storedDeviceObj.get("storedValue").asInt
                // The match is exact and case-sensitive: only "Bills" maps to BILL, and every
                // other value, including "bills", maps to CASH.
                val format = if (storedDeviceObj.get("paymentType").asString == "Bills") {
                    DenominationFormat.BILL
                } else {
                    DenominationFormat.CASH
                }
                for (denomination in storedDeviceObj.get("denominations") as JsonArray) {
                    val denominationObj = denomination as JsonObject
                    val country = denominationObj.get("country").asString
                    val quantity = denominationObj.get("storedLevel").asInt
                    val amount = denominationObj.get("denomination").asInt
                    denominationLevels.add(DenominationLevel(country, quantity, amount, format))
                }
            }
            CashLevel(denominationLevels, total)
        } else {
            throw Exception(response.httpResponseCode.toString())
        }
    }
}
