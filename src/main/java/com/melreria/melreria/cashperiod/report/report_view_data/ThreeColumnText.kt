/*
 * Report entry whose text uses the THREE_COLUMN_TEXT view type.
 */
package com.melreria.melreria.cashperiod.report.report_view_data

class ThreeColumnText(text: String) : TextData(text) {

  override fun reportViewType(): ReportViewType {
    return ReportViewType.THREE_COLUMN_TEXT
  }
}
