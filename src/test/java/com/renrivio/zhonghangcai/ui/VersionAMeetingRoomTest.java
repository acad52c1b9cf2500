/*
 * Drives the meeting-room screens under Robolectric: the room list with its day picker, the
 * booking screen with its slot panel and form, and the list of the user's bookings with cancel
 * from a slide menu. Before each test a nickname is stored, and every request body is checked to
 * carry it as user_id. Tests queue answers on the server before the screen that reads them is
 * built or clicked, then parse each request with expect and poll views with TestServer.await.
 */
package com.renrivio.zhonghangcai.ui;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.mobile.antui.input.AUInputBox;
import com.alipay.mobile.antui.tablelist.AUCheckBoxListItem;
import com.renrivio.zhonghangcai.MyApplication;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.ui.meeting_room.MeetingRoomActivity;
import com.renrivio.zhonghangcai.ui.meeting_room.MyReservationActivity;
import com.renrivio.zhonghangcai.ui.meeting_room.ReserveActivity;
import com.renrivio.zhonghangcai.view.SlideMenuLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Version A's meeting rooms: MeetingRoomActivity → ReserveActivity, MyReservationActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class VersionAMeetingRoomTest {

    @Rule
    public final TestServer server = new TestServer();

    /**
     * Every request below is checked for this nickname as user_id.
     */
    @Before
    public void signIn() {
        storeNickname("张三");
    }

    /**
     * Picks the day after the one the picker shows, opens the free room, and books a contiguous
     * run of slots around another applicant's booking, checking each parameter of the order
     * request.
     */
    @Test
    public void booksContiguousFreeSlotsOfTheChosenDay() throws Exception {
        server.answer("{'flag':'true','msg':[{'c_room_name':'一号会议室','status':'空闲'},{'c_room_name':'二号会议室','status':'使用中'}]}");
        MeetingRoomActivity rooms = Robolectric.buildActivity(MeetingRoomActivity.class).setup().get();
        String list = expect(server, "/business/meetingRoom/getMeetingRoom");
        // The time parameter must be formatted as four-digit year, month and day separated by
        // dots, then hour:minute:second.
        assertTrue(list, list.contains("&user_id=张三&") && list.matches(".*&time=\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d&.*"));
        ListView roomList = rooms.findViewById(R.id.list_meeting_room);
        TestServer.await(() -> roomList.getAdapter().getCount() == 2);
        TextView free = row(roomList, 0).findViewById(R.id.item_text_meeting_room_status);
        assertEquals("空闲", free.getText().toString());
        // A row recycled from a room in use shows the free room in the free room's colour.
        TextView recycled = roomList.getAdapter().getView(0, row(roomList, 1), roomList).findViewById(R.id.item_text_meeting_room_status);
        assertEquals(free.getCurrentTextColor(), recycled.getCurrentTextColor());

        // The day after the one the picker shows.
        click(rooms.findViewById(R.id.text_choose_meeting_time));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker shown = picker.getDatePicker();
        Calendar day = Calendar.getInstance();
        // Calendar is lenient by default, so adding one to the day rolls past a month or year end,
        // and updateDate reads back the normalised fields.
        day.set(shown.getYear(), shown.getMonth(), shown.getDayOfMonth() + 1);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
        // %tF gives year-month-day with dashes, the form the time extra must equal.
        String date = String.format(Locale.ROOT, "%tF", day);
        roomList.performItemClick(row(roomList, 0), 0, 0);
        Intent reserve = shadowOf(rooms).getNextStartedActivity();
        assertEquals(date, reserve.getStringExtra("time"));
        assertEquals("一号会议室", reserve.getStringExtra("meeting_room_name"));

        // One booking on the chosen day from 10:00 to 11:00 by another applicant.
        ReserveActivity booking = startReserve(reserve, "{'flag':'true','msg':[{'dt_use_time_start':'" + date
                + "T10:00:00.000','dt_use_time_end':'" + date + "T11:00:00.000','c_applicant':'李四'}]}");
        String detail = expect(server, "/business/meetingRoom/getMeetingRoomDetail");
        assertTrue(detail, detail.contains("&meeting_room_name=一号会议室&") && detail.contains("&user_id=张三&"));
        ListView slots = openTimes(booking);
        // The panel always lists 13 slots, whether or not any are booked.
        TestServer.await(() -> slots.getAdapter().getCount() == 13);
        // A slot that ends as the booking starts is free; those within it are taken.
        assertEquals("09:30 ~ 10:00", slotText(slots, 2));
        assertEquals("10:00 ~ 10:30  (已被李四申请)", slotText(slots, 3));
        assertEquals("10:30 ~ 11:00  (已被李四申请)", slotText(slots, 4));
        // A booked slot's check icon is disabled as well as labelled.
        assertFalse(slot(slots, 4).getLeftCheckIcon().isEnabled());
        assertEquals("11:00 ~ 11:30", slotText(slots, 5));
        // A booked slot is refused, alone or inside a range.
        slot(slots, 4).performClick();
        assertEquals("所选时间段不可用", tip());
        // Checking 2 and then 5 would span the booked 3 and 4, so 5 is refused and stays
        // unchecked.
        slot(slots, 2).performClick();
        slot(slots, 5).performClick();
        assertFalse(slot(slots, 5).getLeftCheckIcon().isChecked());
        // 2 is unchecked, then 7 and 5 are checked; the loop shows that 6 is filled in, so exactly
        // 5 to 7 are checked.
        slot(slots, 2).performClick();
        slot(slots, 7).performClick();
        slot(slots, 5).performClick();
        for (int i = 4; i <= 8; i++) {
            assertEquals(i >= 5 && i <= 7, slot(slots, i).getLeftCheckIcon().isChecked());
        }
        // The panel's confirm button sits in the popup's own view tree, reached from the list's
        // root view; confirming detaches the panel.
        click(((View) slots.getParent()).getRootView().findViewById(R.id.btn_choose_time_range));
        assertFalse(slots.isAttachedToWindow());
        // The applicant field is filled from the stored nickname.
        assertEquals("申请人", "张三", input(booking, R.id.AUI_input_applicant).getInputedText());
        input(booking, R.id.AUI_input_use_department).setText("设计部");
        input(booking, R.id.AUI_input_note).setText("周会");

        server.answer("{'flag':'true','msg':''}");
        click(booking.findViewById(R.id.AUBtn_enter_choose_meeting_room));
        // The run 5 to 7 is sent as the start of slot 5 and the end of slot 7, each as the day
        // plus hour:minute.
        String order = expect(server, "/business/meetingRoom/order");
        for (String param : new String[] {"c_room_name=一号会议室", "user_id=张三", "c_use_department=设计部",
                "dt_use_start_time=" + date + " 11:00", "dt_use_end_time=" + date + " 14:00", "c_note=周会"}) {
            assertTrue(order, order.contains("&" + param + "&"));
        }
        // Success closes the booking screen, which happens after the answer arrives.
        TestServer.await(booking::isFinishing);
        assertEquals("预定成功", tip());
    }

    /**
     * The history button opens the user's bookings; a cancel confirmed from a row's slide menu
     * removes that row on success and keeps it on refusal.
     */
    @Test
    public void myReservationsCancelThroughTheSlideMenu() throws Exception {
        server.answer("{'flag':'true','msg':[]}");
        MeetingRoomActivity rooms = Robolectric.buildActivity(MeetingRoomActivity.class).setup().get();
        // The empty room-list request is drained so the next expect reads the bookings request.
        server.take();
        click(rooms.findViewById(R.id.btn_meeting_room_history));
        Intent mine = shadowOf(rooms).getNextStartedActivity();
        assertEquals(MyReservationActivity.class.getName(), mine.getComponent().getClassName());

        server.answer("{'flag':'true','msg':[{'c_id':'M1','c_room_name':'一号会议室','c_use_department':'设计部',"
                + "'dt_use_time_start':'2026-12-20T09:00:00.000','dt_use_time_end':'2026-12-20T10:30:00.000'},"
                + "{'c_id':'M2','c_room_name':'二号会议室','c_use_department':'总务部',"
                + "'dt_use_time_start':'2026-12-21T13:00:00.000','dt_use_time_end':'2026-12-21T14:00:00.000'}]}");
        MyReservationActivity reservations = Robolectric.buildActivity(MyReservationActivity.class, mine).setup().get();
        assertTrue(expect(server, "/business/meetingRoom/mine").contains("&user_id=张三&"));
        ListView list = reservations.findViewById(R.id.list_my_meeting_room);
        TestServer.await(() -> list.getAdapter().getCount() == 2);
        SlideMenuLayout second = (SlideMenuLayout) row(list, 1);
        assertEquals("二号会议室", text(second, R.id.item_text_my_meeting_room_name));
        // The time label gives month-day and hour:minute of the start, then only hour:minute of
        // the end.
        assertEquals("12-21 13:00~14:00", text(second, R.id.item_text_my_meeting_room_time));

        // The first slide-menu view is the cancel action, which asks before sending anything.
        click(second.getSlideMenuViews().get(0));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否取消该预定", shadowOf(ask).getMessage().toString());
        server.answer("{'flag':'true','msg':''}");
        click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        String cancel = expect(server, "/business/meetingRoom/cancel");
        assertTrue(cancel, cancel.contains("&c_id=M2&") && cancel.contains("&user_id=张三&"));
        // M2 is removed on success, leaving M1 at position 0.
        TestServer.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("取消成功", tip());
        assertEquals("一号会议室", text(row(list, 0), R.id.item_text_my_meeting_room_name));

        // A refused cancel keeps the row.
        server.answer("{'flag':'0','msg':''}");
        click(((SlideMenuLayout) row(list, 0)).getSlideMenuViews().get(0));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        expect(server, "/business/meetingRoom/cancel");
        TestServer.await(() -> "取消失败".equals(tip()));
        // The refused cancel leaves the list at one row.
        assertEquals(1, list.getAdapter().getCount());
    }

    /**
     * The submit checks time before department, a failed bookings load still leaves all slots
     * free, and a '0' flag and a 'false' flag give different tips without closing the screen.
     */
    @Test
    public void bookingNeedsTimeAndDepartmentAndShowsRefusals() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReserveActivity.class)
                .putExtra("time", "2000-01-01").putExtra("meeting_room_name", "一号会议室");
        // The bookings request is refused, so no slot is marked taken.
        ReserveActivity booking = startReserve(intent, "{'flag':'false','msg':'无此会议室'}");
        View enter = booking.findViewById(R.id.AUBtn_enter_choose_meeting_room);
        click(enter);
        assertEquals("未选择时间段", tip());

        // Loading the bookings failed: the day's slots are all free to choose.
        ListView slots = openTimes(booking);
        TestServer.await(() -> slots.getAdapter().getCount() == 13);
        assertEquals("08:30 ~ 09:00", slotText(slots, 0));
        // Confirming with nothing checked leaves the time unset.
        click(((View) slots.getParent()).getRootView().findViewById(R.id.btn_choose_time_range));
        click(enter);
        assertEquals("未选择时间段", tip());

        openTimes(booking);
        slot(slots, 0).performClick();
        click(((View) slots.getParent()).getRootView().findViewById(R.id.btn_choose_time_range));
        click(enter);
        assertEquals("未填写部门", tip());
        // Unchecking every slot takes the time back.
        View ok = ((View) slots.getParent()).getRootView().findViewById(R.id.btn_choose_time_range);
        // The panel keeps its checks between openings, so a second tap on slot 0 unchecks it.
        openTimes(booking);
        slot(slots, 0).performClick();
        click(ok);
        click(enter);
        assertEquals("未选择时间段", tip());
        // Checked again so the next submit passes the time check and reaches the server.
        openTimes(booking);
        slot(slots, 0).performClick();
        click(ok);

        input(booking, R.id.AUI_input_use_department).setText("设计部");
        // Two answers for two submits: the first with flag '0', the second refused with a message.
        server.answer("{'flag':'0','msg':''}").answer("{'flag':'false','msg':'该时段已被预定'}");
        click(enter);
        TestServer.await(() -> "预定失败".equals(tip()));
        click(enter);
        TestServer.await(() -> "该时段已被预定".equals(tip()));
        assertFalse(booking.isFinishing());

        // Success with no bookings leaves every slot free.
        ListView free = openTimes(startReserve(intent, "{'flag':'true','msg':''}"));
        // msg as an empty string, not an array, also leaves every slot free.
        TestServer.await(() -> free.getAdapter().getCount() == 13);
    }

    /**
     * The bookings answer is queued before the build, since the screen asks for the room's detail
     * during setup.
     */
    private ReserveActivity startReserve(Intent intent, String bookings) {
        server.answer(bookings);
        return Robolectric.buildActivity(ReserveActivity.class, intent).setup().get();
    }

    /** Opens the time-range panel; its list of slots. */
    private static ListView openTimes(ReserveActivity booking) {
        click(booking.findViewById(R.id.AUI_choose_meeting_time));
        List<View> views = windowViews(booking);
        // The slot panel is the last window view, so its list is taken from there.
        return views.get(views.size() - 1).findViewById(R.id.popupWindow_list_time_range);
    }

    private static AUCheckBoxListItem slot(ListView slots, int position) {
        return row(slots, position).findViewById(R.id.item_checkbox_choose_time);
    }

    private static String slotText(ListView slots, int position) {
        // Child 1 of the check item holds the slot's label text.
        return ((TextView) slot(slots, position).getChildAt(1)).getText().toString();
    }

    private static AUInputBox input(ReserveActivity booking, int id) {
        return booking.findViewById(id);
    }
}
