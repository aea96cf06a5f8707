/*
 * Formats and parses dates with a fixed set of patterns under Locale.CHINA, maps a date to a
 * Chinese weekday name, and counts calendar days between two dates in the device's default time
 * zone. A new SimpleDateFormat is created on every call, so no formatter state is shared between
 * threads.
 */
package com.android.only.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化与解析
 */
public final class DateUtil {

    /**
     * 日期格式，_CN 为中文年月日的写法
     */
    public enum DateStyle {
        MM_DD_HH_MM("MM-dd HH:mm"),
        MM_DD_HH_MM_CN("MM月dd日 HH:mm"),
        YYYY_MM_DD("yyyy-MM-dd"),
        YYYY_MM_DD_CN("yyyy年MM月dd日"),
        YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss");

        /**
         * Read directly by format and parse through the enclosing class; the enum has no getter
         * for it.
         */
        private final String pattern;

        DateStyle(String pattern) {
            this.pattern = pattern;
        }
    }

    /**
     * 星期
     */
    public enum Week {
        MONDAY("星期一"),
        TUESDAY("星期二"),
        WEDNESDAY("星期三"),
        THURSDAY("星期四"),
        FRIDAY("星期五"),
        SATURDAY("星期六"),
        SUNDAY("星期日");

        private final String chineseName;

        Week(String chineseName) {
            this.chineseName = chineseName;
        }

        public String getChineseName() {
            return chineseName;
        }
    }

    private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

    private DateUtil() {
    }

    public static String format(Date date, DateStyle style) {
        return new SimpleDateFormat(style.pattern, Locale.CHINA).format(date);
    }

    /**
     * 按格式解析，解析失败时为 null
     */
    public static Date parse(String text, DateStyle style) {
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range field such as month 13
            // rolls over into the next year instead of failing.
            return new SimpleDateFormat(style.pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Week getWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar numbers the days from SUNDAY=1 to SATURDAY=7, so the default branch only ever
        // receives SUNDAY.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                return Week.MONDAY;
            case Calendar.TUESDAY:
                return Week.TUESDAY;
            case Calendar.WEDNESDAY:
                return Week.WEDNESDAY;
            case Calendar.THURSDAY:
                return Week.THURSDAY;
            case Calendar.FRIDAY:
                return Week.FRIDAY;
            case Calendar.SATURDAY:
                return Week.SATURDAY;
            default:
                return Week.SUNDAY;
        }
    }

    /**
     * 从 start 所在的日期到 end 所在的日期相隔的天数（按日历日计算，end 在前时为负数）
     */
    public static int daysBetween(Date end, Date start) {
        long endDay = startOfDay(end).getTimeInMillis();
        long startDay = startOfDay(start).getTimeInMillis();
        // Rounding absorbs days that are 23 or 25 hours long at daylight-saving changes: 23 hours
        // between two midnights is 0.958 days, which rounds to 1, where truncation would give 0.
        // Because times of day are removed first, 23:59 and 00:01 on the next day are 1 day apart.
        return (int) Math.round((endDay - startDay) / (double) MILLIS_PER_DAY);
    }

    /**
     * Uses the default time zone, so the day boundary, and with it the result of daysBetween,
     * depends on the device setting.
     */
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
