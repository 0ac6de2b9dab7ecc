/*
 * Shows an error dialog whose message and optional title are string resource ids passed in the
 * fragment arguments. onCreateDialog inflates the error layout, binds its views with ButterKnife
 * and fills in the texts. A subclass can supply an extra view through getAdditionalView. Pressing
 * OK notifies that view first, then calls the okClicked hook, then dismisses the dialog.
 */
package com.melreria.melreria.commons.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melreria.melreria.R;
import com.melreria.melreria.commons.view.dialog.DialogOkClickedListener;

public class DialogError extends DialogFragment {

    protected static final String MESSAGE = "DialogError#MESSAGE";
    protected static final String TITLE = "DialogError#TITLE";
    /**
     * Holds the extra view only after createDialog has placed it in the holder; otherwise it is
     * null.
     */
    private DialogOkClickedListener additionalView;

    @BindView(R.id.ErrorDialogTitle)
    protected TextView title;
    @BindView(R.id.ErrorDialogMessage)
    protected TextView message;

    @BindView(R.id.additionalViewHolder)
    protected FrameLayout additionalViewHolder;

    public static DialogError getErrorDialog(final int message) {
        // -1 marks a missing title, so the layout's own title text is kept.
        return getErrorDialog(message, -1);
    }

    public static DialogError getErrorDialog(final int message, final int title) {
        // The Bundle size is only a capacity hint; both keys are still stored.
        final Bundle extra = new Bundle(1);
        extra.putInt(MESSAGE, message);
        extra.putInt(TITLE, title);
        DialogError de = new DialogError();
        de.setArguments(extra);
        return de;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return createDialog(getArguments().getInt(MESSAGE),
                            getArguments().getInt(TITLE));
    }

    protected void okClicked() {
    }

    @OnClick(R.id.ErrorDialogButtonOK)
    protected void onOkClicked() {
        if(this.additionalView != null){
            this.additionalView.okClicked();
        }
        okClicked(); // hook for subclasses
        dismiss();
    }

    private void setErrorTitle(final int title) {
        setErrorTitle(getString(title));
    }

    private void setErrorTitle(String title) {
        this.title.setText(title);
    }

    private void setErrorMessage(final String message) {
        this.message.setText(message);
    }

    private Dialog createDialog(int message, int title) {
        View view = View.inflate(requireContext(), R.layout.dialog_error, null);

        ButterKnife.bind(this, view);

        setErrorMessage(getString(message));
        // getString is only called for a real id; -1 skips it, because getString cannot resolve
        // that value.
        if (title != -1) {
            setErrorTitle(getString(title));
        }


        DialogOkClickedListener additionalView = getAdditionalView();

        if (additionalView != null) {
            additionalViewHolder.removeAllViews();
            // The listener is cast to View, so a subclass must return an object that is both a
            // DialogOkClickedListener and a View, otherwise this throws ClassCastException.
            additionalViewHolder.addView((View) additionalView);
            this.additionalView = additionalView;
        }

        return new AlertDialog.Builder(requireContext())
                .setView(view)
                .create();
    }

    public DialogOkClickedListener getAdditionalView() {
        return null;
    }
}
