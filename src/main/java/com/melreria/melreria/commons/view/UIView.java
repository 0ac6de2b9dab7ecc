/*
 * Base class for custom views built from a layout. Every constructor inflates the subclass's
 * layout() into this FrameLayout and then calls setupView. Rx subscriptions added to disposables
 * are cleared when the view is detached from the window.
 */
package com.melreria.melreria.commons.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;

public abstract class UIView extends FrameLayout {

    protected CompositeDisposable disposables = new CompositeDisposable();

    public UIView(@NonNull Context context) {
        super(context);
        init();
    }

    public UIView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UIView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UIView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs inside the UIView constructor, before subclass field initialisers and constructors have
     * run, so layout and setupView must not rely on subclass fields.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layout(), this);

        setupView();
    }

    @Override
    protected void onDetachedFromWindow() {
        // clear, unlike dispose, leaves the container usable, so subscriptions added after the
        // view is attached again still work.
        disposables.clear();
        super.onDetachedFromWindow();
    }

    public abstract int layout();

    public abstract void setupView();

    protected AppCompatActivity getActivity() {
        return getActivity(getContext());
    }

    /**
     * Unwraps ContextWrapper base contexts until it finds an Activity, and returns null if there
     * is none. An Activity that is not an AppCompatActivity makes the cast throw.
     */
    private AppCompatActivity getActivity(final Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (AppCompatActivity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }
}
