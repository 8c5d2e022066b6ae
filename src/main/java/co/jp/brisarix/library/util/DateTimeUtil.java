package co.jp.brisarix.library.util;

import android.content.Context;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <p>Title      : DateTimeUtil</p>
 * <p>Description: Utility for date and time operations</p>
 */
public class DateTimeUtil
{
    /** TAG string */
    private static final String TAG =  DateTimeUtil.class.getName();
    /** Date format */
    private static final String DATE_PATTERN_FILE = "yyyyMMdd_HHmmss";
    public static final String DATE_PATTERN = "yyyy/MM/dd HH:mm:ss";
    public static final String DATE_PATTERN_YMD = "yyyy/MM/dd";
    private static final String DATE_PATTERN_DAY = "yyyyMMdd";
    /**
     * Convert date into string
     *
     * @param date - Specified date
     *
     * @return String generated from date
     */
    public static String convertDate2String(Date date)
    {
        // A new formatter is built on every call because SimpleDateFormat is not thread-safe, so
        // one shared instance could corrupt output under concurrent use.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN, Locale.JAPAN);
        return sdf.format(date);
    }

    public static String getFilefooterString(Date date){
        // The result has no slashes, spaces or colons, so it can be embedded directly in a file
        // name.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN_FILE, Locale.getDefault());
        return sdf.format(date);
    }

    public static String convertDay2String(Date date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN_DAY, Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Converts string into date in "yyyy/MM/dd" format
     *
     * @param dateStr - String containing date
     *
     * @return Date object generated from string
     *
     * @throws ParseException occurs in case date format is invalid
     */
    public static Date convertString2DateYMD(String dateStr) throws ParseException
    {
        // Parsing is lenient by default, so an out-of-range value such as month 13 rolls forward
        // instead of throwing.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN_YMD, Locale.getDefault());
        return sdf.parse(dateStr);
    }

    /**
     * Returns date and time in device's format
     * @param context - Application's context
     * @param dateString - String containing date
     * @param timeString - String containing time
     *
     * @return String consisting of date and time in device's format
     *
     * @throws ParseException occurs in case date format is invalid
     */
    public static String getDateByDateFormat(Context context, String dateString, String timeString) throws ParseException{
        // The input must match the Japanese MEDIUM date style, otherwise ParseException is thrown.
        // Only the date part is parsed here.
        DateFormat sdf = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.JAPAN);
        Date dobDate = sdf.parse(dateString);
        // The parsed date is re-rendered in the device's short date format, so the output order
        // follows the user's settings.
        DateFormat df = android.text.format.DateFormat.getDateFormat(context);
        StringBuilder dateTimeSb = new StringBuilder();
        dateTimeSb.append(df.format(dobDate));
        // The time text is appended unchanged and only when it is non-empty. A null timeString
        // throws NullPointerException.
        if(timeString.length() > 0) {
            dateTimeSb.append(" ").append(timeString);
        }

        return dateTimeSb.toString();
    }

    /**
     * Get current date time
     *
     * @return Current date time
     */
    public static Date getNow()
    {
        return new Date();
    }

    /**
     * Add to date
     *
     * @param src Original date
     * @param addField Adding type
     * @param val Value to add
     *
     * @return Date with specified value added
     */
    public static Date addDate(Date src, int addField, int val)
    {
        // Uses the default time zone and locale. addField must be a Calendar field constant such
        // as Calendar.DAY_OF_MONTH. Overflow carries into larger fields, so adding 1 day to the
        // 31st moves to the next month.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(src);
        calendar.add(addField, val);
        return calendar.getTime();
    }

    /**
     * GMTの時刻を現在設定されているタイムゾーンに変換する
     *
     * @param time - incoming time data String
     * @return result this is an empty string in case an exception occurred.
     *
     */
    public static String createGMT2DefaultTimezoneDateString(String time){
        final String dateFormat = DateTimeUtil.DATE_PATTERN;
        SimpleDateFormat baseFormat = new SimpleDateFormat(dateFormat, Locale.JAPAN);
        SimpleDateFormat gmtDateFormat = new SimpleDateFormat(dateFormat, Locale.JAPAN);
        try {
            // An input of exactly 11 characters, a date plus a trailing space with no time,
            // returns an empty string instead of being parsed.
            if(time.length() == ("YYYY/MM/DD ".length())){
                return "";
            }
            // Only the parser is set to GMT. The output formatter keeps the device zone, which
            // produces the conversion. For example, 00:00:00 read as GMT becomes 09:00:00 on a
            // GMT+9 device.
            baseFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = baseFormat.parse(time);
            return gmtDateFormat.format(date);
        }catch(Exception e){
            // 変換処理中になんらかの例外が発生する場合は空文字を返す
            Log.i(TAG, "An exception occurred in createGMTString()!");
            // Any failure returns an empty string, including a null input, which fails at the
            // length check.
            return "";
        }
    }

}
