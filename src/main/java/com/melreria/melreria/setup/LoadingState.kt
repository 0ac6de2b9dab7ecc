/*
 * Setup view state with no data; instances compare by identity, not value.
 */
package com.melreria.melreria.setup

class LoadingState : SetupScreenViewState()
