/*
 * Integer codes that choose the transaction source in selectTransactions, plus an annotation for
 * parameters of that kind.
 */
package com.melreria.melreria.customer.presentation

object StoreFilter {
    const val LOCAL = 0
    const val OTHER = 1
    const val ALL = 2

    @Retention(AnnotationRetention.RUNTIME)
    annotation class Store
}
