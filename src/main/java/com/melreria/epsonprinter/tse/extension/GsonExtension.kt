/*
 * Lets Gson parse JSON into a reified generic type, keeping type arguments through TypeToken.
 */
package com.melreria.epsonprinter.tse.extension

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

inline fun <reified T> Gson.fromJson(jsonString: String): T = this.fromJson(jsonString, object: TypeToken<T>(){}.type)
