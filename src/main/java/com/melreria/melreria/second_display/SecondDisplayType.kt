/*
 * The display hardware kinds that SecondDisplayManager tells apart by their first mode's
 * resolution.
 */
package com.melreria.melreria.second_display

enum class SecondDisplayType {
    DS3_MINI, TS2
}
