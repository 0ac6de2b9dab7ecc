// Stand-in for the card-reader SDK's com.fenvevo.merchant.reader.util.Utils: string resources
// read through the context SumUpState.init was given.
package com.fenvevo.merchant.reader.util;

import androidx.annotation.StringRes;

import com.fenvevo.merchant.reader.api.SumUpState;

public final class Utils {

    private Utils() {
    }

    public static String getString(@StringRes int resId) {
        return SumUpState.getContext().getString(resId);
    }
}
