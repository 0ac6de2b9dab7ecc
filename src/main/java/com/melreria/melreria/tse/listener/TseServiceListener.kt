/*
 * Adds a no-data success callback to the base failure callback.
 */
package com.melreria.melreria.tse.listener

interface TseServiceListener : TseBaseServiceListener {
    fun success()
}
