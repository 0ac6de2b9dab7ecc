/*
 * Screen state that tells the view to start synchronization.
 */
package com.melreria.melreria.setup

class StartSync : SetupScreenViewState()
