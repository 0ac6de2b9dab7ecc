/*
 * Base for report entries that carry one text string.
 */
package com.melreria.melreria.cashperiod.report.report_view_data

abstract class TextData(val text: String) : ReportData()
