/*
 * Holds a separator row, which needs no data, so update ignores its argument.
 */
package com.melreria.melreria.cashperiod.report.views

import android.view.View
import com.melreria.melreria.cashperiod.report.report_view_data.ReportData

class SeparatorViewHolder(view: View) : ReportViewHolder(view) {

  override fun update(data: ReportData) {
    // Do nothing
  }
}
