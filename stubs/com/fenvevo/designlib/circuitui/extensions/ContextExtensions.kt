// Stand-in for the card-reader SDK design library's Context extension getDimensionAsInt
// (com.fenvevo.designlib.circuitui.extensions): a dimension resource in whole pixels.
package com.fenvevo.designlib.circuitui.extensions

import android.content.Context
import androidx.annotation.DimenRes

fun Context.getDimensionAsInt(@DimenRes id: Int): Int = resources.getDimension(id).toInt()
