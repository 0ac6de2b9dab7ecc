/*
 * Static helpers that put text into a TextView, or hide the view with GONE when there is nothing
 * to show; null and empty strings count as nothing.
 */
package com.melreria.melreria.commons.view;

import android.view.View;
import android.widget.TextView;

public class TextViewHelper {
    private TextViewHelper() {
    }

    /**
     * None of these helpers ever makes a view visible again, so a reused view that was hidden once
     * stays GONE even after a later call sets text.
     */
    public static boolean setTextOrHide(final TextView view, final String value) {
        if (value != null && !value.isEmpty()) {
            view.setText(value);
            return true;
        } else {
            view.setVisibility(View.GONE);
            return false;
        }
    }
    public static void appendTextOrHide(final TextView view, final String value) {
        if (value != null && !value.isEmpty()) {
            view.append(" ");
            view.append(value);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the values with the delimiter only when both are non-empty: ("A", ", ", "B") gives "A,
     * B" and (null, ", ", "B") gives "B".
     */
    public static void setTextOrHide(final TextView view, final String aValue, final String delimiter, final String bValue) {
        if (bValue != null && !bValue.isEmpty()) {
            if (aValue != null && !aValue.isEmpty()) {
                view.setText(aValue + delimiter + bValue);
            } else {
                view.setText(bValue);
            }
        } else {
            if (aValue != null && !aValue.isEmpty()) {
                view.setText(aValue);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }
}
