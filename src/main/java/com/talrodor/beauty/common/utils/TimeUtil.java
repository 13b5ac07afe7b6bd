/*
 * Turns a Unix time in seconds into a short relative label in minutes, hours or days, or into a
 * yyyy-MM-dd date once it is 30 or more days old. It also converts days, hours and minutes to
 * seconds. The labels come from string resources through ResourceHelper, so the result is null if
 * ResourceHelper.prepare has not run.
 */
package com.talrodor.beauty.common.utils;

import android.support.annotation.StringRes;

import com.talrodor.beauty.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 时间格式化
 */
public class TimeUtil {

    public static final int SECONDS_PER_MINUTE = 60;

    public static final int SECONDS_PER_HOUR = 60 * SECONDS_PER_MINUTE;

    public static final int SECONDS_PER_DAY = 24 * SECONDS_PER_HOUR;

    public final static long MILLIS_SECONDS_PER_SECOND = 1 * 1000;

    public final static long MILLIS_SECONDS_PER_MINUTE = SECONDS_PER_MINUTE * MILLIS_SECONDS_PER_SECOND;

    public final static long MILLIS_SECONDS_PER_HOUR = SECONDS_PER_HOUR * MILLIS_SECONDS_PER_SECOND;

    public final static long MILLIS_SECONDS_PER_DAY = SECONDS_PER_DAY * MILLIS_SECONDS_PER_SECOND;

    /**
     * A month is taken as 30 days and a year as 365 days.
     */
    public final static long MILLIS_SECONDS_PER_MONTH = 30 * MILLIS_SECONDS_PER_DAY;

    public final static long MILLIS_SECONDS_PER_YEAR = 365 * MILLIS_SECONDS_PER_DAY;

    /**
     * 格式化时间为"n分钟前","n小时前","n天前"或日期
     *
     * @param mtime 时间戳，秒
     * @return 时间格式化后的结果
     */
    public static String formatIntervalTime(long mtime) {
        String szTime = "";

        // The input is in seconds and is turned into milliseconds so it can be compared with
        // currentTimeMillis.
        mtime = mtime * MILLIS_SECONDS_PER_SECOND; // 毫秒

        long current = System.currentTimeMillis();
        long timeGap = current - mtime;
        Calendar todayCalendar = GregorianCalendar.getInstance();
        todayCalendar.setTimeInMillis(current);
        int hour = todayCalendar.get(Calendar.HOUR)
                + 12 * todayCalendar.get(Calendar.AM_PM);
        int min = todayCalendar.get(Calendar.MINUTE);
        // Worked values: a gap of 90 s gives 1 minute, 30 s rounds down to 0 and getTimes raises
        // it to 1, 3 h 10 min gives 3 hours, 5 days gives 5 days and 40 days gives a date. A time
        // in the future gives a negative gap and shows as 1 minute.
        if (timeGap < MILLIS_SECONDS_PER_HOUR) {
            int times = (int) (timeGap / MILLIS_SECONDS_PER_MINUTE);
            times = getTimes(times);
            szTime = getString(R.string.before_minutes_format, times, String.format(
                    "%d分钟前", times));
        } else if (timeGap < MILLIS_SECONDS_PER_DAY) {
            int times = (int) (timeGap / MILLIS_SECONDS_PER_HOUR);
            times = getTimes(times);
            szTime = getString(R.string.before_hours_format, times, String.format(
                    "%d小时前", times));
        } else if (timeGap < MILLIS_SECONDS_PER_MONTH) {
            // The gap here is at least one day, so times is at least 1 and needs no clamp.
            int times = (int) (timeGap / MILLIS_SECONDS_PER_DAY);
            szTime = getString(R.string.before_month_format, times, String.format(
                    "%d天前", times));
        } else {
            // The date uses the device's default time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = new Date(mtime);
            szTime = formatter.format(curDate);
        }
        return szTime;
    }

    /**
     * The result is an int and fits only up to 24855 days.
     */
    public static int daysToSecs(int days) {
        return days * TimeUtil.SECONDS_PER_DAY;
    }

    public static int minutesToSecs(int minutes) {
        return minutes * TimeUtil.SECONDS_PER_MINUTE;
    }

    public static int hoursToSecs(int hours) {
        return hours * TimeUtil.SECONDS_PER_HOUR;
    }

    private static int getTimes(int times) {
        return times <= 0 ? 1 : times;
    }

    /**
     * Resource ids are positive, so a resource string is returned and the default text is used
     * only for an id of 0 or less. A positive times is passed as a format argument.
     */
    private static String getString(@StringRes int formatRes, int times, String defaultValue) {
        if (formatRes > 0) {
            if (times > 0) {
                return ResourceHelper.getString(formatRes, times);
            }
            return ResourceHelper.getString(formatRes);
        }
        return defaultValue;
    }
}
