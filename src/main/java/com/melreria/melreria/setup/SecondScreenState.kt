/*
 * Setup view state holding a list of stores; equality compares the lists.
 */
package com.melreria.melreria.setup

import com.melreria.melreria.store.model.data.Store

data class SecondScreenState(val stores: List<Store>) : SetupScreenViewState()
