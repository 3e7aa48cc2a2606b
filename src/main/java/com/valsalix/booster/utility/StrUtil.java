/*
 * Provides number parsing that returns a fallback value instead of throwing, plus short date
 * labels. Every parseInt overload funnels into parseLong, which returns the failover for null,
 * empty or unparsable text. formatShortDate picks a time or a month-and-day label by comparing
 * local day numbers.
 */
package com.valsalix.booster.utility;

import java.util.Calendar;

public final class StrUtil {
    public static int parseInt(String str) {
        return parseInt(str, 0);
    }

    public static int parseInt(Object o) {
        return parseInt(o == null ? null : o.toString(), 0);
    }

    public static int parseInt(Object o, int failover) {
        return o == null ? failover : o instanceof String ? parseInt(
                (String) o, failover) : parseInt(o.toString(), failover);
    }

    public static int parseInt(String str, int failover) {
        // The cast keeps the low 32 bits; e.g. "3000000000" becomes -1294967296.
        return (int) (parseLong(str, failover));
    }

    public static long parseLong(String str) {
        return parseLong(str, 0);
    }

    public static long parseLong(String str, long failover) {
        if (str == null || str.equals(""))
            return failover;
        long ret;
        try {
            str = str.trim();
            // " 1,234.56 " becomes "1234.56", and the fraction is cut off, giving 1234 with no
            // rounding ("-2.9" gives -2). A dot at index 0, as in ".5", keeps the whole string,
            // which fails to parse and returns failover.
            str = str.replaceAll(",", "");
            int i = str.indexOf(".");
            ret = Long.parseLong(i > 0 ? str.substring(0, i) : str);
        } catch (Exception e) {
            ret = failover;
        }
        return ret;
    }

    public static String formatShortDate(long ms) {
        Calendar todayCal = Calendar.getInstance();
        Calendar tagDate = Calendar.getInstance();
        tagDate.setTimeInMillis(ms);

        // Compares whole days since the epoch counted in local time. Today or a later day shows
        // the time as HH:MM, and an earlier day shows the abbreviated month and day.
        long offsetDays = (todayCal.getTimeInMillis() + todayCal.get(Calendar.ZONE_OFFSET) + todayCal.get(Calendar.DST_OFFSET)) / (1000L * 60 * 60 * 24)
                - (ms + tagDate.get(Calendar.ZONE_OFFSET) + tagDate.get(Calendar.DST_OFFSET)) / (1000L * 60 * 60 * 24);
        if (offsetDays <= 0) {
            // %tR gives 24-hour hours and minutes.
            return String.format("%tR", tagDate);
        } else {
            // Abbreviated month name followed by the two-digit day of the month.
            return String.format("%tb %td", tagDate, tagDate);
        }

    }
}
