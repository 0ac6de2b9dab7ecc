/*
 * Serializes any object to JSON for logging, using a new default Gson instance on each call.
 */
package com.rennetro.cashrecycler.util

import com.google.gson.Gson

fun Any.toLog(): String = Gson().toJson(this)
