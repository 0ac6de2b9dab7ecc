/*
 * Generic variant whose success callback carries a response of type T.
 */
package com.melreria.melreria.tse.listener

interface TseServiceListenerData<T> : TseBaseServiceListener {
    fun success(response: T)
}
