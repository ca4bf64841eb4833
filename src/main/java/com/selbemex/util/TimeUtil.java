/*
 * Formats how long ago an epoch-millisecond timestamp was, as Chinese UI text. It gives a
 * month-and-day date once a full day has passed, hours and minutes within a day, minutes within an
 * hour, or a just-updated message under a minute.
 */
package com.selbemex.util;

import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    public static String getLasttime(long lastTime)
    {
        String result = "";
        // A zero or negative gap, such as a timestamp in the future, leaves the result as an empty
        // string.
        long timems = System.currentTimeMillis() - lastTime;
        if (timems > 0)
        {
            long d = 1000*60*60*24, h = 1000*60*60, m = 1000*60;
            // Splits the gap into whole days, hours and minutes and drops the seconds; for example
            // 90,061,000 ms gives day 1, hour 1, min 1, and 59,000 ms gives all zeros.
            long day = timems / d;
            long hour = (timems - day*d) / h;
            long min = (timems - day*d - hour*h) / m;
            // "Just now" is shown only when days, hours and minutes are all zero.
            if (day > 0 || hour > 0 || min > 0)
            {
                if (day > 0 || hour > 0)
                {
                    // The calendar date is shown whenever the day part is non-zero.
                    if (day > 0)
                    {
                    	Date mdate=new Date(lastTime);
                        Calendar calendar=Calendar.getInstance();
                        calendar.setTime(mdate);
                        // Calendar.MONTH counts from 0, hence the +1; the year is not shown.
                        int month=calendar.get(Calendar.MONTH)+1;
                        int date=calendar.get(Calendar.DATE);
                        result = "上次更新时间: "+month+"月"+date+"日";
                    }
                    else
                    {
                        result = hour +"小时 "+min + "分钟前更新";
                    }
                }
                else
                {
                    result = min + "分钟前更新";
                }
            }
            else
            {
                result = "刚刚更新";
            }
        }
        return result;
    }

}
