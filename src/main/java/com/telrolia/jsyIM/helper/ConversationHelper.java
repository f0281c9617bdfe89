/*
 * Turns the gap between a later and an earlier epoch-millisecond time into a chat timestamp label,
 * served through one shared instance. timeShow picks the form by the size of the gap. Gaps over a
 * day become yesterday, a weekday name from week, or a yy/MM/dd date, decided by the calendar-day
 * count from dayDiff. Gaps over an hour become yesterday or a morning/afternoon HH:mm, and shorter
 * gaps become just now or a minute count.
 */
package com.telrolia.jsyIM.helper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ConversationHelper{
    private static ConversationHelper sInstance;

    static {
        sInstance = new ConversationHelper();
    }


    /**
     * The static block has already filled sInstance, so callers get that one instance; the null
     * branch would hand back a new one without storing it.
     */
    public static ConversationHelper getInstance() {
        return sInstance == null ? new ConversationHelper() : sInstance;
    }

    /**
     * timeA is the later time and timeB the earlier one. Minutes use integer division, so a gap of
     * 150000 ms gives 2 minutes ago and 59999 ms gives just now. If timeB is the later time the
     * gap is negative, falls to the last branch and, being below one minute, also gives just now.
     */
    public String timeShow(long timeA, long timeB){
        String date ="";
        DateFormat df=new SimpleDateFormat("yy/MM/dd");
        DateFormat df1=new SimpleDateFormat("HH:mm");

        //多于一天 日期
        if(timeA-timeB>24*3600*1000){
            //较晚时间
            Calendar c = Calendar.getInstance();
            //较早时间
            Calendar c1 = Calendar.getInstance();
            Date eDate = new Date(timeA);
            Date tDate= new Date(timeB);
            c.setTime(eDate);
            c1.setTime(tDate);
            // A calendar-day difference of 2 to 6 shows timeB's weekday; 7 or more shows its date.
            int days=dayDiff(c,c1);
            if(days>1 && days<7){
                date=week(c1.get(Calendar.DAY_OF_WEEK));
            }else if(Math.abs(days)>=7){
                date=df.format(c1.getTime());
            }else {
                // Reached when the calendar-day count is 1 even though over 24 hours passed, e.g.
                // 23:00 one day and 23:30 the next.
                date="昨天";
            }
        }
        else
            //少于一天
            if(timeA-timeB>60*60*1000){
                //较晚时间
                Calendar c = Calendar.getInstance();
                //较早时间
                Calendar c1 = Calendar.getInstance();
                Date eDate = new Date(timeA);
                Date tDate= new Date(timeB);
                c.setTime(eDate);
                c1.setTime(tDate);
                // Between one and twenty-four hours, crossing midnight still shows yesterday;
                // otherwise hour of day above 12 takes the afternoon prefix and 0 to 12 the
                // morning prefix.
                if(dayDiff(c,c1)==1){
                    date="昨天";
                }else if(c1.get(Calendar.HOUR_OF_DAY)>12)
                    date="下午"+df1.format(c1.getTime());
                else if(c1.get(Calendar.HOUR_OF_DAY)<=12)
                    date="上午"+df1.format(c1.getTime());
            }
            else
                //一小时内 刚刚或者多少分钟前
                if((timeA-timeB)/(60*1000)<1)
                    date="刚刚";
                else//一小时内
                    date=(timeA-timeB)/(60*1000) +"分钟前";
        return date;
    }

    /**
     * Counts calendar days as the day-of-year difference plus the full length of each year stepped
     * from earlier's year up to later's. For example, later on day 2 and earlier on day 364 of a
     * 365-day year gives 2 - 364 + 365 = 3. If earlier lies in a later year the loop is skipped
     * and the result can be negative.
     */
    private static int dayDiff(Calendar later, Calendar earlier){
        // Cloned because the loop advances the year, which would otherwise move the caller's
        // Calendar.
        Calendar t = (Calendar) earlier.clone();
        int days = later.get(Calendar.DAY_OF_YEAR) - t.get(Calendar.DAY_OF_YEAR);
        while (t.get(Calendar.YEAR) < later.get(Calendar.YEAR)) {
            days += t.getActualMaximum(Calendar.DAY_OF_YEAR);
            t.add(Calendar.YEAR, 1);
        }
        return days;
    }

    /**
     * Maps a Calendar.DAY_OF_WEEK value to its Chinese weekday name; any value outside SUNDAY to
     * SATURDAY yields an empty string.
     */
    public String week(int w){
        if(w==Calendar.SUNDAY)
            return "星期日";
        if(w==Calendar.MONDAY)
            return "星期一";
        if(w==Calendar.TUESDAY)
            return "星期二";
        if(w==Calendar.WEDNESDAY)
            return "星期三";
        if(w==Calendar.THURSDAY)
            return "星期四";
        if(w==Calendar.FRIDAY)
            return "星期五";
        if(w==Calendar.SATURDAY)
            return "星期六";
        return "";
    }
}
