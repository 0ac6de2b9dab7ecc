/*
 * Shows a fixed list of ReportData rows in a RecyclerView. Each row's reportViewType code is used
 * as its view type. onCreateViewHolder maps that code to a layout, building TextViewHolders for
 * text rows and a SeparatorViewHolder for separators. onBindViewHolder turns the holder's type
 * back into a ReportViewType and passes the row to update, while separator rows get no binding.
 * The list is set only through the constructor.
 */
package com.melreria.melreria.cashperiod.report

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melreria.melreria.R
import com.melreria.melreria.cashperiod.report.report_view_data.ReportData
import com.melreria.melreria.cashperiod.report.report_view_data.ReportViewType
import com.melreria.melreria.cashperiod.report.views.SeparatorViewHolder
import com.melreria.melreria.cashperiod.report.views.TextViewHolder

class PeriodReportGridAdapter(private var data: List<ReportData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * RecyclerView keeps a separate holder pool for each code, so types that share a layout still
     * do not reuse each other's holders.
     */
    override fun getItemViewType(position: Int): Int = data[position].reportViewType().code

    /**
     * Returns null for a position outside the list, whereas the adapter's own lookups index the
     * list directly.
     */
    fun getItem(position: Int): ReportData? = data.getOrNull(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Each text layout is cast to TextView, so the root element of each of these layouts
            // must be a TextView.
            ReportViewType.ONE_COLUMN_TEXT_RIGHT.code -> TextViewHolder(
                inflater.inflate(R.layout.view_report_text_right, parent, false) as TextView
            )
            // These five types inflate the same left-aligned layout and differ only in what update
            // receives.
            ReportViewType.ONE_COLUMN_TEXT_LEFT.code,
            ReportViewType.TWO_COLUMN_TEXT.code,
            ReportViewType.THREE_COLUMN_TEXT.code,
            ReportViewType.THREE_COLUMN_TEXT_10_PADDING.code,
            ReportViewType.FOUR_COLUMN_TEXT.code -> TextViewHolder(
                inflater.inflate(R.layout.view_report_text_left, parent, false) as TextView
            )
            ReportViewType.TWO_COLUMN_BOLD_TEXT.code -> TextViewHolder(
                inflater.inflate(R.layout.view_report_text_left_bold, parent, false) as TextView
            )
            ReportViewType.SEPARATOR.code -> SeparatorViewHolder(
                inflater.inflate(R.layout.view_report_separator, parent, false)
            )
            ReportViewType.TITLE.code -> TextViewHolder(
                inflater.inflate(R.layout.view_report_title, parent, false) as TextView
            )
            ReportViewType.SUBTITLE.code -> TextViewHolder(
                inflater.inflate(R.layout.view_report_subtitle, parent, false) as TextView
            )
            else -> TextViewHolder(
                inflater.inflate(R.layout.view_report_text_left, parent, false) as TextView
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This local value shadows the data property for the rest of the method.
        val data = this.data[position]

        // Dispatch uses the holder's view type, which matches this row's type because the holder
        // was created for it.
        when (ReportViewType.get(holder.itemViewType)) {
            ReportViewType.SUBTITLE,
            ReportViewType.ONE_COLUMN_TEXT_RIGHT,
            ReportViewType.ONE_COLUMN_TEXT_LEFT,
            ReportViewType.THREE_COLUMN_TEXT,
            ReportViewType.TWO_COLUMN_BOLD_TEXT,
            ReportViewType.TWO_COLUMN_TEXT,
            ReportViewType.THREE_COLUMN_TEXT_10_PADDING,
            ReportViewType.FOUR_COLUMN_TEXT -> {
                (holder as TextViewHolder).update(data)
            }
            // A separator has no row content to show, so binding returns right away.
            ReportViewType.SEPARATOR -> return
            ReportViewType.TITLE -> (holder as TextViewHolder).update(data)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
