// Stand-in for the card-reader SDK's com.fenvevo.merchant.reader.api.SumUpState: init keeps the
// application context the SDK works with.
package com.fenvevo.merchant.reader.api;

import android.content.Context;

public final class SumUpState {

    private static volatile Context context;

    private SumUpState() {
    }

    public static void init(Context context) {
        SumUpState.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        Context c = context;
        if (c == null) {
            throw new IllegalStateException("SumUpState.init(Context) has not been called");
        }
        return c;
    }
}
