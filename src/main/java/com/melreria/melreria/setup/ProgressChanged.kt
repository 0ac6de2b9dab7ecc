/*
 * Setup action pairing a percentage, checked by lint for 0 to 100, with text.
 */
package com.melreria.melreria.setup

import androidx.annotation.IntRange

data class ProgressChanged(
        @IntRange(from = 0, to = 100) val progress: Int,
        val progressText: String
) : SetupViewAction()
