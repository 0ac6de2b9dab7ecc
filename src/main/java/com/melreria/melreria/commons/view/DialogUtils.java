/*
 * Static helpers that style AlertDialogs with a custom title view and show DialogError-style
 * dialogs through an activity's fragment manager. Both styling methods build a TextView title, set
 * it on the dialog and then show it, so the caller receives a dialog that is already on screen.
 * showCrmEncryptionDialog fills the argument keys that DialogError reads, but on an
 * EncryptCrmDialog.
 */
package com.melreria.melreria.commons.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.melreria.melreria.R;
import com.melreria.melreria.customer.presentation.encryption.EncryptCrmDialog;
import com.melreria.melreria.customer.presentation.encryption.OnEncryptOkClicked;

public class DialogUtils {

    @Deprecated
    public static void setCustomDesignForDialog(final Context context, final AlertDialog dialog, String title) {

        TextView tv = new TextView(context);
        LinearLayout.LayoutParams tableRowParams =
                new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tv.setLayoutParams(tableRowParams);
        tv.setText(title);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        // Converts dp to pixels with rounding: at density 2.0, 30dp gives (int)(60 + 0.5) = 60 px
        // and 10dp gives 20 px.
        float scale = context.getResources().getDisplayMetrics().density;
        int padding_30dp = (int) (30 * scale + 0.5f);
        int padding_10dp = (int) (10 * scale + 0.5f);
        tv.setPadding(padding_30dp, padding_10dp, padding_30dp, padding_10dp);

        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.TextFontSize));

        dialog.setCustomTitle(tv);
        // show has to come first: AlertDialog creates its buttons when it is shown, and getButton
        // returns null before that.
        dialog.show();
        if (dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.LabelFontSize));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        }
        if (dialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.LabelFontSize));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        }

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_shape);

    }

    /**
     * Shows a DialogError with a message and no title.
     */
    public static void showErrorDialog(AppCompatActivity activity, int messageId) {
        DialogError.getErrorDialog(messageId).show(activity.getSupportFragmentManager(), "DialogError");
    }
    public static void showCrmEncryptionDialog(AppCompatActivity activity, OnEncryptOkClicked onEncryptOkClicked){
        final Bundle extra = new Bundle();
        // Uses DialogError's argument keys, so the message and title travel the same way
        // DialogError reads them.
        extra.putInt(DialogError.MESSAGE, R.string.EncryptCrmTabletDescription);
        extra.putInt(DialogError.TITLE, R.string.EncryptCrmTablet);

        EncryptCrmDialog dialog = new EncryptCrmDialog();
        dialog.setArguments(extra);
        dialog.setOnEncryptedOkClicked(onEncryptOkClicked);

        // Uses the same "DialogError" fragment tag as showErrorDialog, so both kinds of dialog
        // share one tag in the fragment manager.
        dialog.show(activity.getSupportFragmentManager(), "DialogError");
    }
    public static void setCustomNewDesignForDialog(final Context context, final AlertDialog dialog, String title) {

        TextView tv = new TextView(context);
        LinearLayout.LayoutParams tableRowParams =
                new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The same topTitle dimension, already in pixels, pads all four sides.
        tv.setPadding(
                context.getResources().getDimensionPixelSize(R.dimen.topTitle),
                context.getResources().getDimensionPixelSize(R.dimen.topTitle),
                context.getResources().getDimensionPixelSize(R.dimen.topTitle),
                context.getResources().getDimensionPixelSize(R.dimen.topTitle)
        );
        tv.setLayoutParams(tableRowParams);
        tv.setTextAppearance(context, R.style.TextViewSemiLargeDark);
        tv.setText(title);
        tv.setBackgroundColor(Color.WHITE);
        dialog.setCustomTitle(tv);

        dialog.show();
    }
}
