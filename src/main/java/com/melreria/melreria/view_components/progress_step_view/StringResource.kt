/*
 * Wraps an Android string resource id so steps are passed as typed values.
 */
package com.melreria.melreria.view_components.progress_step_view

import androidx.annotation.StringRes

data class StringResource(@StringRes val id: Int)
