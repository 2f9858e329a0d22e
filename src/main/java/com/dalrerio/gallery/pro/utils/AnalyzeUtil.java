/*
 * Writes analytics events to the log at info level under one tag; the three-part form joins its
 * values with " / ", the format the tests read back.
 */
package com.dalrerio.gallery.pro.utils;

import android.util.Log;

/**
 * Stand-in for the analytics service, which is not reachable here: each event is written to the
 * log under the tag AnalyzeUtil, with all its values.
 */
public class AnalyzeUtil {
    private static final String TAG = "AnalyzeUtil";

    public static void sendEventUI(String category) {
        Log.i(TAG, category);
    }

    public static void sendEventUI(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }
}
