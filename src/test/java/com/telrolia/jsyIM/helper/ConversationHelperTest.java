/*
 * Checks ConversationHelper.timeShow, which takes the current time first and the earlier time
 * second, on fixed times so the labels never depend on the day the tests run.
 */
package com.telrolia.jsyIM.helper;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class ConversationHelperTest {
    private final ConversationHelper helper = ConversationHelper.getInstance();

    private static long at(int day, int hour, int minute) {
        // Built in the default time zone, the zone both arguments use, so day boundaries line up.
        return new GregorianCalendar(2026, Calendar.DECEMBER, day, hour, minute).getTimeInMillis();
    }

    @Test
    public void labelsRecentTimesInMinutes() {
        assertEquals("刚刚", helper.timeShow(at(17, 10, 0), at(17, 10, 0) - 30000));
        // 09:57:30 is 150 seconds before 10:00 and shows as 2 minutes, so part-minutes are
        // dropped.
        assertEquals("2分钟前", helper.timeShow(at(17, 10, 0), at(17, 9, 57) + 30000));
    }

    @Test
    public void labelsSameDayByHalfAndOlderByDayOrDate() {
        assertEquals("上午08:00", helper.timeShow(at(17, 18, 0), at(17, 8, 0)));
        assertEquals("下午13:05", helper.timeShow(at(17, 18, 0), at(17, 13, 5)));
        assertEquals("昨天", helper.timeShow(at(17, 9, 0), at(16, 20, 0)));
        // 17 December 2026 is a Thursday: three days earlier is a Monday
        assertEquals("星期一", helper.timeShow(at(17, 9, 0), at(14, 9, 0)));
        assertEquals("26/12/01", helper.timeShow(at(17, 9, 0), at(1, 9, 0)));
    }

    @Test
    public void countsDaysAcrossTheYearEnd() {
        long newYear = new GregorianCalendar(2027, Calendar.JANUARY, 1, 2, 0).getTimeInMillis();
        // The two times are only four hours apart but fall on different calendar days and years,
        // so the label counts calendar days, not elapsed hours.
        assertEquals("昨天", helper.timeShow(newYear, at(31, 22, 0)));
        // 29 December 2026 is a Tuesday
        assertEquals("星期二", helper.timeShow(newYear, at(29, 9, 0)));
    }
}
