/*
 * Lists each kind of report row with a stable integer code and the number of columns it spans, and
 * get turns a code back into a kind.
 */
package com.melreria.melreria.cashperiod.report.report_view_data

import kotlin.jvm.JvmStatic

@Suppress("MagicNumber")
enum class ReportViewType(val code: Int) {
  TITLE(0),
  SUBTITLE(1),
  SEPARATOR(2),
  THREE_COLUMN_TEXT(3),
  TWO_COLUMN_BOLD_TEXT(4),
  FOUR_COLUMN_TEXT(5),
  ONE_COLUMN_TEXT_LEFT(6),
  ONE_COLUMN_TEXT_RIGHT(7),
  TWO_COLUMN_TEXT(8),
  THREE_COLUMN_TEXT_10_PADDING(9);

  /**
   * Full-width kinds span 4, three-column kinds span 3, two-column kinds span 2, and one-column
   * text spans 1.
   */
  fun columnSpan(): Int = when (this) {
    TITLE -> 4
    SUBTITLE -> 4
    SEPARATOR -> 4
    THREE_COLUMN_TEXT -> 3
    TWO_COLUMN_BOLD_TEXT -> 2
    THREE_COLUMN_TEXT_10_PADDING -> 3
    FOUR_COLUMN_TEXT -> 4
    ONE_COLUMN_TEXT_LEFT -> 1
    ONE_COLUMN_TEXT_RIGHT -> 1
    TWO_COLUMN_TEXT -> 2
  }

  companion object {
    @JvmStatic
    fun get(code: Int): ReportViewType {
      when (code) {
        TITLE.code -> return TITLE
        SUBTITLE.code -> return SUBTITLE
        SEPARATOR.code -> return SEPARATOR
        ONE_COLUMN_TEXT_LEFT.code -> return ONE_COLUMN_TEXT_LEFT
        ONE_COLUMN_TEXT_RIGHT.code -> return ONE_COLUMN_TEXT_RIGHT
        THREE_COLUMN_TEXT.code -> return THREE_COLUMN_TEXT
        TWO_COLUMN_BOLD_TEXT.code -> return TWO_COLUMN_BOLD_TEXT
        THREE_COLUMN_TEXT_10_PADDING.code -> return THREE_COLUMN_TEXT_10_PADDING
        FOUR_COLUMN_TEXT.code -> return FOUR_COLUMN_TEXT
        TWO_COLUMN_TEXT.code -> return TWO_COLUMN_TEXT
      }
      // Any code with no match, for example 42 or -1, gives ONE_COLUMN_TEXT_LEFT instead of
      // failing.
      return ONE_COLUMN_TEXT_LEFT
    }
  }
}
