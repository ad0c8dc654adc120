/*
 * Formats, parses and adjusts java.util.Date values through shared formatter fields and
 * Calendar-based helpers that work in the default time zone. The format helpers return an empty
 * string for a null date, while the Calendar helpers pass the date straight to Calendar without a
 * null check.
 */
package app.ui.format;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils2 {
    /**
     * Day, month and year separated by dots, formatted with the default locale.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    public static final SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH);
    /**
     * "HH" is the 24-hour clock, so 01:00 and 13:00 produce different names.
     */
    public static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd-HHmmss", Locale.ENGLISH);
    /**
     * E and MMM print English day and month abbreviations, and z prints the time zone name.
     */
    public static final SimpleDateFormat fullDateFormat = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
    public static final DateFormat dateLongTimeFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
    public static final DateFormat dateShortFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    public static final DateFormat dateTimeShortFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    public static final DateFormat dateTimeMediumFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
    /**
     * Without a Locale argument this uses the default locale, the same as isoDateTimeFormat below.
     */
    public static final DateFormat isoDateTimeDefaultFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    public static final DateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
    public static final DateFormat slashDateTimeFormat = new SimpleDateFormat("dd/MM/yyyy'T'HH:mm:ss", Locale.getDefault());

    static {
        new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        DateFormat.getDateInstance(DateFormat.MEDIUM);
        DateFormat.getTimeInstance(DateFormat.SHORT);
    }


    public static String formatDate(Date date) {
        return date != null ? dateFormat.format(date) : "";
    }

    public static String formatDateWithPattern(Date date, String pattern) {
        // A formatter is built only for a non-null date, so an invalid pattern throws
        // IllegalArgumentException only in that case.
        return date != null ? new SimpleDateFormat(pattern, Locale.getDefault()).format(date) : "";
    }

    public static String formatDateWithFormat(Date date, DateFormat format) {
        return date != null ? format.format(date) : "";
    }

    /**
     * m is zero-based as in Calendar (0 is January), and the time of day is kept from the current
     * moment, so two calls give different times.
     */
    public static Date createDate(int y, int m, int d) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(y, m, d);
        calendar.setTimeZone(TimeZone.getDefault());
        return calendar.getTime();
    }

    public static Date parseDate(String source, String format) {
        // An invalid pattern throws from this constructor, which is outside the try; only parse
        // failures, including a null source, return null. Parsing is lenient, so day 32 rolls into
        // the next month.
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        try {
            return formatter.parse(source);
        } catch (Exception e) {
            return null;
        }
    }

    public static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Milliseconds are cleared as well, so the result is exactly midnight.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date endOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Milliseconds are kept from the input date, so the result lies somewhere within the last
        // second of the day.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTime();
    }

    public static Date addToDate(Date date, int value, int unit) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // unit is a Calendar field such as Calendar.DAY_OF_MONTH, and value may be negative.
        // Adding one month to day 31 lands on the last day of a shorter month.
        calendar.add(unit, value);
        return calendar.getTime();
    }

    public static int getMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Zero-based: January is 0 and December is 11.
        return calendar.get(Calendar.MONTH);
    }

    public static int getYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    public static int getDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
