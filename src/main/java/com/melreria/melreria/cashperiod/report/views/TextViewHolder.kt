/*
 * Shows a report entry's text in a TextView, and update needs a TextData because it casts its
 * argument before reading the text.
 */
package com.melreria.melreria.cashperiod.report.views

import android.widget.TextView
import com.melreria.melreria.cashperiod.report.report_view_data.ReportData
import com.melreria.melreria.cashperiod.report.report_view_data.TextData

open class TextViewHolder(private val view: TextView) : ReportViewHolder(view) {

  override fun update(data: ReportData) {
    val text = (data as TextData).text
    view.text = text
  }
}
