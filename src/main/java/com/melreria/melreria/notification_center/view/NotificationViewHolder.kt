/*
 * Binds one notification row in a RecyclerView. The constructor looks up each child view once, and
 * the public setters then fill the title, description, icon, date range and action button from
 * outside. The row starts collapsed. toggleShowAllContent flips an internal flag that drives the
 * visibility of the extra content and the placeholder text, rotates the arrow, and returns the new
 * state to the caller. A recycled holder keeps any earlier text, visibility or listener that a
 * later bind does not set again.
 */
package com.melreria.melreria.notification_center.view

import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melreria.melreria.R
import java.text.DateFormat
import java.util.Date
import org.threeten.bp.Instant

class NotificationViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
    private val title: AppCompatTextView = rootView.findViewById(R.id.notification_title)
    private val description: AppCompatTextView = rootView.findViewById(R.id.notification_description)
    private val fakeDescription: AppCompatTextView = rootView.findViewById(R.id.notification_fake_description)
    private val icon: AppCompatImageView = rootView.findViewById(R.id.notification_icon)
    private val deleteButton: AppCompatButton = rootView.findViewById(R.id.notification_delete)
    val additionalContentView: ConstraintLayout = rootView.findViewById(R.id.notification_additional_content)
    private val expandArrow: AppCompatImageView = rootView.findViewById(R.id.notification_expand)
    private val date: AppCompatTextView = rootView.findViewById(R.id.notification_date)
    private val actionButton: AppCompatButton = rootView.findViewById(R.id.notification_action)

    /**
     * Starts collapsed, so additionalContentView and fakeDescription are both GONE until the first
     * toggle.
     */
    init {
        showAdditionalContent(false)
    }

    fun setTitle(text: String) {
        title.text = text
    }

    fun setDescription(text: String) {
        description.text = text
        // fakeDescription gets a fixed one-line text whenever there is a description and empty
        // text otherwise. It is only ever INVISIBLE or GONE, so it can take layout space but never
        // shows its text.
        fakeDescription.text = if (text.isEmpty()) {
            ""
        } else {
            "One Line"
        }
    }

    fun setIcon(@DrawableRes iconDrawable: Int?) {
        // A null id clears both the image and the background, since resource id 0 means none. A
        // non-null id is applied as the background only, which leaves the image source as it was.
        if (iconDrawable == null) {
            icon.setImageResource(0)
            icon.setBackgroundResource(0)
        } else {
            icon.setBackgroundResource(iconDrawable)
        }
    }

    fun onDeletePressedAction(deletePressed: () -> Unit) {
        // This replaces any listener set by an earlier bind of the same holder.
        deleteButton.setOnClickListener {
            deletePressed()
        }
    }

    fun setDateTime(dateFrom: Instant?, dateTo: Instant?) {
        // Both instants use the default locale's date-time format. With only dateFrom set, the
        // single-date string is used. With both set, the range string is used. With dateFrom null
        // the date is hidden, even if dateTo is set.
        val dateString =
                dateFrom?.let {
                    val from = DateFormat.getDateTimeInstance().format(Date(it.toEpochMilli()))
                    if (dateTo != null) {
                        val to = DateFormat.getDateTimeInstance().format(Date(dateTo.toEpochMilli()))
                        date.context.getString(R.string.notification_date_range, from, to)
                                ?: date.context.getString(R.string.notification_date, from)
                    } else {
                        date.context.getString(R.string.notification_date, from)
                    }
                }

        if (dateString != null) {
            date.visibility = View.VISIBLE
            date.text = dateString
        } else {
            // The date is hidden and its text cleared so a recycled row does not keep showing an
            // old date.
            date.visibility = View.GONE
            date.text = ""
        }
    }

    fun setActionTitle(actionTitle: String?, actionPressed: () -> Unit) {
        // For a null or empty title only the visibility changes, and any earlier click listener
        // stays attached to the hidden button.
        if (actionTitle.isNullOrEmpty()) {
            actionButton.visibility = View.GONE
        } else {
            actionButton.visibility = View.VISIBLE
            actionButton.text = actionTitle
            actionButton.setOnClickListener {
                actionPressed()
            }
        }
    }

    /**
     * Mirrors whether additionalContentView is visible. Only showAdditionalContent writes it.
     */
    private var isShowingAdditionalContent = false

    private fun showAdditionalContent(show: Boolean) {
        isShowingAdditionalContent = show

        additionalContentView.visibility = if (show) View.VISIBLE else View.GONE
        // While expanded, the placeholder is INVISIBLE rather than GONE, so it keeps its space in
        // the layout.
        fakeDescription.visibility = if (show) View.INVISIBLE else View.GONE
    }

    /**
     * From the collapsed state, the first call expands the row, animates the arrow to 180 degrees
     * over 200 ms and returns true. The next call collapses it, animates back to 0 and returns
     * false. The rotation targets are absolute, so quick repeated toggles still end at the angle
     * for the final state.
     */
    fun toggleShowAllContent(): Boolean {
        showAdditionalContent(!isShowingAdditionalContent)
        if (isShowingAdditionalContent) {
            expandArrow.animate().setDuration(200).rotation(180f)
        } else {
            expandArrow.animate().setDuration(200).rotation(0f)
        }
        return isShowingAdditionalContent
    }
}
