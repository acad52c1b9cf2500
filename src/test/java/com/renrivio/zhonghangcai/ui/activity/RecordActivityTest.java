/*
 * Tests the attendance calendar screen. The screen requests one month of records, colours days by
 * their results, shows counts and the average hours, and displays a tapped day's punches. Tests
 * build the screen with open() and read the current date from the calendar itself. When the record
 * dates depend on today, the answer is given after the request is seen; otherwise it is queued
 * first. The month arrows send a request only for months not loaded successfully before, and the
 * request count confirms this cache.
 */
package com.renrivio.zhonghangcai.ui.activity;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.view.calendar.Calendar;
import com.renrivio.zhonghangcai.view.calendar.CalendarView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.YearMonth;

import okhttp3.HttpUrl;

/**
 * Attendance (nothing in version B starts RecordActivity; it is started directly). The calendar
 * opens on today's month, so the days used are counted from today.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    /**
     * BLUE is the colour of today's cell, and ORANGE that of a day whose record has a Late or
     * Early result.
     */
    private static final int BLUE = 0xFF409EFF;
    private static final int ORANGE = 0xFFE6A23C;

    @Rule
    public final TestServer server = new TestServer();

    private RecordActivity activity;
    private CalendarView calendar;

    private void open() {
        activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        calendar = activity.findViewById(R.id.calendarView);
    }

    /**
     * Builds one day's record. The minute digit of both punch times comes from day % 10, so
     * different days give different times, for example day 13 gives 08:53 and 18:03. The hours are
     * printed by %s, so 9 becomes 9.0.
     */
    private static String day(int year, int month, int day, String on, String off, double hours) {
        return String.format("{\"date\":\"%d-%02d-%02d\",\"workHours\":%s,\"onDutyTime\":\"08:5%d\",\"onDutyAddress\":\"一号楼\","
                + "\"onDutyResult\":\"%s\",\"offDutyTime\":\"18:0%d\",\"offDutyAddress\":\"二号楼\",\"offDutyResult\":\"%s\"}",
                year, month, day, hours, day % 10, on, day % 10, off);
    }

    /**
     * Wraps the days in a successful answer. With no days it gives an empty msg array.
     */
    private static String records(String... days) {
        return "{\"flag\":true,\"msg\":[" + String.join(",", days) + "]}";
    }

    /**
     * The month parameter is compared unpadded, so March must be sent as 3.
     */
    private void nextRequest(int year, int month) throws InterruptedException {
        HttpUrl url = server.take().getRequestUrl();
        assertEquals("/dingtalk/getRecordLog", url.encodedPath());
        assertEquals(String.valueOf(year), url.queryParameter("year"));
        assertEquals(String.valueOf(month), url.queryParameter("month"));
    }

    /** The calendar cell of this day of the shown month. */
    private TextView cell(int day) {
        return cell(calendar, day);
    }

    /**
     * Searches depth-first for the view tagged with this day's Calendar. It returns null when the
     * shown month has no such day.
     */
    private static TextView cell(View view, int day) {
        if (view.getTag() instanceof Calendar && ((Calendar) view.getTag()).getDay() == day) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = cell(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the header arrow: -1 the month before, +1 the month after. */
    private void changeMonth(int step) {
        // The header's child at index 0 is the previous-month arrow and the one at index 2 is the
        // next-month arrow.
        ViewGroup header = (ViewGroup) calendar.getChildAt(0);
        click(header.getChildAt(step < 0 ? 0 : 2));
    }

    @Test
    public void marksTheMonthShowsADaysPunchesAndLoadsOtherMonths() throws Exception {
        open();
        int year = calendar.getCurYear(), month = calendar.getCurMonth(), today = calendar.getCurDay();
        // Gives a value from 1 to 28, so today 28 gives 1 and today 5 gives 6.
        int other = today % 28 + 1; // never today's day number, and present in every month
        // The server is answered once the screen has asked (the days depend on today).
        nextRequest(year, month);
        server.answer(records(day(year, month, today, "Normal", "Normal", 9), day(year, month, other, "Late", "Early", 7)));
        TestServer.await(() -> cell(today).getCurrentTextColor() == BLUE);
        assertEquals(ORANGE, cell(other).getCurrentTextColor());
        // The average of the two days' hours: (9 + 7) / 2 = 8.0.
        assertEquals("8.0", text(R.id.tv_work_hours));
        assertEquals("1", text(R.id.tv_late_num));
        // Late counts from the on-duty result, early from the off-duty one.
        assertEquals("1", text(R.id.tv_early_num));
        // Today's punches are shown on arrival.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_record_status).getVisibility());
        assertTrue(text(R.id.tv_on_duty).startsWith("上班 08:5" + today % 10));
        assertTrue(text(R.id.tv_off_duty).contains("二号楼"));

        // The month before is asked for and marked; a tapped day shows its punches, an empty day none.
        changeMonth(-1);
        // January wraps to December of the year before.
        int prevYear = month == 1 ? year - 1 : year, prevMonth = month == 1 ? 12 : month - 1;
        assertEquals("每日记录 " + prevMonth + "月", text(R.id.tv_record_month_tip));
        nextRequest(prevYear, prevMonth);
        server.answer(records(day(prevYear, prevMonth, other, "Early", "Normal", 6)));
        // The on-duty result Early is enough to turn the day orange.
        TestServer.await(() -> cell(other).getCurrentTextColor() == ORANGE);
        cell(other).performClick();
        assertTrue(text(R.id.tv_on_duty).startsWith("上班 08:5" + other % 10));
        // That day has no record in this month, so the punch panel is hidden.
        cell(other % 28 + 1).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_record_status).getVisibility());

        // A month already loaded is not asked for again.
        changeMonth(1);
        // Today keeps its mark, and only two requests in total show that the current month was
        // served from memory.
        assertEquals(BLUE, cell(today).getCurrentTextColor());
        assertEquals(2, server.server.getRequestCount());
    }

    @Test
    public void onlyTodaysOwnDateHasTheTodayMark() throws Exception {
        // Queued before open because an empty answer does not depend on today's date.
        server.answer(records());
        open();
        int today = calendar.getCurDay();
        TestServer.await(() -> tipText() == null);
        // A month without records averages no hours.
        assertEquals(".0", text(R.id.tv_work_hours));
        // Back to the nearest month with today's day number: a late day there is orange.
        YearMonth shown = YearMonth.of(calendar.getCurYear(), calendar.getCurMonth());
        // Steps back one month at a time, queueing one record per month, until a month is long
        // enough to hold today's day number. For example, today being the 31st in March skips
        // February and stops at January.
        do {
            shown = shown.minusMonths(1);
            server.answer(records(day(shown.getYear(), shown.getMonthValue(), today, "Late", "Normal", 8)));
            changeMonth(-1);
            TestServer.await(() -> tipText() == null);
        } while (shown.lengthOfMonth() < today);
        assertEquals(ORANGE, cell(today).getCurrentTextColor());
    }

    @Test
    public void aFailedMonthShowsWhyAndIsAskedForAgain() throws Exception {
        // A refusal shows its msg as the tip and is not kept as a loaded month.
        server.answer("{\"flag\":false,\"msg\":\"考勤服务不可用\"}");
        open();
        TestServer.await(() -> tip().equals("考勤服务不可用"));
        nextRequest(calendar.getCurYear(), calendar.getCurMonth());
        // One answer is for the previous month and one for the current month, which is asked for
        // again because it failed.
        server.answer(records()).answer(records());
        changeMonth(-1);
        // getCurYear and getCurMonth stay on today's date after paging, so the previous month is
        // worked out here.
        nextRequest(calendar.getCurMonth() == 1 ? calendar.getCurYear() - 1 : calendar.getCurYear(),
                calendar.getCurMonth() == 1 ? 12 : calendar.getCurMonth() - 1);
        changeMonth(1);
        // Unlike the loaded month in the first test, the failed month is requested again.
        nextRequest(calendar.getCurYear(), calendar.getCurMonth());
    }
}
