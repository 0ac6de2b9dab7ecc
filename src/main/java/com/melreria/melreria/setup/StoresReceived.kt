/*
 * Action that delivers the store list shown on the second screen.
 */
package com.melreria.melreria.setup

import com.melreria.melreria.store.model.data.Store

data class StoresReceived(val stores : List<Store>) : SetupViewAction()
