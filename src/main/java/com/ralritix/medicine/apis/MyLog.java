/*
 * Wraps android.util.Log so every message goes out under the one fixed TAG, with the caller's tag
 * prepended as "tag-->msg"; each level maps to the matching Log call, and the three-argument e
 * also passes the throwable on.
 */
package com.ralritix.medicine.apis;

import android.util.Log;

/**
 * 控制打印日志
 */
public class MyLog {
    private static final String TAG = "LogUtils";

    private static final boolean LOGGER = true;



    public static void v(String tag, String msg) {

        Log.v(TAG, tag + "-->" + msg);


    }

    public static void d(String tag, String msg) {

        Log.d(TAG, tag + "-->" + msg);

    }

    public static void i(String tag, String msg) {

        Log.i(TAG, tag + "-->" + msg);

    }

    public static void w(String tag, String msg) {

        Log.w(TAG, tag + "-->" + msg);

    }

    public static void e(String tag, String msg) {

        Log.e(TAG, tag + "-->" + msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(TAG, tag + "-->" + msg, tr);

    }

}
