/*
 * Report entry whose text uses the TITLE view type.
 */
package com.melreria.melreria.cashperiod.report.report_view_data

class Title(text: String) : TextData(text) {

  override fun reportViewType(): ReportViewType {
    return ReportViewType.TITLE
  }
}
