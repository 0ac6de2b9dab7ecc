/*
 * Base presenter holding a Context fixed at construction and a View attached later. takeView
 * stores the view before calling load, so getView in load returns it.
 */
package com.melreria.melreria.customer.presentation;

import android.content.Context;
import android.view.View;

public abstract class Presenter<T extends View> {
    private Context context;
    private T view;

    public Presenter(Context context) {
        this.context = context;
    }

    public void takeView(T view) {
        this.view = view;
        load();
    }

    abstract public void load();

    public T getView() {
        return view;
    }

    public Context getContext() {
        return context;
    }
}
