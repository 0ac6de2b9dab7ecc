// Stand-in for the card-reader SDK's logging facade com.fenvevo.android.logging.Log: hands each
// message on to Android's log under one tag.
package com.fenvevo.android.logging;

public final class Log {

    private static final String TAG = "CardReaderSdk";

    private Log() {
    }

    public static void v(String message) {
        android.util.Log.v(TAG, message);
    }

    public static void d(String message) {
        android.util.Log.d(TAG, message);
    }

    public static void w(String message) {
        android.util.Log.w(TAG, message);
    }

    public static void e(String message) {
        android.util.Log.e(TAG, message);
    }
}
