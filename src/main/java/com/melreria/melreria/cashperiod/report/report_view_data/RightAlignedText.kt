/*
 * Report entry whose text uses the right-aligned single-column view type.
 */
package com.melreria.melreria.cashperiod.report.report_view_data

class RightAlignedText(text: String) : TextData(text) {

  override fun reportViewType(): ReportViewType {
    return ReportViewType.ONE_COLUMN_TEXT_RIGHT
  }
}
