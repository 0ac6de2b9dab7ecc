/*
 * Receives a single boolean result of TSE setup, extending TseListener.
 */
package com.melreria.melreria.tse.info

import com.melreria.melreria.tse.listener.TseListener

interface TseSetUpListener : TseListener {
    fun setup(success: Boolean)
}
