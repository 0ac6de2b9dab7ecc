/*
 * Maps a code string to a ParentActivity value and falls back to OTHER for null or for any string
 * that matches no code exactly, since the comparison is case-sensitive.
 */
package com.melreria.melreria.tse.dialog

enum class ParentActivity private constructor(val code: String) {
    WANTS_RESULT("WANTS_RESULT"), OTHER("OTHER");


    companion object {
        fun fromString(value: String?): ParentActivity {
            var parentActivity = ParentActivity.values().firstOrNull { (it.code == value) }
            if (parentActivity == null) {
                parentActivity = OTHER
            }
            return parentActivity
        }
    }
}
