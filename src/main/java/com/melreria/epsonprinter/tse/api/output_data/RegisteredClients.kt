package com.melreria.epsonprinter.tse.api.output_data

import com.google.gson.annotations.SerializedName

/**
 * Class RegisteredClients
 */
data class RegisteredClients(@SerializedName("registeredClientIdList") val clients: List<String>)
