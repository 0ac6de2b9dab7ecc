/*
 * Root of all report entries; each subclass names its view type.
 */
package com.melreria.melreria.cashperiod.report.report_view_data

abstract class ReportData {

  abstract fun reportViewType(): ReportViewType
}
