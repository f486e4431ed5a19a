/*
 * Turns a birth date string, parsed with a caller-supplied SimpleDateFormat pattern, into
 * completed years of age against the current date; calculateAge only delegates to
 * calculateAgePrecise, which returns -1 when parsing fails.
 */
package com.norvefen.aichat.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AgeCalculatorUtils {
    /**
     * 按整岁计算：今年生日未到则减一岁（与 calculateAgePrecise 相同）
     * @param birthDateString
     * @param format
     * @return 年龄，解析失败返回-1
     */
    public static int calculateAge(String birthDateString,String format) {
        // Counting 364-day years made people a year older for weeks before each birthday.
        return calculateAgePrecise(birthDateString, format);
    }

    /**
     * 精确方式：计算日期是否到了当年的生日，未到则减一岁
     * @param birthDateString
     * @param format
     * @return 年龄，解析失败返回-1
     */
    public static int calculateAgePrecise(String birthDateString,String format) {
        // A new formatter is built on each call, so concurrent callers share no SimpleDateFormat
        // state.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        int age = 0;
        try {
            Date birthDate = sdf.parse(birthDateString);
            Calendar birthDateCalendar = Calendar.getInstance();
            birthDateCalendar.setTime(birthDate);

            Calendar todayCalendar = Calendar.getInstance();

            int yearDifference = todayCalendar.get(Calendar.YEAR) - birthDateCalendar.get(Calendar.YEAR);

            // Drops a year when today's month and day come before the birth month and day; e.g.
            // born on the 15th of a month and checked on the 14th of that month 24 years later,
            // yearDifference is 24 but the day test matches, so age is 23, while on the 15th it
            // stays 24.
            if (todayCalendar.get(Calendar.MONTH) < birthDateCalendar.get(Calendar.MONTH) ||
                    (todayCalendar.get(Calendar.MONTH) == birthDateCalendar.get(Calendar.MONTH) &&
                            todayCalendar.get(Calendar.DAY_OF_MONTH) < birthDateCalendar.get(Calendar.DAY_OF_MONTH))) {
                age = yearDifference - 1;
            } else {
                age = yearDifference;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // -1 marks a parse failure to callers.
            return -1;
        }
        return age;
    }
}
