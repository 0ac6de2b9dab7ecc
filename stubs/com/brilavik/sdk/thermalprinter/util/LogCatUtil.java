// Stand-in for the Seiko (SII) thermal printer SDK's util.LogCatUtil (package
// com.brilavik.sdk.thermalprinter; vendor SDK, not available): SDK logging to logcat. info marks
// the start (0) or end (1) of a method; the number given to debug is a logcat priority.
package com.brilavik.sdk.thermalprinter.util;

import android.util.Log;

public class LogCatUtil {
    private static final String TAG = "ThermalPrinterSdk";

    public static String methodInfo() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // [0] getStackTrace, [1] methodInfo, [2] the caller
        if (stack.length > 2) {
            StackTraceElement caller = stack[2];
            return caller.getMethodName() + "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")";
        }
        return "";
    }

    public static void info(String name, String methodInfo, int phase) {
        Log.i(TAG, name + " " + (phase == 0 ? "start" : "end") + " " + methodInfo);
    }

    public static void debug(String name, String methodInfo, int priority, String message) {
        int level = priority >= Log.VERBOSE && priority <= Log.ASSERT ? priority : Log.DEBUG;
        Log.println(level, TAG, name + " " + methodInfo + " " + message);
    }

    public static void error(String name, String methodInfo, int code, String message) {
        Log.e(TAG, name + " " + methodInfo + " " + message);
    }
}
