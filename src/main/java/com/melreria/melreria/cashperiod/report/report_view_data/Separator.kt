/*
 * Report entry that carries no text and uses the SEPARATOR view type.
 */
package com.melreria.melreria.cashperiod.report.report_view_data

class Separator : ReportData() {

  override fun reportViewType(): ReportViewType {
    return ReportViewType.SEPARATOR
  }
}
