/*
 * Robolectric tests drive the meeting-room screens against TestServer, which wraps an okhttp
 * MockWebServer: the room list with its date picker, the reserve screen with its slot dialog, and
 * the list of the user's own reservations. Each test chains canned answers in the order the screen
 * will ask, then builds the activity. It takes each recorded request to check its path and
 * parameters, and waits for the UI to show the answer. In every answer the msg field carries the
 * payload as a JSON string, so inner quotes are escaped twice. A user is signed in before each
 * test, which gives the reserve screen its applicant name.
 */
package com.renrivio.zhonghangcai.ui.activity;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.netbean.TimeRangeBean;
import com.renrivio.zhonghangcai.view.ItemBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

/** Meeting rooms, reserving a room and my reservations. */
@RunWith(RobolectricTestRunner.class)
public class MeetingRoomTest {

    /**
     * Used both to queue answers and to take recorded requests; tests also read its inner server's
     * request count to prove that nothing was sent.
     */
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void signIn() {
        // User 7, named 张三, is what the reserve tests expect to see as the applicant.
        UserManager.getInstance().refreshUserInfo("{\"id\":7,\"name\":\"张三\",\"mobile\":\"13800001234\",\"type\":0}");
    }

    @Test
    public void roomListDatePickerAndRoomOpensReserve() throws Exception {
        server.answer("{\"flag\":true,\"msg\":\"[{\\\"roomId\\\":\\\"1\\\",\\\"roomName\\\":\\\"一号会议室\\\",\\\"status\\\":\\\"使用中\\\"},"
                + "{\\\"roomId\\\":\\\"2\\\",\\\"roomName\\\":\\\"二号会议室\\\",\\\"status\\\":\\\"空闲\\\"}]\"}");
        MeetingRoomActivity activity = Robolectric.buildActivity(MeetingRoomActivity.class).setup().get();
        // Building with setup() runs the whole lifecycle, so the room list request has already
        // been sent when the activity is returned.
        assertEquals("/business/meeting/roomList", server.take().getRequestUrl().encodedPath());
        RecyclerView list = activity.findViewById(R.id.rv_room_list);
        // The answer is handled off the main thread, so the test polls until both rooms are bound
        // rather than asserting at once.
        TestServer.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("一号会议室 - 使用中", ((TextView) row(list, 0).findViewById(R.id.tv_room_name)).getText().toString());
        ItemBar dateBar = activity.findViewById(R.id.ib_choose_meeting_time);
        // The date bar starts on today in ISO form, which matches LocalDate.toString().
        assertEquals(LocalDate.now().toString(), dateBar.getLeftText().toString());

        // The picker runs from now to seven days ahead; a day picked there is shown as yyyy-MM-dd.
        click(dateBar);
        Dialog picker = ShadowDialog.getLatestDialog();
        CalendarView calendar = picker.findViewById(R.id.cv_dialog_calendar);
        // A span of seven days in milliseconds is 7 × 86,400,000 = 604,800,000 between min and max
        // date.
        assertEquals(7L * 24 * 60 * 60 * 1000, calendar.getMaxDate() - calendar.getMinDate());
        LocalDate day = LocalDate.now().plusDays(3);
        // Robolectric cannot tap a day on the calendar, so the listener that CalendarView keeps
        // inside its delegate is read by reflection and called directly.
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(
                ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        // The listener takes a zero-based month, so LocalDate's one-based month is lowered by one.
        listener.onSelectedDayChange(calendar, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        click(picker.findViewById(R.id.btn_selectPositive));
        assertEquals(day.toString(), dateBar.getLeftText().toString());

        // Row 1 is the free room 二号会议室; its extras must carry the picked day, not today.
        click(row(list, 1));
        Intent reserve = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReserveActivity.class.getName(), reserve.getComponent().getClassName());
        assertEquals(day.toString(), reserve.getStringExtra("date"));
        assertEquals("二号会议室", reserve.getStringExtra("roomName"));
        assertEquals("2", reserve.getStringExtra("roomId"));

        TextView mine = activity.findViewById(R.id.title_bar_right);
        assertEquals("我的预订", mine.getText().toString());
        click(mine);
        assertEquals(MyReservationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A row that showed a room in use, bound again to a free room, takes the free room's colour.
        int free = ((TextView) row(list, 1).findViewById(R.id.tv_room_name)).getCurrentTextColor();
        // Rebinding the in-use row's holder to position 1 imitates recycling: if the adapter set
        // the colour only for rooms in use, the old colour would survive here.
        RecyclerView.ViewHolder used = list.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(used, 1);
        assertEquals(free, ((TextView) used.itemView.findViewById(R.id.tv_room_name)).getCurrentTextColor());
    }

    @Test
    public void reserveMarksOccupiedSlotsAndPostsChosenRange() throws Exception {
        // Two days ahead keeps the date inside the picker's range and away from today.
        String date = LocalDate.now().plusDays(2).toString();
        // 09:00-10:00 (quarter-hours 36-40) is taken: the slots ending 09:30 and 10:00.
        server.answer("{\"flag\":true,\"msg\":\"[{\\\"applicant\\\":\\\"李四\\\",\\\"startTime\\\":36,\\\"endTime\\\":40}]\"}")
                .answer("{\"flag\":true,\"msg\":\"\"}");
        ReserveActivity activity = openReserve(date);
        RecordedRequest detail = server.take();
        assertEquals("/business/meeting/roomDetail", detail.getRequestUrl().encodedPath());
        assertEquals("1", detail.getRequestUrl().queryParameter("roomId"));
        assertEquals(date, detail.getRequestUrl().queryParameter("date"));
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_applicant)).getText().toString());

        awaitMarked(activity);
        click(activity.findViewById(R.id.ib_reserve_time));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView slots = dialog.findViewById(R.id.rv_dialog_list);
        // Thirteen slots are listed; slot 1 is 09:00-09:30 and slot 3 is 10:00-10:30, so the slots
        // are half an hour and slot 0 starts at 08:30.
        assertEquals(13, slots.getAdapter().getItemCount());
        CheckBox taken = slotBox(slots, 1);
        assertEquals("09:00-09:30 (已被李四申请)", taken.getText().toString());
        // Slots 1 and 2 fall inside the taken quarter-hours 36 to 40 and are disabled; slots 0 and
        // 3 just outside them stay enabled.
        assertFalse(taken.isEnabled());
        assertTrue(slotBox(slots, 0).isEnabled());
        assertTrue(slotBox(slots, 3).isEnabled());

        // 10:00, then 11:00 fills the gap between them.
        click(row(slots, 3));
        // Slot 4 was never tapped; tapping the later end fills it, so the choice is always one
        // unbroken run.
        click(row(slots, 5));
        assertTrue(slotBox(slots, 4).isChecked());
        click(dialog.findViewById(R.id.btn_dialog_confirm));
        ItemBar time = activity.findViewById(R.id.ib_reserve_time);
        // The text runs from the start of the first checked slot to the end of the last: slot 3
        // starts at 10:00 and slot 5 ends at 11:30.
        assertEquals("10:00-11:30", time.getLeftText().toString());

        ((EditText) activity.findViewById(R.id.et_note)).setText("周会");
        click(activity.findViewById(R.id.btn_submit));
        RecordedRequest reserve = server.take();
        assertEquals("/business/meeting/reserve", reserve.getPath());
        // The body is form-encoded, so it is decoded before the date-time values with their spaces
        // and the note 周会 can be compared as plain text.
        String form = URLDecoder.decode(reserve.getBody().readUtf8(), "UTF-8");
        assertTrue(form, form.contains("roomId=1&start=" + date + " 10:00&end=" + date + " 11:30&note=周会"));
        TestServer.await(() -> "预定成功".equals(tipText()));
        // The screen closes only after a delay following the success tip, so the main looper clock
        // is moved on 1.5 seconds before isFinishing is checked.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reserveDialogRefusesGapsOverTakenSlotsAndAnEmptyChoice() throws Exception {
        server.answer("{\"flag\":true,\"msg\":\"[{\\\"applicant\\\":\\\"李四\\\",\\\"startTime\\\":36,\\\"endTime\\\":40}]\"}")
                .answer("{\"flag\":false,\"msg\":\"该时段已被预定\"}");
        ReserveActivity activity = openReserve(LocalDate.now().plusDays(1).toString());
        // The room detail request is taken so that the next take reaches the reserve request.
        server.take();
        awaitMarked(activity);
        click(activity.findViewById(R.id.btn_submit));
        assertEquals("未选择时间", tipText());
        // Only the room detail request has reached the server, so submitting with no time chosen
        // is refused before anything is posted.
        assertEquals(1, server.server.getRequestCount());
        click(activity.findViewById(R.id.ib_reserve_time));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView slots = dialog.findViewById(R.id.rv_dialog_list);

        click(dialog.findViewById(R.id.btn_dialog_confirm));
        assertEquals("未选择时间", tipText());
        // An empty choice leaves the dialog open, so the user can still pick.
        assertTrue(dialog.isShowing());

        click(row(slots, 1));
        // A tap on a disabled, taken slot leaves it unchecked.
        assertFalse(slotBox(slots, 1).isChecked());
        click(row(slots, 0));
        click(row(slots, 3));
        // Joining slot 0 to slot 3 would have to cover taken slots 1 and 2, so the second tap is
        // refused and the first choice kept.
        assertEquals("请选择连续的时间段", tipText());
        assertTrue(slotBox(slots, 0).isChecked());
        assertFalse(slotBox(slots, 3).isChecked());
        // Tapping inside a range drops its head through the tapped slot.
        click(row(slots, 0));
        click(row(slots, 3));
        click(row(slots, 6));
        click(row(slots, 4));
        assertFalse(slotBox(slots, 3).isChecked());
        assertFalse(slotBox(slots, 4).isChecked());
        assertTrue(slotBox(slots, 5).isChecked());
        click(dialog.findViewById(R.id.btn_dialog_confirm));
        // Slots 5 and 6 remain; the text shows slot 6 ends at 13:30, so slot 6 does not follow
        // slot 5 on the clock.
        assertEquals("11:00-13:30", ((ItemBar) activity.findViewById(R.id.ib_reserve_time)).getLeftText().toString());

        click(activity.findViewById(R.id.btn_submit));
        server.take();
        TestServer.await(() -> "该时段已被预定".equals(tipText()));
        // A refused reserve shows the server's msg and leaves the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void myReservationCancelsThroughConfirmAndDropsTheRow() throws Exception {
        server.answer("{\"flag\":true,\"msg\":\"[{\\\"id\\\":\\\"r1\\\",\\\"roomName\\\":\\\"一号会议室\\\",\\\"department\\\":\\\"信息部\\\",\\\"datetime\\\":\\\"2026-12-18 09:00-10:00\\\"},"
                + "{\\\"id\\\":\\\"r2\\\",\\\"roomName\\\":\\\"二号会议室\\\",\\\"department\\\":\\\"信息部\\\",\\\"datetime\\\":\\\"2026-12-19 13:00-14:00\\\"}]\"}")
                .answer("{\"flag\":true,\"msg\":\"\"}")
                .answer("{\"flag\":false,\"msg\":\"会议已开始\"}")
                .answer("{\"flag\":true,\"msg\":\"\"}");
        MyReservationActivity activity = Robolectric.buildActivity(MyReservationActivity.class).setup().get();
        assertEquals("/business/meeting/mine", server.take().getRequestUrl().encodedPath());
        RecyclerView list = activity.findViewById(R.id.rv_my_reservation);
        TestServer.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("2026-12-19 13:00-14:00", ((TextView) row(list, 1).findViewById(R.id.tv_item_room_time)).getText().toString());

        // Cancelling the second row first shows that the id sent comes from the tapped row, not
        // from the first one.
        cancel(list, 1);
        RecordedRequest cancel = server.take();
        assertEquals("/business/meeting/cancel", cancel.getPath());
        assertTrue(cancel.getBody().readUtf8().contains("id=r2"));
        TestServer.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("取消成功", tipText());
        assertEquals("一号会议室", ((TextView) row(list, 0).findViewById(R.id.tv_item_room_name)).getText().toString());

        // A refused cancel keeps the row; cancelling the last one shows the empty view.
        cancel(list, 0);
        server.take();
        TestServer.await(() -> "会议已开始".equals(tipText()));
        // The row stays because the server answered flag false.
        assertEquals(1, list.getAdapter().getItemCount());
        cancel(list, 0);
        assertTrue(server.take().getBody().readUtf8().contains("id=r1"));
        TestServer.await(() -> list.getAdapter().getItemCount() == 0);
        // Once the list is empty the status layout shows its empty text instead of rows.
        TextView status = activity.findViewById(R.id.sl_my_reservation).findViewById(R.id.loading_text);
        assertEquals("空空如也", status.getText().toString());
    }

    /**
     * Room 1 named 一号会议室 is fixed; only the date varies between tests.
     */
    private ReserveActivity openReserve(String date) {
        Intent intent = new Intent().putExtra("date", date).putExtra("roomName", "一号会议室").putExtra("roomId", "1");
        return Robolectric.buildActivity(ReserveActivity.class, intent).setup().get();
    }

    /**
     * Taps the row's cancel view, checks the confirm prompt and accepts it; the request is sent
     * only after the positive button.
     */
    private void cancel(RecyclerView list, int position) {
        click(row(list, position).findViewById(R.id.tv_cancel));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否取消该预定", ((TextView) confirm.findViewById(R.id.tv_dialog_content)).getText().toString());
        click(confirm.findViewById(R.id.btn_selectPositive));
    }

    /** Waits until the occupied slots of the room detail answer are marked (the dialog is not told). */
    private static void awaitMarked(ReserveActivity activity) {
        // The list read here is the one the activity keeps, so marks made on it later show through
        // this reference.
        List<TimeRangeBean> slots = ReflectionHelpers.getField(activity, "timeRangeBeans");
        // Entry 1 is 09:00-09:30, which the canned detail marks as taken; waiting for it keeps the
        // dialog from opening on unmarked slots.
        TestServer.await(() -> slots.get(1).isOccupied());
    }

    private static CheckBox slotBox(RecyclerView slots, int position) {
        // The check box is the row's first child; clicks still go to the row itself, as the tests
        // do.
        return (CheckBox) ((android.view.ViewGroup) row(slots, position)).getChildAt(0);
    }
}
