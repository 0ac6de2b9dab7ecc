/*
 * Pairs an activity's result code with its optional returned intent.
 */
package com.melreria.melreria.commons.activityresult

import android.content.Intent

data class ActivityResult(
    val resultCode: Int,
    val data: Intent?
)
