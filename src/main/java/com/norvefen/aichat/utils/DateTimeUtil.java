package com.norvefen.aichat.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Current date strings in the layouts the cards, lists and device screens use.
 */
public class DateTimeUtil {

    /**
     * Shown on the cards, without the year: "MM-dd HH:mm".
     */
    public static String getCurrentDate() {
        return format("MM-dd HH:mm", new Date());
    }

    /**
     * Sent with card data: "yyyy-MM-dd HH:mm".
     */
    public static String getCurrentDateTwo() {
        return format("yyyy-MM-dd HH:mm", new Date());
    }

    /**
     * Today's date: "yyyy-MM-dd".
     */
    public static String getCurrentTime() {
        return format("yyyy-MM-dd", new Date());
    }

    /**
     * Turns a server time "yyyy-MM-dd HH:mm:ss" into "yyyy-MM-dd HH:mm". A null value gives "";
     * a value in another layout is returned unchanged.
     */
    public static String strFormatStr(String time) {
        if (time == null) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time);
            return format("yyyy-MM-dd HH:mm", date);
        } catch (ParseException e) {
            return time;
        }
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
