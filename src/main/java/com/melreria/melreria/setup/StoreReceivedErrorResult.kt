/*
 * Action for a failed store download. The reducer returns to step zero.
 */
package com.melreria.melreria.setup

data class StoreReceivedErrorResult(val message: Int) : SetupViewAction()
