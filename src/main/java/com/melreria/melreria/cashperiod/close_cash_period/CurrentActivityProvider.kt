/*
 * Declares one method that returns the current activity as a Context.
 */
package com.melreria.melreria.cashperiod.close_cash_period

import android.content.Context

interface CurrentActivityProvider {
    fun provideCurrentActivity(): Context
}
