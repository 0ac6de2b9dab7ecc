/*
 * Report entry whose text uses the SUBTITLE view type.
 */
package com.melreria.melreria.cashperiod.report.report_view_data

class Subtitle(text: String) : TextData(text) {

  override fun reportViewType(): ReportViewType {
    return ReportViewType.SUBTITLE
  }
}
