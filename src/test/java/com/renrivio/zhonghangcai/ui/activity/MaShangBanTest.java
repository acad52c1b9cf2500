/*
 * End-to-end Robolectric tests for the appearance check, quality check and warehouse entry flows
 * against a mock server whose dispatcher setUp installs. The dispatcher turns each request into a
 * key, answers with the body registered in answers (404 if none) and records the key, data and
 * sessionId in received. A test registers replies up front, drives the screens, and then checks
 * what was sent with count, sent and queryOf. Reply bodies come from small JSON builders (v, rec,
 * records, receipt, part, process). Results between screens are passed by hand with child and
 * returnResult.
 */
package com.renrivio.zhonghangcai.ui.activity;

import static com.renrivio.zhonghangcai.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.TestServer;
import com.renrivio.zhonghangcai.Ui;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.util.MmkvUtil;
import com.renrivio.zhonghangcai.util.SystemUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** 码上办: appearance check, quality check and warehouse entry through LiveBOS. */
@RunWith(RobolectricTestRunner.class)
public class MaShangBanTest {

    /**
     * Supplies the MockWebServer whose dispatcher setUp replaces.
     */
    @Rule
    public final TestServer server = new TestServer();

    /**
     * Captures the first objectName or bizProcessName value in requestData, which becomes the
     * middle part of an answer key.
     */
    private static final Pattern NAME = Pattern.compile("\"(?:objectName|bizProcessName)\":\"([^\"]+)\"");
    /**
     * Captures an uppercase operate value such as ADD, UPDATE or DELETE, the optional last part of
     * the key.
     */
    private static final Pattern OPERATE = Pattern.compile("\"operate\":\"([A-Z]+)\"");
    /**
     * The smallest success reply, for commits whose reply data the screens don't need.
     */
    private static final String OK = "{\"success\":true}";
    /**
     * Bytes the imitated camera writes as each photo; assertPhoto compares the uploaded base64
     * with their encoding.
     */
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0, (byte) 0xFF, (byte) 0xD9};

    /** Answers by path, or for LiveBOS by "<endpoint> <objectName|bizProcessName>[ <operate>]". */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /** Each request received: {key, requestData or query, sessionId}. */
    private final List<String[]> received = new CopyOnWriteArrayList<>();

    /**
     * Signs in a user with bsId b1 and answers the session request with S1, so sent can insist
     * every data call carries session id S1.
     */
    @Before
    public void setUp() throws Exception {
        UserManager.getInstance().refreshUserInfo("{\"id\":7,\"name\":\"张三\",\"mobile\":\"13800001234\",\"email\":\"\","
                + "\"company\":\"\",\"avatar\":\"\",\"type\":0,\"bsId\":\"b1\"}");
        answers.put("/business/sso/bs", "{\"flag\":true,\"msg\":\"S1\"}");
        server.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                // The body is read once here, because both requestData and sessionId are taken
                // from the same form text.
                String form = request.getBody().readUtf8();
                String data = field(form, "requestData");
                // Requests without requestData, such as the session and shelf lookups, are keyed
                // by their full path. Others are keyed by their last path segment plus name and
                // operate. For example, a commit.action path with objectName
                // CV_IM_AttachAirMaterials and operate ADD gives "commit.action
                // CV_IM_AttachAirMaterials ADD".
                String key = path;
                if (data != null) {
                    Matcher name = NAME.matcher(data);
                    Matcher operate = OPERATE.matcher(data);
                    key = path.substring(path.lastIndexOf('/') + 1) + " " + (name.find() ? name.group(1) : "")
                            + (operate.find() ? " " + operate.group(1) : "");
                }
                // Records the requestData, or for path-keyed requests the URL query, next to the
                // sessionId form field, which is null when absent.
                received.add(new String[]{key, data != null ? data : request.getRequestUrl().query(), field(form, "sessionId")});
                String body = answers.get(key);
                // Keys with no registered answer get 404, so every call a flow needs must be
                // registered before the screen is opened.
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
    }

    /**
     * Returns the URL-decoded value of the first name=value pair in a form body, or null when no
     * pair starts with name followed by "=". Matching the "=" keeps a longer field name from
     * matching.
     */
    private static String field(String form, String name) {
        for (String pair : form.split("&")) {
            if (pair.startsWith(name + "=")) {
                try {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                } catch (Exception e) {
                    // A decoding failure becomes a test failure rather than a missing field.
                    throw new AssertionError(e);
                }
            }
        }
        return null;
    }

    // ---- server answers ----

    private static String v(String column, String value) {
        // One column in the reply's format with value and displayValue both set, e.g. v("ID",
        // "A1") gives "ID":{"value":"A1","displayValue":"A1"}.
        return "\"" + column + "\":{\"value\":\"" + value + "\",\"displayValue\":\"" + value + "\"}";
    }

    private static String rec(String... columns) {
        return "{" + String.join(",", columns) + "}";
    }

    private static String records(String... records) {
        // Wraps records as a successful list reply under data.formatRecords; called with no
        // records it gives the empty list that the list screens show as their empty state.
        return "{\"success\":true,\"data\":{\"formatRecords\":[" + String.join(",", records) + "]}}";
    }

    private static String receipt(String id) {
        // A receipt row with the columns the list rows display; its id is what the register and
        // test calls send as Pids when the row is opened.
        return rec(v("ID", id), v("FSourceNo", "SO-1"), v("FWaybillNo", "WB-1"), v("FWarehouseID", "一号库"), v("FFinancialOrg", "华东公司"));
    }

    private static String part(String... extra) {
        // A part row with ID P1, part number, quantity and the two attachment UUIDs that
        // assertPhoto expects back; extra columns are appended, as FStatus is for rotables.
        String columns = String.join(",", v("ID", "P1"), v("FPartNo", "PN-1"), v("FQuantity", "3"),
                v("FAttachUUID", "AT-1"), v("FPartNoAttachUUID", "PA-1"));
        return "{" + columns + (extra.length > 0 ? "," + String.join(",", extra) : "") + "}";
    }

    private static String process(int result, String message) {
        // An execProcess reply: result 1 with a message such as R1 carries the staging id that
        // later calls use, and result 0 makes the message the error tip.
        return "{\"result\":" + result + ",\"message\":\"" + message + "\"}";
    }

    // ---- what the server received ----

    private int count(String key) {
        // Counts requests recorded under exactly this key; a count of zero shows that a check
        // stopped a screen before it sent anything.
        int n = 0;
        for (String[] request : received) {
            if (request[0].equals(key)) {
                n++;
            }
        }
        return n;
    }

    /** The last requestData sent under this key, parsed (so it must be valid JSON). */
    private JSONObject sent(String key) throws Exception {
        // Waits for at least one matching request, because calls complete off the test thread,
        // then keeps the last one so that a retried submit is the one parsed.
        TestServer.await(() -> count(key) > 0);
        String[] last = null;
        for (String[] request : received) {
            if (request[0].equals(key)) {
                last = request;
            }
        }
        // Every request read through sent must carry session id S1, either from setUp's session
        // reply or from the sessionId extra passed to a screen.
        assertEquals("S1", last[2]);
        return new JSONObject(last[1]);
    }

    /** Checks that the request is made as the signed-in user (bsId "b1"), as caller and PUser. */
    private static JSONObject asUser(JSONObject data) throws Exception {
        assertEquals("b1", data.getString("caller"));
        // With b1 as the fallback, requests without PUser pass, while a PUser for another user
        // still fails.
        assertEquals("b1", data.getJSONObject("params").optString("PUser", "b1"));
        return data;
    }

    private static JSONObject column(JSONObject data, String name) throws Exception {
        // Walks objectFormData.columnMaps to the named column, where commit requests put their
        // values.
        return data.getJSONObject("objectFormData").getJSONObject("columnMaps").getJSONObject(name);
    }

    // ---- screens ----

    /** Starts MaShangBan, taps a menu entry and opens the list it starts. */
    private static <T extends Activity> T fromMenu(int entry, Class<T> list) {
        // The menu screen is opened with an empty intent; the entry's click must start the
        // expected list class, and its intent is used to open that list.
        MaShangBanActivity menu = open(MaShangBanActivity.class, new Intent());
        menu.findViewById(entry).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(list.getName(), next.getComponent().getClassName());
        return open(list, next);
    }

    private static View row(Activity activity, int listId, int position) {
        return Ui.row((RecyclerView) activity.findViewById(listId), position);
    }

    private static int rows(Activity activity, int listId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(listId)).getAdapter();
        return adapter.getItemCount();
    }

    private static void awaitRows(Activity activity, int listId, int n) {
        // Rows arrive from server replies, so the row count is polled until it matches instead of
        // being read once.
        TestServer.await(() -> rows(activity, listId) == n);
    }

    private static void submit(Activity activity) {
        // Submit on these screens is the title bar's right button.
        click(activity, R.id.title_bar_right);
    }

    private static void awaitTip(String message) {
        // Waits until the latest dialog is the tip dialog showing this message; the null checks
        // cover the time before any dialog exists and the time another dialog is the latest.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_message) != null && message.equals(tip()));
    }

    /** Text the StatusLayout shows. */
    private static String status(Activity activity) {
        // Reads the loading text view inside the content root, where the status layout puts its
        // empty and error messages.
        return text(activity.findViewById(android.R.id.content), R.id.loading_text);
    }

    /** Opens the screen this one started for a result. */
    private static <T extends Activity> T child(Activity parent, Class<T> type) {
        // Fails unless the next intent started for a result targets this class. It then opens the
        // child with that intent so that returnResult can answer against it.
        ShadowActivity.IntentForResult next = shadowOf(parent).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        return open(type, next.intent);
    }

    /** Hands the result the child screen set back to the screen that started it. */
    private static void returnResult(Activity parent, Activity child) {
        ShadowActivity shadow = shadowOf(child);
        // Delivers the child's own result code and data, then idles so the parent can update its
        // row.
        shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    /** Lets the success tip's 1500 ms callback run. */
    private static void afterTip() {
        // Runs the main looper 1500 ms ahead; screens that finish after success are checked with
        // isFinishing only after this.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
    }

    /** Takes a photo with this button: the camera writes a small JPEG to EXTRA_OUTPUT and answers RESULT_OK. */
    private static File takePhoto(Activity activity, int button) throws Exception {
        // With CAMERA granted first, the button starts the capture intent instead of requesting
        // the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(activity, button);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written under the external Pictures directory, named by the last segment of
        // EXTRA_OUTPUT, before RESULT_OK is reported.
        File photo = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        Files.write(photo.toPath(), JPEG);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Idling lets the screen handle the result and start its upload.
        idle();
        return photo;
    }

    private static void assertPhoto(JSONObject upload, File photo, String category) throws Exception {
        // Checks the first uploaded document's file name and base64 content, the category code the
        // caller expects for that button, and the two UUIDs from part()'s columns.
        JSONObject document = column(upload, "FAttach").getJSONArray("documents").getJSONObject(0);
        assertEquals(photo.getName(), document.getString("fileName"));
        assertEquals(Base64.encodeToString(JPEG, Base64.NO_WRAP), document.getString("base64File"));
        assertEquals(category, column(upload, "FCategory").getString("value"));
        assertEquals("AT-1", column(upload, "FBillAttachUUID").getString("value"));
        assertEquals("PA-1", column(upload, "FPartNoUUIDAirCargo").getString("value"));
    }

    // ---- jobs ----

    @Test
    public void consumablesAppearanceCheckIsSavedAndAudited() throws Exception {
        // Replies for the whole flow: the receipt list, registering it as staging record R1, that
        // record's parts, the UPDATE commit and the audit.
        answers.put("list.action CV_AM_WarehouseManage_AppeaCheck", records(receipt("A1")));
        answers.put("execProcess CV_AM_WarehouseManage_AppeaCheck_MRegister", process(1, "R1"));
        answers.put("list.action CT_IM_AppeaCheckList_Staging_Details", records(part()));
        answers.put("commit.action CV_IM_AppeaCheckList_Staging UPDATE", OK);
        answers.put("execProcess CT_IM_AppeaCheckList_Staging_MAudit", process(1, ""));

        AppearCheckListActivity list = fromMenu(R.id.ib_consumables_appear_check, AppearCheckListActivity.class);
        awaitRows(list, R.id.rv_appear_check_list, 1);
        // The list request is made as user b1.
        assertEquals("b1", sent("list.action CV_AM_WarehouseManage_AppeaCheck").getJSONObject("params").getString("PUser"));
        // The session id is cached under bs_session_id followed by the bsId, as time,id.
        assertTrue(MmkvUtil.getString("bs_session_idb1").endsWith(",S1"));
        View receiptRow = row(list, R.id.rv_appear_check_list, 0);
        assertEquals("SO-1", text(receiptRow, R.id.tv_source_no));
        assertEquals("华东公司", text(receiptRow, R.id.tv_company));
        receiptRow.performClick();

        AppearCheckActivity check = open(AppearCheckActivity.class, shadowOf(list).getNextStartedActivity());
        awaitRows(check, R.id.rv_appear_check_part_list, 1);
        JSONObject register = sent("execProcess CV_AM_WarehouseManage_AppeaCheck_MRegister");
        assertEquals("A1", register.getJSONObject("params").getString("Pids"));
        // The part list is filtered by the staging id R1 that the register call returned.
        assertTrue(sent("list.action CT_IM_AppeaCheckList_Staging_Details").getString("condition").endsWith("=R1"));
        View partRow = row(check, R.id.rv_appear_check_part_list, 0);
        assertEquals("PN-1", text(partRow, R.id.tv_part_no));
        partRow.performClick();
        // A consumables part row starts no screen; quantity, status and difference are entered on
        // this screen.
        assertNull(shadowOf(check).getNextStartedActivity());

        type(check, R.id.et_quantity, "3");
        click(check, R.id.ib_receive_status);
        // The status menu's entry at position 2 is sent as FReceiptStatus 2; a later test picks
        // position 1 and gets 1.
        pickMenu(2);
        click(check, R.id.rb_appear_diff_y);
        // The quotes in the typed text check escaping, since sent parses the request as JSON.
        type(check, R.id.et_diff, "外箱\"破损\"");
        submit(check);
        awaitTip("提交成功");
        JSONObject update = asUser(sent("commit.action CV_IM_AppeaCheckList_Staging UPDATE"));
        assertEquals("R1", update.getJSONObject("params").getString("ID"));
        assertEquals("3", column(update, "FQuantity").getString("value"));
        // Ticking appearance difference yes sends FIsAppeaDiff 1, while the untouched quantity
        // difference is sent as 0.
        assertEquals("1", column(update, "FIsAppeaDiff").getString("value"));
        assertEquals("0", column(update, "FIsQuantityDiffe").getString("value"));
        assertEquals("2", column(update, "FReceiptStatus").getString("value"));
        assertEquals("外箱\"破损\"", column(update, "FDifferencrExplanation").getString("value"));
        assertFalse(update.getJSONObject("objectFormData").getJSONObject("columnMaps").has("FRemark"));
        // The audit comes after the update and sends the same staging id, this time as PID.
        assertEquals("R1", asUser(sent("execProcess CT_IM_AppeaCheckList_Staging_MAudit")).getJSONObject("params").getString("PID"));
        afterTip();
        assertTrue(check.isFinishing());
    }

    @Test
    public void rotablesAppearanceCheckTakesUploadsAndDeletesPackagePhotos() throws Exception {
        // Rotables use their own list object; the ADD reply gives the new attachment's UUID U-1,
        // which the delete must send back.
        answers.put("list.action CVO_AM_WarehouseManage_UnAppeaCheck", records(receipt("A2")));
        answers.put("execProcess CV_AM_WarehouseManage_AppeaCheck_MRegister", process(1, "R2"));
        answers.put("list.action CT_IM_AppeaCheckList_Staging_Details", records(part()));
        answers.put("commit.action CV_IM_AttachAirMaterials ADD", "{\"success\":true,\"data\":\"U-1\"}");
        answers.put("commit.action CV_IM_AttachAirMaterials DELETE", OK);

        AppearCheckListActivity list = fromMenu(R.id.ib_rotables_appear_check, AppearCheckListActivity.class);
        awaitRows(list, R.id.rv_appear_check_list, 1);
        row(list, R.id.rv_appear_check_list, 0).performClick();
        AppearCheckActivity check = open(AppearCheckActivity.class, shadowOf(list).getNextStartedActivity());
        awaitRows(check, R.id.rv_appear_check_part_list, 1);
        // For rotables the part row starts a separate photo screen.
        row(check, R.id.rv_appear_check_part_list, 0).performClick();

        AppearCheckRotablesPartActivity photos = open(AppearCheckRotablesPartActivity.class, shadowOf(check).getNextStartedActivity());
        File photo = takePhoto(photos, R.id.ib_package_photo);
        awaitRows(photos, R.id.rv_attach, 1);
        // The package photo uploads as b1 at once and shows as a row named after the file.
        assertPhoto(asUser(sent("commit.action CV_IM_AttachAirMaterials ADD")), photo, "21");
        assertEquals("上传成功", tip());
        View attach = row(photos, R.id.rv_attach, 0);
        assertEquals(photo.getName(), text(attach, R.id.tv_attach));

        attach.findViewById(R.id.tv_delete).performClick();
        awaitRows(photos, R.id.rv_attach, 0);
        // Deleting the row sends the UUID from the upload reply and removes the row.
        assertEquals("U-1", asUser(sent("commit.action CV_IM_AttachAirMaterials DELETE")).getJSONObject("params").getString("UUID"));
        assertEquals("删除成功", tip());
    }

    @Test
    public void consumablesQualityCheckWithPhotosThenReceiptSubmitted() throws Exception {
        answers.put("list.action CV_AM_WarehouseManage_QualityCheck", records(receipt("Q1")));
        answers.put("execProcess CV_AM_WarehouseManage_QualityCheck_MTest", process(1, "R3"));
        answers.put("list.action CV_IM_AnalysisCertificate_StockStay", records(part()));
        answers.put("commit.action CV_IM_AttachAirMaterials ADD", "{\"success\":true,\"data\":\"U-2\"}");
        answers.put("commit.action CV_IM_AnalysisCertificate_StockStay UPDATE", OK);
        answers.put("execProcess CT_IM_QualityCheckListApp_Staging_MAudit", process(1, ""));

        QualityCheckListActivity list = fromMenu(R.id.ib_quality_check, QualityCheckListActivity.class);
        awaitRows(list, R.id.rv_quality_check_list, 1);
        row(list, R.id.rv_quality_check_list, 0).performClick();
        QualityCheckPartListActivity parts = open(QualityCheckPartListActivity.class, shadowOf(list).getNextStartedActivity());
        awaitRows(parts, R.id.rv_quality_check_part_list, 1);
        // The test call sends the receipt id Q1 as Pids, and the R3 it returns is the PID used to
        // list the parts.
        assertEquals("Q1", asUser(sent("execProcess CV_AM_WarehouseManage_QualityCheck_MTest")).getJSONObject("params").getString("Pids"));
        assertEquals("R3", asUser(sent("list.action CV_IM_AnalysisCertificate_StockStay")).getJSONObject("params").getString("PID"));
        View partRow = row(parts, R.id.rv_quality_check_part_list, 0);
        // Rows start out as not yet filled in, and change once their child screen returns a
        // result.
        assertEquals("待填报", text(partRow, R.id.tv_status));
        partRow.performClick();

        // The part row starts QualityCheckActivity for a result with the part number already
        // filled in.
        QualityCheckActivity check = child(parts, QualityCheckActivity.class);
        assertEquals("PN-1", ((EditText) check.findViewById(R.id.et_received_part_no)).getText().toString());
        File photo = takePhoto(check, R.id.ib_part_photo);
        awaitRows(check, R.id.rv_attach, 1);
        assertPhoto(sent("commit.action CV_IM_AttachAirMaterials ADD"), photo, "12");
        type(check, R.id.et_received_quantity, "3");
        click(check, R.id.rb_appear_diff_n);
        submit(check);
        awaitTip("提交成功");
        JSONObject update = sent("commit.action CV_IM_AnalysisCertificate_StockStay UPDATE");
        assertEquals("P1", update.getJSONObject("params").getString("ID"));
        assertEquals("PN-1", column(update, "FReceivedPartNoTxt").getString("value"));
        assertEquals("3", column(update, "FCheckedQuantity").getString("value"));
        // Choosing no difference sends FInspectResult 0.
        assertEquals("0", column(update, "FInspectResult").getString("value"));
        afterTip();
        assertTrue(check.isFinishing());
        returnResult(parts, check);
        assertEquals("已填报", text(row(parts, R.id.rv_quality_check_part_list, 0), R.id.tv_status));

        // With every part filled in, submitting the list audits staging record R3 and finishes the
        // list after the tip.
        submit(parts);
        awaitTip("提交成功");
        assertEquals("R3", asUser(sent("execProcess CT_IM_QualityCheckListApp_Staging_MAudit")).getJSONObject("params").getString("PID"));
        afterTip();
        assertTrue(parts.isFinishing());
    }

    @Test
    public void rotablesQualityCheckWithTemplateIndicatorsAndLifeData() throws Exception {
        answers.put("list.action CVO_AM_WarehouseManage_UnQualityCheckList", records(receipt("Q2")));
        answers.put("execProcess CV_AM_WarehouseManage_QualityCheck_MTest", process(1, "R4"));
        // The part carries FStatus OH, which the update later sends back as FStatusText.
        answers.put("list.action CV_IM_AnalysisCertificate", records(part(v("FStatus", "OH"))));
        answers.put("list.action CT_IM_QualityTemplate", records(rec(v("ID", "T1"), v("FName", "液压件模板"))));
        answers.put("execProcess CT_IM_AnalysisCertificate_MTemplate", process(1, ""));
        answers.put("list.action CT_IM_AnalysisCertificate_QualityInsp",
                records(rec(v("ID", "I1"), v("FIndiName", "外观"), v("FInspectResult", "合格"), v("FProblemDesc", ""))));
        answers.put("commit.action CT_IM_AnalysisCertificate_QualityInsp UPDATE", OK);
        // After the indicator update, the indicator's values are read again through detail.action,
        // so its row shows these values instead of the ones from the list.
        answers.put("detail.action CT_IM_AnalysisCertificate_QualityInsp",
                "{\"success\":true,\"data\":{\"columnMaps\":{" + v("FInspectResult", "不合格") + "," + v("FProblemDesc", "划痕") + "}}}");
        answers.put("commit.action CV_IM_AnalysisCertificate UPDATE", OK);

        QualityCheckListActivity list = fromMenu(R.id.ib_rotables_quality_check, QualityCheckListActivity.class);
        awaitRows(list, R.id.rv_quality_check_list, 1);
        row(list, R.id.rv_quality_check_list, 0).performClick();
        QualityCheckPartListActivity parts = open(QualityCheckPartListActivity.class, shadowOf(list).getNextStartedActivity());
        awaitRows(parts, R.id.rv_quality_check_part_list, 1);
        row(parts, R.id.rv_quality_check_part_list, 0).performClick();

        QualityCheckRotablesActivity check = child(parts, QualityCheckRotablesActivity.class);
        click(check, R.id.ib_quality_check_template);
        QualityCheckTemplateActivity template = child(check, QualityCheckTemplateActivity.class);
        // The template screen shows a dialog on opening; the test waits for it to close before
        // tapping.
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(template, R.id.ib_quality_check_template);
        pickMenu(0);
        awaitRows(template, R.id.rv_indicator_list, 1);
        // Picking a template generates indicators for part P1 with that template's id, and then
        // they are listed.
        JSONObject generate = sent("execProcess CT_IM_AnalysisCertificate_MTemplate").getJSONObject("params");
        assertEquals("P1", generate.getString("PID"));
        assertEquals("T1", generate.getString("FQualityTemplateID"));
        row(template, R.id.rv_indicator_list, 0).performClick();

        QualityCheckIndicatorActivity indicator = child(template, QualityCheckIndicatorActivity.class);
        assertEquals("外观", ((TextView) indicator.findViewById(R.id.tv_indicator_name)).getText().toString());
        click(indicator, R.id.rb_indicator_check_n);
        type(indicator, R.id.et_issue, "划痕");
        click(indicator, R.id.btn_submit);
        awaitTip("提交成功");
        JSONObject result = sent("commit.action CT_IM_AnalysisCertificate_QualityInsp UPDATE");
        assertEquals("I1", result.getJSONObject("params").getString("ID"));
        // Choosing no on an indicator sends FInspectResult 2, unlike the part-level difference
        // where no is 0.
        assertEquals("2", column(result, "FInspectResult").getString("value"));
        assertEquals("划痕", column(result, "FProblemDesc").getString("value"));
        afterTip();
        returnResult(template, indicator);
        TestServer.await(() -> text(row(template, R.id.rv_indicator_list, 0), R.id.tv_result).equals("不合格　划痕"));

        // Submitting the template screen sets a result, and returnResult hands it to the rotables
        // check, which then sends T1 as FQualityTemplate.
        submit(template);
        returnResult(check, template);
        type(check, R.id.et_received_sn, "SN-9");
        type(check, R.id.et_received_quantity, "1");
        type(check, R.id.et_tsn, "1200");
        submit(check);
        awaitTip("提交成功");
        JSONObject update = sent("commit.action CV_IM_AnalysisCertificate UPDATE");
        assertEquals("P1", update.getJSONObject("params").getString("ID"));
        assertEquals("PN-1", column(update, "FReceivedPartNoText").getString("value"));
        assertEquals("SN-9", column(update, "FReceivedSN").getString("value"));
        assertEquals("T1", column(update, "FQualityTemplate").getString("value"));
        assertEquals("OH", column(update, "FStatusText").getString("value"));
        assertEquals("0", column(update, "FInspectResult").getString("value"));
        assertEquals("1200", column(update, "FTSN").getString("value"));
        afterTip();
        returnResult(parts, check);
        assertEquals("已填报", text(row(parts, R.id.rv_quality_check_part_list, 0), R.id.tv_status));
    }

    @Test
    public void warehouseEntryScansShelfAndRackThenReceiptSubmitted() throws Exception {
        answers.put("list.action CV_AM_WarehouseManage_ArrivalReceipt", records(receipt("W1")));
        answers.put("list.action CVO_AM_WarehouseManage_UnArrivalReceipt", records(receipt("W2")));
        answers.put("execProcess CV_AM_WarehouseManage_ArrivalReceipt_MWarehous", process(1, "R5"));
        answers.put("list.action CT_IM_ArrivalReceipt_Staging_Details",
                records(rec(v("ID", "D1"), v("FPartNo", "PN-1"), v("FSN", "SN-1"), v("FBatchNo", "B-1"))));
        answers.put("/business/shelf/name", "{\"flag\":true,\"msg\":\"A区1号货架\"}");
        answers.put("/business/rack/name", "{\"flag\":true,\"msg\":\"1层2位\"}");
        answers.put("commit.action CT_IM_ArrivalReceipt_Staging_Details UPDATE", OK);
        answers.put("execProcess CT_IM_ArrivalReceipt_Staging_MAudit", process(1, ""));

        // The rotables entry list is loaded first to see it read its own list object; the flow
        // then continues on the consumables list.
        WarehouseEntryListActivity rotables = fromMenu(R.id.ib_rotables_warehouse_entry, WarehouseEntryListActivity.class);
        awaitRows(rotables, R.id.rv_warehouse_entry_list, 1);
        WarehouseEntryListActivity list = fromMenu(R.id.ib_warehouse_entry, WarehouseEntryListActivity.class);
        awaitRows(list, R.id.rv_warehouse_entry_list, 1);
        row(list, R.id.rv_warehouse_entry_list, 0).performClick();
        WarehouseEntryPartListActivity parts = open(WarehouseEntryPartListActivity.class, shadowOf(list).getNextStartedActivity());
        awaitRows(parts, R.id.rv_warehouse_entry_list, 1);
        assertEquals("W1", sent("execProcess CV_AM_WarehouseManage_ArrivalReceipt_MWarehous").getJSONObject("params").getString("Pids"));
        View partRow = row(parts, R.id.rv_warehouse_entry_list, 0);
        assertEquals("SN-1", text(partRow, R.id.tv_sn));
        partRow.performClick();

        WarehouseEntryActivity entry = child(parts, WarehouseEntryActivity.class);
        // MPScan.setNextResult sets what the next scan returns. For the shelf button it must be
        // JSON with TYPE SHELF, and its UUID is then looked up by name.
        MPScan.setNextResult("{\"TYPE\":\"SHELF\",\"UUID\":\"SH-1\"}");
        click(entry, R.id.ib_shelf);
        awaitRight(entry, R.id.ib_shelf, "A区1号货架");
        MPScan.setNextResult("{\"TYPE\":\"RACK\",\"UUID\":\"RK-1\"}");
        click(entry, R.id.ib_rack);
        awaitRight(entry, R.id.ib_rack, "1层2位");
        // Each lookup passes the scanned UUID in its query.
        assertTrue(queryOf("/business/shelf/name").contains("uuid=SH-1"));
        assertTrue(queryOf("/business/rack/name").contains("uuid=RK-1"));
        click(entry, R.id.btn_submit);
        awaitTip("提交成功");
        JSONObject update = sent("commit.action CT_IM_ArrivalReceipt_Staging_Details UPDATE");
        assertEquals("D1", update.getJSONObject("params").getString("ID"));
        assertEquals("SH-1", column(update, "FRackUUID").getString("value"));
        assertEquals("RK-1", column(update, "FShelfUUID").getString("value"));
        afterTip();
        // Returning the entry's result marks the part filled in, which submitting the part list
        // requires.
        returnResult(parts, entry);
        assertEquals("已填报", text(row(parts, R.id.rv_warehouse_entry_list, 0), R.id.tv_status));

        submit(parts);
        awaitTip("提交成功");
        assertEquals("R5", sent("execProcess CT_IM_ArrivalReceipt_Staging_MAudit").getJSONObject("params").getString("PID"));
        afterTip();
        assertTrue(parts.isFinishing());
    }

    // ---- rules and error paths ----

    @Test
    public void sessionIdIsCachedForItsLifetimeAndFailuresShowOnTheList() throws Exception {
        // A fresh cached id is used without asking the server.
        answers.put("list.action CV_AM_WarehouseManage_AppeaCheck", "{\"success\":false}");
        // A cached value has the form time,id; a timestamp of now counts as fresh, so the session
        // request is skipped.
        MmkvUtil.setString("bs_session_idb1", System.currentTimeMillis() + ",C1");
        AppearCheckListActivity cached = open(AppearCheckListActivity.class, new Intent());
        // The list reply has success false and shows as the status text, while the cached C1 is
        // the id sent.
        TestServer.await(() -> "获取数据失败".equals(status(cached)));
        assertEquals(0, count("/business/sso/bs"));
        assertEquals("C1", received.get(0)[2]);

        // One older than 7,000,000 ms is fetched again for this device and stored with its time.
        answers.put("list.action CV_AM_WarehouseManage_AppeaCheck", records());
        MmkvUtil.setString("bs_session_idb1", (System.currentTimeMillis() - 7_100_000) + ",C1");
        AppearCheckListActivity expired = open(AppearCheckListActivity.class, new Intent());
        TestServer.await(() -> "空空如也".equals(status(expired)));
        // The session request sends the device id as uid.
        assertTrue(queryOf("/business/sso/bs").contains("uid=" + SystemUtil.getDeviceId(expired)));
        // Index 2 is this screen's list call, after the first screen's list call at 0 and this
        // session fetch at 1.
        assertEquals("S1", received.get(2)[2]);
        String[] cache = MmkvUtil.getString("bs_session_idb1").split(",");
        assertEquals("S1", cache[1]);
        // The stored timestamp is the time of the fetch, so it is well inside the lifetime.
        assertTrue(System.currentTimeMillis() - Long.parseLong(cache[0]) < 7_000_000);

        // Another user signed in on this device gets a session of its own, not the one cached.
        answers.put("/business/sso/bs", "{\"flag\":true,\"msg\":\"S2\"}");
        // A user with bsId b2 reads the cache key bs_session_idb2, which is empty, so a new
        // session S2 is fetched.
        UserManager.getInstance().refreshUserInfo("{\"bsId\":\"b2\"}");
        AppearCheckListActivity other = open(AppearCheckListActivity.class, new Intent());
        TestServer.await(() -> "空空如也".equals(status(other)));
        assertEquals("S2", received.get(received.size() - 1)[2]);

        // A false flag is a failure, and no list is asked for.
        MmkvUtil.remove("bs_session_idb2");
        answers.put("/business/sso/bs", "{\"flag\":false,\"msg\":\"未授权\"}");
        AppearCheckListActivity refused = open(AppearCheckListActivity.class, new Intent());
        // With no session the list shows the format error, and the list call count stays at the
        // three made by the earlier screens.
        TestServer.await(() -> "响应格式异常".equals(status(refused)));
        assertEquals(3, count("list.action CV_AM_WarehouseManage_AppeaCheck"));
    }

    @Test
    public void appearanceCheckRefusesMissingValuesAndShowsAuditError() throws Exception {
        answers.put("execProcess CV_AM_WarehouseManage_AppeaCheck_MRegister", process(1, "R1"));
        answers.put("list.action CT_IM_AppeaCheckList_Staging_Details", records(part()));
        answers.put("commit.action CV_IM_AppeaCheckList_Staging UPDATE", OK);
        answers.put("execProcess CT_IM_AppeaCheckList_Staging_MAudit", process(0, "单据已审核"));
        // Opened directly with the receipt id as the id extra, skipping the list.
        AppearCheckActivity check = open(AppearCheckActivity.class, new Intent().putExtra("id", "A1"));
        awaitRows(check, R.id.rv_appear_check_part_list, 1);

        submit(check);
        // The checks run in this order: box count, receipt status, then the difference explanation
        // once a difference is ticked. None of them sends the update.
        assertEquals("到货箱数不能为空", tip());
        type(check, R.id.et_quantity, "3");
        submit(check);
        assertEquals("收货状态不能为空", tip());
        click(check, R.id.ib_receive_status);
        pickMenu(1);
        click(check, R.id.rb_quantity_diff_y);
        submit(check);
        assertEquals("差异说明不能为空", tip());
        assertEquals(0, count("commit.action CV_IM_AppeaCheckList_Staging UPDATE"));

        type(check, R.id.et_diff, "少一箱");
        submit(check);
        // An audit result of 0 shows its message as the tip even though the update was sent, and
        // the screen stays open after the tip delay.
        awaitTip("单据已审核");
        assertEquals("1", column(sent("commit.action CV_IM_AppeaCheckList_Staging UPDATE"), "FReceiptStatus").getString("value"));
        afterTip();
        assertFalse(check.isFinishing());
    }

    @Test
    public void qualityCheckRefusesMissingValuesUnfinishedPartsAndEmptyTemplates() throws Exception {
        answers.put("execProcess CV_AM_WarehouseManage_QualityCheck_MTest", process(1, "R3"));
        answers.put("list.action CV_IM_AnalysisCertificate_StockStay", records(part()));
        // An empty template list makes the template screen show its empty tip both on opening and
        // when tapped.
        answers.put("list.action CT_IM_QualityTemplate", records());
        QualityCheckPartListActivity parts = open(QualityCheckPartListActivity.class, new Intent().putExtra("id", "Q1"));
        awaitRows(parts, R.id.rv_quality_check_part_list, 1);
        submit(parts);
        // Submitting the part list while a row is unfilled is refused before the audit.
        assertEquals("存在未完成的质量检测", tip());
        assertEquals(0, count("execProcess CT_IM_QualityCheckListApp_Staging_MAudit"));

        // The child screens read the id, partNo and sessionId extras; an empty partNo leaves the
        // part number field blank so the first check fires.
        Intent extras = new Intent().putExtra("id", "P1").putExtra("partNo", "").putExtra("sessionId", "S1");
        QualityCheckActivity check = open(QualityCheckActivity.class, extras);
        submit(check);
        assertEquals("实收件号不能为空", tip());
        type(check, R.id.et_received_part_no, "PN-1");
        submit(check);
        assertEquals("实收数量不能为空", tip());
        // The camera needs its permission; a refused one, or a cancelled shot, uploads nothing.
        click(check, R.id.ib_package_photo);
        // Without CAMERA the button asks for it with this request code, and the denial is then
        // delivered by calling the callback directly.
        assertEquals(8001, shadowOf(check).getLastRequestedPermission().requestCode);
        check.onRequestPermissionsResult(8001, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("获取相机权限失败", tip());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(check, R.id.ib_package_photo);
        // A cancelled capture leaves nothing to upload, so no ADD is counted.
        shadowOf(check).receiveResult(shadowOf(check).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(0, count("commit.action CV_IM_AttachAirMaterials ADD"));

        // putExtra changes the same Intent, so the template screen opened below also gets partNo
        // PN-1.
        QualityCheckRotablesActivity rotables = open(QualityCheckRotablesActivity.class, extras.putExtra("partNo", "PN-1"));
        submit(rotables);
        assertEquals("实收序列号不能为空", tip());
        type(rotables, R.id.et_received_sn, "SN-9");
        type(rotables, R.id.et_received_quantity, "1");
        submit(rotables);
        assertEquals("质检模板不能为空", tip());

        QualityCheckTemplateActivity template = open(QualityCheckTemplateActivity.class, extras);
        awaitTip("质检模板为空");
        click(template, R.id.ib_quality_check_template);
        assertEquals("质检模板为空", tip());
    }

    @Test
    public void warehouseEntryRefusesUnscannedCodesAndUnplacedParts() throws Exception {
        answers.put("execProcess CV_AM_WarehouseManage_ArrivalReceipt_MWarehous", process(1, "R5"));
        answers.put("list.action CT_IM_ArrivalReceipt_Staging_Details",
                records(rec(v("ID", "D1"), v("FPartNo", "PN-1"), v("FSN", "SN-1"), v("FBatchNo", "B-1"))));
        // The shelf lookup is refused, so a scanned shelf stays unset.
        answers.put("/business/shelf/name", "{\"flag\":false,\"msg\":\"货架不存在\"}");
        WarehouseEntryPartListActivity parts = open(WarehouseEntryPartListActivity.class, new Intent().putExtra("id", "W1"));
        awaitRows(parts, R.id.rv_warehouse_entry_list, 1);
        submit(parts);
        assertEquals("存在未完成的入库上架", tip());

        WarehouseEntryActivity entry = open(WarehouseEntryActivity.class, new Intent().putExtra("id", "D1").putExtra("sessionId", "S1"));
        click(entry, R.id.btn_submit);
        assertEquals("所在货架不能为空", tip());
        // A rack code scanned for the shelf, or a code that is not the JSON tag, is refused.
        MPScan.setNextResult("{\"TYPE\":\"RACK\",\"UUID\":\"RK-1\"}");
        click(entry, R.id.ib_shelf);
        // A code whose TYPE doesn't match the button, or one that isn't JSON at all, is refused
        // before any lookup.
        assertEquals("无效二维码", tip());
        MPScan.setNextResult("SH-1");
        click(entry, R.id.ib_shelf);
        assertEquals("无效二维码", tip());
        assertEquals(0, count("/business/shelf/name"));
        // A shelf the server does not know stays unset.
        MPScan.setNextResult("{\"TYPE\":\"SHELF\",\"UUID\":\"SH-0\"}");
        click(entry, R.id.ib_shelf);
        awaitTip("货架不存在");
        click(entry, R.id.btn_submit);
        assertEquals("所在货架不能为空", tip());
        assertEquals(0, count("commit.action CT_IM_ArrivalReceipt_Staging_Details UPDATE"));
    }

    @Test
    public void switchingToATemplateWithoutIndicatorsDropsThePreviousOnes() throws Exception {
        answers.put("list.action CT_IM_QualityTemplate", records(rec(v("ID", "T1"), v("FName", "甲")), rec(v("ID", "T2"), v("FName", "乙"))));
        answers.put("execProcess CT_IM_AnalysisCertificate_MTemplate", process(1, ""));
        answers.put("list.action CT_IM_AnalysisCertificate_QualityInsp",
                records(rec(v("ID", "I1"), v("FIndiName", "外观"), v("FInspectResult", "不合格"), v("FProblemDesc", "划痕"))));
        QualityCheckTemplateActivity template = open(QualityCheckTemplateActivity.class, new Intent().putExtra("id", "P1").putExtra("sessionId", "S1"));
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(template, R.id.ib_quality_check_template);
        pickMenu(0);
        awaitRows(template, R.id.rv_indicator_list, 1);
        // Replacing the answer makes the second template's indicator list empty.
        answers.put("list.action CT_IM_AnalysisCertificate_QualityInsp", records());
        click(template, R.id.ib_quality_check_template);
        pickMenu(1);
        awaitTip("质检指标为空");
        submit(template);
        // The result intent's checkResult char is compared with '1', which getCharExtra also
        // returns when the extra is absent.
        assertEquals('1', shadowOf(template).getResultIntent().getCharExtra("checkResult", '1'));
    }

    /** Opens the screen for record "X1" and waits until its status layout shows this error. */
    private static void awaitListError(Class<? extends Activity> screen, String error) {
        // Uses id X1 because only the error text matters; the status layout shows the org.json
        // exception message from the failed read.
        Activity activity = open(screen, new Intent().putExtra("id", "X1"));
        TestServer.await(() -> error.equals(status(activity)));
    }

    @Test
    public void malformedRepliesWhileLoadingShowAsTheListError() {
        String[] staging = {"execProcess CV_AM_WarehouseManage_AppeaCheck_MRegister",
                "execProcess CV_AM_WarehouseManage_QualityCheck_MTest", "execProcess CV_AM_WarehouseManage_ArrivalReceipt_MWarehous"};
        for (String key : staging) {
            // An execProcess reply without result fails the staging step on all three screens.
            answers.put(key, "{}");
        }
        awaitListError(AppearCheckActivity.class, "No value for result");
        awaitListError(QualityCheckPartListActivity.class, "No value for result");
        awaitListError(WarehouseEntryPartListActivity.class, "No value for result");
        // Staged, but the detail row lacks its part number.
        for (String key : staging) {
            answers.put(key, process(1, "R1"));
        }
        for (String key : new String[]{"CT_IM_AppeaCheckList_Staging_Details", "CV_IM_AnalysisCertificate_StockStay", "CT_IM_ArrivalReceipt_Staging_Details"}) {
            // A record with only an ID fails when the screen reads FPartNo.
            answers.put("list.action " + key, records(rec(v("ID", "P1"))));
        }
        awaitListError(AppearCheckActivity.class, "No value for FPartNo");
        awaitListError(QualityCheckPartListActivity.class, "No value for FPartNo");
        awaitListError(WarehouseEntryPartListActivity.class, "No value for FPartNo");
    }

    /** Opens the part list for record "X1", has its one part filled in and submits the list. */
    private static void submitParts(Class<? extends Activity> screen, int list) {
        // Answering the child with RESULT_OK marks the one part as filled in, so the submit goes
        // on to the audit.
        Activity parts = open(screen, new Intent().putExtra("id", "X1"));
        awaitRows(parts, list, 1);
        row(parts, list, 0).performClick();
        shadowOf(parts).receiveResult(shadowOf(parts).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        submit(parts);
    }

    @Test
    public void malformedRepliesToSubmitsShowAsAnErrorTip() throws Exception {
        answers.put("execProcess CV_AM_WarehouseManage_AppeaCheck_MRegister", process(1, "R1"));
        answers.put("list.action CT_IM_AppeaCheckList_Staging_Details", records(part()));
        // The empty commit reply lacks success, and the audit reply has result 0 but no message,
        // so each step fails on its own missing field.
        answers.put("commit.action CV_IM_AppeaCheckList_Staging UPDATE", "{}");
        answers.put("execProcess CT_IM_AppeaCheckList_Staging_MAudit", "{\"result\":0}");
        AppearCheckActivity check = open(AppearCheckActivity.class, new Intent().putExtra("id", "A1"));
        awaitRows(check, R.id.rv_appear_check_part_list, 1);
        type(check, R.id.et_quantity, "3");
        click(check, R.id.ib_receive_status);
        pickMenu(2);
        submit(check);
        awaitTip("No value for success");
        answers.put("commit.action CV_IM_AppeaCheckList_Staging UPDATE", OK);
        submit(check);
        // With the update reply set to OK, the second submit reaches the audit and fails on its
        // missing message.
        awaitTip("No value for message");

        answers.put("execProcess CV_AM_WarehouseManage_QualityCheck_MTest", process(1, "R3"));
        answers.put("list.action CV_IM_AnalysisCertificate_StockStay", records(part()));
        answers.put("execProcess CT_IM_QualityCheckListApp_Staging_MAudit", "{\"result\":0}");
        submitParts(QualityCheckPartListActivity.class, R.id.rv_quality_check_part_list);
        awaitTip("No value for message");
        answers.put("execProcess CV_AM_WarehouseManage_ArrivalReceipt_MWarehous", process(1, "R5"));
        answers.put("list.action CT_IM_ArrivalReceipt_Staging_Details",
                records(rec(v("ID", "D1"), v("FPartNo", "PN-1"), v("FSN", "SN-1"), v("FBatchNo", "B-1"))));
        answers.put("execProcess CT_IM_ArrivalReceipt_Staging_MAudit", "{\"result\":0}");
        submitParts(WarehouseEntryPartListActivity.class, R.id.rv_warehouse_entry_list);
        awaitTip("No value for message");

        Intent extras = new Intent().putExtra("id", "P1").putExtra("partNo", "PN-1").putExtra("sessionId", "S1");
        answers.put("commit.action CV_IM_AnalysisCertificate_StockStay UPDATE", "{}");
        QualityCheckActivity quality = open(QualityCheckActivity.class, extras);
        type(quality, R.id.et_received_quantity, "1");
        submit(quality);
        awaitTip("No value for success");
        answers.put("commit.action CT_IM_AnalysisCertificate_QualityInsp UPDATE", "{}");
        click(open(QualityCheckIndicatorActivity.class, extras), R.id.btn_submit);
        awaitTip("No value for success");
        answers.put("/business/shelf/name", "{\"flag\":true,\"msg\":\"A区\"}");
        // A false success makes the screen read msg for the tip, so its absence becomes the error
        // shown.
        answers.put("commit.action CT_IM_ArrivalReceipt_Staging_Details UPDATE", "{\"success\":false}");
        WarehouseEntryActivity entry = open(WarehouseEntryActivity.class, extras);
        scan(entry, R.id.ib_shelf, "{\"TYPE\":\"SHELF\",\"UUID\":\"SH-1\"}");
        awaitRight(entry, R.id.ib_shelf, "A区");
        click(entry, R.id.btn_submit);
        awaitTip("No value for msg");
    }

    @Test
    public void malformedRepliesToPhotoUploadsAndDeletesShowAsAnErrorTip() throws Exception {
        Intent extras = new Intent().putExtra("attachUUID", "AT-1").putExtra("partNoUUID", "PA-1").putExtra("sessionId", "S1");
        // The same upload and delete failures are checked on all three photo screens; the rotables
        // quality screen uses its part photo button, the others the package photo button.
        for (Activity photos : new Activity[]{open(AppearCheckRotablesPartActivity.class, extras), open(QualityCheckActivity.class, extras), open(QualityCheckRotablesActivity.class, extras)}) {
            int button = photos instanceof QualityCheckRotablesActivity ? R.id.ib_part_photo : R.id.ib_package_photo;
            answers.put("commit.action CV_IM_AttachAirMaterials ADD", "{\"success\":false}");
            takePhoto(photos, button);
            awaitTip("No value for msg");
            answers.put("commit.action CV_IM_AttachAirMaterials ADD", "{\"success\":true,\"data\":\"U-1\"}");
            answers.put("commit.action CV_IM_AttachAirMaterials DELETE", "{\"success\":false}");
            // A good upload first adds a row, whose delete then gets the failing reply.
            takePhoto(photos, button);
            awaitRows(photos, R.id.rv_attach, 1);
            row(photos, R.id.rv_attach, 0).findViewById(R.id.tv_delete).performClick();
            awaitTip("No value for msg");
        }
    }

    /**
     * Returns what the first request under this key recorded, which for path-keyed requests is the
     * URL query, or fails if no such request was made.
     */
    private String queryOf(String path) {
        for (String[] request : received) {
            if (request[0].equals(path)) {
                return request[1];
            }
        }
        throw new AssertionError(path + " not requested");
    }

    /** Waits until the ItemBar's right text reads this. */
    private static void awaitRight(Activity activity, int itemBar, String text) {
        ViewGroup bar = activity.findViewById(itemBar);
        // The right-hand text is the bar's second child; lookups fill it after their reply, so it
        // is polled.
        TestServer.await(() -> text.equals(((TextView) bar.getChildAt(1)).getText().toString()));
    }
}
