/*
 * Connects a QrCodeReceiptDialog to its progress bar, QR image and status text, and routes taps on
 * the close button to the dialog's onCloseClicked. The constructor requires all four ids in the
 * given view. unbind undoes this once, removing the click listener as well as nulling the fields,
 * and throws if it is called again.
 */
package com.melreria.melreria.transaction.confirmation;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class QrCodeReceiptDialog_ViewBinding implements Unbinder {
    private QrCodeReceiptDialog target;
    /**
     * Held here because the dialog has no field for this view, and unbind needs it to remove the
     * listener.
     */
    private View closeButton;

    public void unbind() {
        QrCodeReceiptDialog qrCodeReceiptDialog = this.target;
        if (qrCodeReceiptDialog != null) {
            this.target = null;
            qrCodeReceiptDialog.progressBar = null;
            qrCodeReceiptDialog.qrCodeImage = null;
            qrCodeReceiptDialog.statusText = null;
            // The listener is removed before the reference is dropped, so the view no longer holds
            // the dialog through the anonymous listener.
            this.closeButton.setOnClickListener(null);
            this.closeButton = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }

    public QrCodeReceiptDialog_ViewBinding(QrCodeReceiptDialog qrCodeReceiptDialog, View view) {
        this.target = qrCodeReceiptDialog;
        qrCodeReceiptDialog.progressBar = Utils.findRequiredViewAsType(view, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        qrCodeReceiptDialog.qrCodeImage = Utils.findRequiredViewAsType(view, R.id.qrCodeImage, "field 'qrCodeImage'", ImageView.class);
        qrCodeReceiptDialog.statusText = Utils.findRequiredViewAsType(view, R.id.statusText, "field 'statusText'", TextView.class);
        this.closeButton = Utils.findRequiredView(view, R.id.closeButton, "method 'onCloseClicked'");
        // DebouncingOnClickListener ignores a click that arrives before its re-enable has run on
        // the main thread, so a quick double tap reaches onCloseClicked once.
        this.closeButton.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                qrCodeReceiptDialog.onCloseClicked();
            }
        });
    }
}
