/*
 * Action that records the chosen store, possibly null, into the setup state.
 */
package com.melreria.melreria.setup

import com.melreria.melreria.store.model.data.Store

data class StoreSelected(val store: Store?) : SetupViewAction()
