/*
 * Holds the error part of a TSE reply; Gson reads both fields through EmptyStringIsNullAdapter.
 */
package com.melreria.epsonprinter.tse.api.response

import com.google.gson.annotations.JsonAdapter
import com.melreria.epsonprinter.tse.util.EmptyStringIsNullAdapter

import java.io.Serializable

class TseErrorResponse(
    @JsonAdapter(EmptyStringIsNullAdapter::class)
    val errorinfo: Any?,
    @JsonAdapter(EmptyStringIsNullAdapter::class)
    val fact: String?
) : Serializable
