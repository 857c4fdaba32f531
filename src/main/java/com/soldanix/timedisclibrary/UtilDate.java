/*
 * String helpers for dates and times in the default locale and time zone: they format the current
 * or a given time and date, and parse HH:mm:ss or yyyy-MM-dd HH:mm:ss back into Date.
 * getSecondTimeForZero builds on stringToDate to give seconds since local midnight.
 */
package com.soldanix.timedisclibrary;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UtilDate {

    /**
     * 返回当地时间
     */
    public static String getCurrentTime() {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return df.format(new Date());
    }

    /**
     * 返回时间
     */
    public static String getStringTime(long time) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // time is in epoch milliseconds; only its time of day in the default zone is printed.
        return df.format(new Date(time));
    }

    /**
     * 返回当地日期
     */
    public static String getCurrentDate() {
        SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return dfDate.format(new Date());
    }


    /**
     * 根据时间点获取距零点的秒数
     *
     * @param dateTime 时间点 HH:mm:ss
     * @return 距零点的秒数
     */
    public static long getSecondTimeForZero(String dateTime) {
        Date date = stringToDate(dateTime);
        // Input that is null or cannot be parsed counts as midnight.
        if (date == null) {
            return 0;
        }
        // Offset in seconds, minutes included; parsing HH:mm:ss yields a time on the epoch day in
        // local time, so adding the offset turns the UTC millis back into local seconds of day.
        int offset = Calendar.getInstance().get(Calendar.ZONE_OFFSET) / 1000;
        long time = (date.getTime() / 1000 + offset);
        // Folds values above one day back into the day; a value of exactly 86400 is kept as it is.
        while (time > 24 * 60 * 60) {
            time -= 24 * 60 * 60;
        }
        return time;
    }

    /**
     * 把 HH:mm:ss 格式的字符串换成date格式
     */
    public static Date stringToDate(String dateTime) {
        Date date = null;
        if (dateTime == null) {
            return null;
        }
        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat DF = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // Parsing with a ParsePosition returns null instead of throwing when the text does not
        // match, and any text after the pattern is ignored.
        date = DF.parse(dateTime, pos);
        return date;
    }

    /**
     * 把 yyyy-MM-dd HH:mm:ss 格式的字符串换成date格式
     */
    public static Date stringToDateY(String dateTime) {
        Date date = null;
        if (dateTime == null) {
            return null;
        }
        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        date = DF.parse(dateTime, pos);
        return date;
    }

    /**
     * DATE类型转成STRING类型
     */
    public static String dateToString(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String dateString = "";
        // If formatting throws, the empty string is returned.
        try {
            dateString = formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateString;
    }
}
