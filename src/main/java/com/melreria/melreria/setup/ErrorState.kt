/*
 * Setup view state carrying an error message as a string resource id.
 */
package com.melreria.melreria.setup

import androidx.annotation.StringRes

data class ErrorState(
        @StringRes val message: Int
) : SetupScreenViewState()
