/*
 * Report entry whose text uses the TWO_COLUMN_TEXT view type.
 */
package com.melreria.melreria.cashperiod.report.report_view_data

class TwoColumnText(text: String) : TextData(text) {

  override fun reportViewType(): ReportViewType {
    return ReportViewType.TWO_COLUMN_TEXT
  }
}
