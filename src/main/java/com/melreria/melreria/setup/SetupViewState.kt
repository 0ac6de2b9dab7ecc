/*
 * Immutable snapshot of setup: step number, current screen state and chosen store.
 */
package com.melreria.melreria.setup

import com.melreria.melreria.store.model.data.Store

data class SetupViewState(
        val step: Int = 0,
        val viewState: SetupScreenViewState,
        val store: Store? = null
)
