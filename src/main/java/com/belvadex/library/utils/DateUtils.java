package com.belvadex.library.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date formatting and differences, in the device's locale and time zone.
 */
public class DateUtils {

    /**
     * An empty string for a null date.
     */
    public static String formatDate(Date date, String pattern) {
        if (date == null) return "";
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Null for a null or unparseable text.
     */
    public static Date parse(String text, String pattern) {
        if (text == null) return null;
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Calendar days from one date to the other: 0 on the same day, 1 when "to" is the next day.
     */
    public static int getDaysDiff(Date from, Date to) {
        long hours = (startOfDay(to).getTimeInMillis() - startOfDay(from).getTimeInMillis()) / 3600000L;
        // Counted in hours and rounded, so a daylight-saving change does not cut a day short.
        return (int) Math.round(hours / 24.0);
    }

    /**
     * Whole years from one date to the other, as an age is counted; 0 for a null "from".
     */
    public static int getYearsDiff(Date from, Date to) {
        if (from == null) return 0;
        if (from.after(to)) return -getYearsDiff(to, from);
        Calendar start = Calendar.getInstance();
        start.setTime(from);
        Calendar end = Calendar.getInstance();
        end.setTime(to);
        int years = end.get(Calendar.YEAR) - start.get(Calendar.YEAR);
        if (end.get(Calendar.MONTH) < start.get(Calendar.MONTH)
                || (end.get(Calendar.MONTH) == start.get(Calendar.MONTH)
                && end.get(Calendar.DAY_OF_MONTH) < start.get(Calendar.DAY_OF_MONTH))) {
            years--;
        }
        return years;
    }

    /**
     * {hours, minutes, seconds} of a duration, e.g. 5,025,000 ms gives {1, 23, 45}.
     */
    public static int[] extractParts(long millis) {
        long seconds = millis / 1000;
        return new int[]{(int) (seconds / 3600), (int) (seconds / 60 % 60), (int) (seconds % 60)};
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
