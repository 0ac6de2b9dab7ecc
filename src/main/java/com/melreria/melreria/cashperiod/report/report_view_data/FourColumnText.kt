/*
 * Report entry whose text uses the FOUR_COLUMN_TEXT view type.
 */
package com.melreria.melreria.cashperiod.report.report_view_data

class FourColumnText(text: String) : TextData(text) {

  override fun reportViewType(): ReportViewType {
    return ReportViewType.FOUR_COLUMN_TEXT
  }
}
