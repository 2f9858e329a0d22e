/*
 * Gives today's date as yyyy-MM-dd in the default time zone, with a fresh formatter each call
 * because SimpleDateFormat isn't thread-safe.
 */
package com.dalrerio.gallery.pro.rate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * Today's date as yyyy-MM-dd.
     */
    public static String getTodayString() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
