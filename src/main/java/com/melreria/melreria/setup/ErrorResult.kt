/*
 * Setup action carrying a string resource id for a failure message.
 */
package com.melreria.melreria.setup

import androidx.annotation.StringRes

data class ErrorResult(
        @StringRes val message: Int
) : SetupViewAction()
