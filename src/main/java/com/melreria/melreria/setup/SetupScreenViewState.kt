/*
 * Sealed root type for all states the setup screen renders.
 */
package com.melreria.melreria.setup

sealed class SetupScreenViewState
