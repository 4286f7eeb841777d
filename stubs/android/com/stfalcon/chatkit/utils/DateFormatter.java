/*
 * Stand-in for the ChatKit chat UI library (not served by any registry here): date helpers for the
 * chat list's day headers.
 */
package com.stfalcon.chatkit.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {

    private DateFormatter() {
    }

    public interface Formatter {
        String format(Date date);
    }

    public enum Template {
        STRING_DAY_MONTH_YEAR("d MMMM yyyy"),
        TIME("HH:mm");

        private final String pattern;

        Template(String pattern) {
            this.pattern = pattern;
        }

        public String get() {
            return pattern;
        }
    }

    /**
     * ChatKit returns an empty string for a null date, but this stub passes null on to
     * SimpleDateFormat, which throws.
     */
    public static String format(Date date, Template template) {
        return new SimpleDateFormat(template.get(), Locale.getDefault()).format(date);
    }

    public static boolean isToday(Date date) {
        return daysAgo(date) == 0;
    }

    public static boolean isYesterday(Date date) {
        return daysAgo(date) == 1;
    }

    public static boolean isSameDay(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    private static int daysAgo(Date date) {
        Calendar day = Calendar.getInstance();
        for (int i = 0; i <= 1; i++) {
            if (isSameDay(date, day.getTime())) return i;
            day.add(Calendar.DAY_OF_YEAR, -1);
        }
        return -1;
    }
}
