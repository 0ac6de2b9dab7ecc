package com.melreria.melreria.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatcher used to start background coroutines.
 */
object DispatchProvider {
    @JvmStatic
    fun io(): CoroutineDispatcher = Dispatchers.IO
}
