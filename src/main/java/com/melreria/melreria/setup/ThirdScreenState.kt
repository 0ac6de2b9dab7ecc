/*
 * Setup screen view state carrying a progress number and the text shown with it.
 */
package com.melreria.melreria.setup

data class ThirdScreenState(val progress: Int,val progressText : String): SetupScreenViewState()
