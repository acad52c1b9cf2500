/*
 * Static helpers the Robolectric tests share. Every click is followed by idling the main looper,
 * so work the click posted has run before the test looks. Dialog readers go through ShadowDialog's
 * record of shown dialogs. List helpers lay out or inflate rows so they exist to read and click.
 * Request helpers parse the MockWebServer recording that TestServer.take returns. Scanner, photo
 * and nickname helpers prepare input the app reads next.
 */
package com.renrivio.zhonghangcai;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.renrivio.zhonghangcai.ui.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

/** Helpers the tests share: clicks, typing, texts, dialogs, list rows, requests and photos. */
public final class Ui {

    private Ui() {
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view, then idles the main looper. */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** Clicks the view with this id in the activity, then idles the main looper. */
    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Clicks the view with this id in the dialog, then idles the main looper. */
    public static void click(Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    /** Types the text into the EditText with this id. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the TextView with this id below the parent. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id in the activity. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The tip message (R.id.tv_tip_message) of the latest dialog; null without such a dialog. */
    public static String tip() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // A missing dialog and a dialog without that view both give null rather than throwing.
        TextView message = latest == null ? null : latest.findViewById(R.id.tv_tip_message);
        return message == null ? null : message.getText().toString();
    }

    /** The text of the view with this id in the latest dialog; null unless that dialog shows it. */
    public static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Unlike tip, a latest dialog that has been dismissed counts as none, so its old message
        // is not reported.
        TextView view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The tip message of the latest dialog while that dialog shows; else null. */
    public static String tipText() {
        return dialogText(R.id.tv_tip_message);
    }

    /** Whether a wait dialog (R.id.tv_wait_message) still shows. */
    public static boolean waiting() {
        // Searches every dialog recorded so far, not only the latest, so a wait dialog that sits
        // under a later dialog still counts.
        return ShadowDialog.getShownDialogs().stream()
                .anyMatch(dialog -> dialog.isShowing() && dialog.findViewById(R.id.tv_wait_message) != null);
    }

    /** Clicks the positive button of the latest AlertDialog. */
    public static void confirm() {
        // The latest dialog must be an android.app.AlertDialog, or the cast throws
        // ClassCastException.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** Checks that the intent opens this screen. */
    public static void assertScreen(Class<?> screen, Intent intent) {
        // Compares class names because the intent holds only a ComponentName, not the class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Waits for this tip message, then forgets the dialogs shown so far. */
    public static void assertTip(String message) {
        TestServer.await(() -> message.equals(tip()));
        // After the reset tip() returns null until a new dialog shows, so a stale dialog cannot
        // satisfy the next assertTip with the same message.
        ShadowDialog.reset();
    }

    /** Row {@code position} of the list, laid out 1080 wide and tall enough for all its rows. */
    public static View row(RecyclerView list, int position) {
        // Until it is measured and laid out, the RecyclerView has no view holders. An exact 1080
        // by 20000 size lets it bind every row that fits in that height, so
        // findViewHolderForAdapterPosition is non-null for such positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Row {@code position} of the list, as its adapter makes it. */
    public static View row(ListView list, int position) {
        // Each call gets a new view from the adapter, because convertView is null. It is not the
        // row shown in the list, so changing it does not change the screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** Clicks item {@code position} of the list, then idles the main looper. */
    public static void rowClick(ListView list, int position) {
        // Calls the list's item click listener with that view, the position and id 0, without a
        // touch event.
        list.performItemClick(row(list, position), position, 0);
        idle();
    }

    /** Clicks row {@code position} of the menu (R.id.rv_menu_list) in the latest dialog. */
    public static void pickMenu(int position) {
        // Goes through row(RecyclerView), so the menu's rows exist even if the dialog was never
        // laid out.
        click(row((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_menu_list), position));
    }

    /** Clicks tab {@code position} of the home screen's navigation. */
    public static void clickTab(HomeActivity home, int position) {
        // getChildAt counts only child views already laid out, so the navigation must be laid out
        // and position 2 means its third child.
        click(((RecyclerView) home.findViewById(R.id.rv_home_navigation)).getChildAt(position));
    }

    /** Makes the scanner read this code, then clicks the button. */
    public static void scan(View button, String code) {
        // The result is set before the click, so the scan that the click starts reads this code.
        MPScan.setNextResult(code);
        click(button);
    }

    /** Makes the scanner read this code, then clicks the button with this id. */
    public static void scan(Activity activity, int id, String code) {
        scan(activity.findViewById(id), code);
    }

    /** The code of a scanned tag. */
    public static String tag(String id) {
        // For example, tag("T1") gives {"TAG_ID":"T1"}.
        return "{\"TAG_ID\":\"" + id + "\"}";
    }

    /** Builds the activity for the intent and sets it up. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The fields of the request's urlencoded body. */
    public static Map<String, String> form(RecordedRequest request) {
        Map<String, String> fields = new HashMap<>();
        // readUtf8 drains the recorded body, so form and expect cannot both read the same request.
        // Each pair is split at its first "=" only, so "a=b=c" maps a to "b=c".
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] field = pair.split("=", 2);
            // Decoding happens after splitting, so an encoded "&" or "=" inside a value stays in
            // that value. A pair without "=" has no field[1] and throws.
            fields.put(URLDecoder.decode(field[0], UTF_8), URLDecoder.decode(field[1], UTF_8));
        }
        return fields;
    }

    /** Takes the next request, checks its path and the "name=value" fields of its decoded body; returns "&body&". */
    public static String expect(TestServer server, String path, String... fields) throws InterruptedException {
        RecordedRequest request = server.take();
        assertEquals(path, request.getPath());
        // The whole body is decoded first and wrapped in "&" on both sides. For example,
        // "mobile=138&uid=x" becomes "&mobile=138&uid=x&", so "no=P-1" matches only a whole field
        // and not "no=P-10".
        String form = "&" + URLDecoder.decode(request.getBody().readUtf8(), UTF_8) + "&";
        for (String field : fields) {
            assertTrue(form, form.contains("&" + field + "&"));
        }
        return form;
    }

    /** Writes a small JPEG to the file, making its folder first. */
    public static File writePhoto(File file) throws IOException {
        // The result of mkdirs is not checked; if the folder still does not exist,
        // FileOutputStream throws.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // A blank 40 by 30 bitmap compressed at quality 90; try-with-resources closes the
            // stream even if compress fails.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The root views of the activity's windows, popups included. */
    public static List<View> windowViews(Activity activity) {
        // The window manager shadow lists every root view that was added to it, including popup
        // content that is not under the activity's decor view.
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** A tap on a link to the url, as a WebViewClient is asked about it. */
    public static WebResourceRequest link(String url) {
        // Only the URL varies. Main frame, no redirect, a user gesture and GET match a plain tap
        // on a link.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** Stores version A's user with only a nickname. */
    public static void storeNickname(String nickname) {
        UserManager user = UserManager.getInstance(RuntimeEnvironment.getApplication());
        user.nickname = nickname;
        // save() stores the nickname that was set on the shared instance, rather than only
        // changing the object in memory.
        user.save();
    }
}
