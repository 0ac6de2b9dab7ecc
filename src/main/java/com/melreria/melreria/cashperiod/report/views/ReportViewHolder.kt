/*
 * Base holder for report rows in a RecyclerView, where each subclass shows one ReportData through
 * update.
 */
package com.melreria.melreria.cashperiod.report.views

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melreria.melreria.cashperiod.report.report_view_data.ReportData

abstract class ReportViewHolder(view: View) : RecyclerView.ViewHolder(view) {

  abstract fun update(data: ReportData)
}
