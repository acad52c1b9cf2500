/*
 * Edits and submits a quality-check record for one received rotable part, and manages photo
 * attachments for it. initView reads the record id, part number, status, attachment UUIDs and
 * session id from the launching Intent. onClick does one of three things: it picks a part status
 * from a fixed menu, opens the template screen to get templateId and checkResult, or takes a photo
 * after a camera permission check. A photo goes from openCamera to upload, which posts an ADD
 * request and appends the returned UUID to the adapter; a delete tap on a list item posts a DELETE
 * by that UUID. onRightClick validates the required fields and builds an UPDATE JSON string by
 * hand, and saveTempRecord posts it, finishing with RESULT_OK on success.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.http.BsSessionManager;
import com.renrivio.zhonghangcai.netbean.AttachBean;
import com.renrivio.zhonghangcai.ui.adapter.QualityCheckAttachAdapter;
import com.renrivio.zhonghangcai.ui.dialog.MenuDialog;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.util.EncodingUtil;
import com.renrivio.zhonghangcai.view.ItemBar;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the listener for the delete child view in the attachment list, so onChildClick
 * receives those taps.
 */
public final class QualityCheckRotablesActivity
        extends BaseActivity
        implements BaseAdapter.OnChildClickListener {

    /**
     * Read once when the activity object is built; sent as caller in every request and as PUser in
     * the attachment requests.
     */
    private final String bsId = UserManager.getInstance().getBsId();

    private EditText partNoView;

    private EditText receivedSnView;

    private EditText receivedQuantityView;

    private ItemBar partStatusView;

    /**
     * Fixed choices for the part status menu; the picked string becomes the left text of
     * partStatusView and is sent as FStatusText.
     */
    private final List<String> partStatusMenuList =
            Arrays.asList("AR", "TEST/INSP", "INSP", "RP", "MOD", "OH", "SV", "UNSV", "NEW");

    private ItemBar checkTemplateView;

    private EditText batchNoView;

    private EditText tllView;

    private EditText sllView;

    private EditText productDateView;

    private EditText invalidDateView;

    private EditText checkCycleView;

    private EditText tsnView;

    private EditText tsrView;

    private EditText tsoView;

    private EditText tsiView;

    private EditText tsmView;

    private EditText csnView;

    private EditText csrView;

    private EditText csoView;

    private EditText csiView;

    private EditText csmView;

    private EditText llcView;

    private EditText rcView;

    private EditText fhView;

    private EditText msView;

    /**
     * Holds the uploaded attachments; each item's uuid is the server id that deleteAttach sends.
     */
    private QualityCheckAttachAdapter adapter;

    /**
     * Shared by every step to show loading, success and error tips.
     */
    private TipDialog.Builder dialog;

    /**
     * Record id from the Intent; sent as params.ID in the UPDATE and passed on to the template
     * screen.
     */
    private String id;

    /**
     * Sent with every upload as FBillAttachUUID, together with partNoUUID, to link the photo to
     * this record.
     */
    private String attachUUID;

    private String partNoUUID;

    /**
     * Sent as the sessionId form field of every request and passed on to the template screen.
     */
    private String sessionId;

    /**
     * Set only by the template screen's result; while it is null, onRightClick refuses to submit.
     */
    private String templateId;

    /**
     * Inspection result from the template screen, '1' when that result lacks the extra; sent as
     * FInspectResult. It keeps the default char zero until a template is picked, but submission
     * also needs templateId, which is set in the same step.
     */
    private char checkResult;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quality_check_rotables;
    }

    @Override
    protected void initView() {
        partNoView = findViewById(R.id.et_part_no);
        receivedSnView = findViewById(R.id.et_received_sn);
        receivedQuantityView = findViewById(R.id.et_received_quantity);
        partStatusView = findViewById(R.id.ib_part_status);
        checkTemplateView = findViewById(R.id.ib_quality_check_template);
        batchNoView = findViewById(R.id.et_batch_no);
        tllView = findViewById(R.id.et_tll);
        sllView = findViewById(R.id.et_sll);
        productDateView = findViewById(R.id.et_product_date);
        invalidDateView = findViewById(R.id.et_invalid_date);
        checkCycleView = findViewById(R.id.et_check_cycle);
        tsnView = findViewById(R.id.et_tsn);
        tsrView = findViewById(R.id.et_tsr);
        tsoView = findViewById(R.id.et_tso);
        tsiView = findViewById(R.id.et_tsi);
        tsmView = findViewById(R.id.et_tsm);
        csnView = findViewById(R.id.et_csn);
        csrView = findViewById(R.id.et_csr);
        csoView = findViewById(R.id.et_cso);
        csiView = findViewById(R.id.et_csi);
        csmView = findViewById(R.id.et_csm);
        llcView = findViewById(R.id.et_llc);
        rcView = findViewById(R.id.et_rc);
        fhView = findViewById(R.id.et_fh);
        msView = findViewById(R.id.et_ms);
        RecyclerView attachView = findViewById(R.id.rv_attach);
        dialog = new TipDialog.Builder(this);
        adapter = new QualityCheckAttachAdapter(this);
        adapter.setOnChildClickListener(R.id.tv_delete, this);
        attachView.setAdapter(adapter);
        // All six extras are read once here and stay fixed for the screen's life; the requests
        // below embed them exactly as given.
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        String partNo = intent.getStringExtra("partNo");
        String partStatus = intent.getStringExtra("partStatus");
        attachUUID = intent.getStringExtra("attachUUID");
        partNoUUID = intent.getStringExtra("partNoUUID");
        sessionId = intent.getStringExtra("sessionId");
        partNoView.setText(partNo);
        partStatusView.setLeftText(partStatus);
        // The two ItemBars are registered by view and the photo row by id; onClick tells them
        // apart by view id.
        setOnClickListener(partStatusView, checkTemplateView);
        setOnClickListener(R.id.ib_part_photo);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ib_part_status) {
            // Choosing a menu item only changes the displayed text; onRightClick reads it back
            // from partStatusView when submitting.
            new MenuDialog.Builder(this)
                    .setList(partStatusMenuList)
                    .setListener((dialog, position, item) -> partStatusView.setLeftText(item))
                    .show();
        } else if (viewId == R.id.ib_quality_check_template) {
            Intent intent = new Intent(this, QualityCheckTemplateActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("sessionId", sessionId);
            // Only a RESULT_OK reply that carries data updates the template; cancelling keeps any
            // earlier choice.
            startActivityForResult(intent, (resultCode, data) -> {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        checkTemplateView.setLeftText(data.getCharSequenceExtra("templateName"));
                        templateId = data.getStringExtra("templateId");
                        checkResult = data.getCharExtra("checkResult", '1');
                    }
                }
            });
        } else if (viewId == R.id.ib_part_photo) {
            // If the permission is already granted, the camera opens at once; otherwise request
            // code 8001 routes the answer to onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 8001);
            } else {
                openCamera();
            }
        }
    }

    /**
     * Checks the three required text fields and then the template, in that order, stopping at the
     * first missing one with an error tip and sending nothing.
     */
    @Override
    public void onRightClick(View view) {
        String partNo = partNoView.getText().toString();
        if (partNo.isEmpty()) {
            dialog.showError("实收件号不能为空");
            return;
        }
        String receivedSn = receivedSnView.getText().toString();
        if (receivedSn.isEmpty()) {
            dialog.showError("实收序列号不能为空");
            return;
        }
        String receivedQuantity = receivedQuantityView.getText().toString();
        if (receivedQuantity.isEmpty()) {
            dialog.showError("实收数量不能为空");
            return;
        }
        if (templateId == null) {
            dialog.showError("质检模板不能为空");
            return;
        }
        // Every user-entered value is escaped so that quotes, backslashes and control characters
        // can sit inside a JSON string literal.
        dialog.showLoading("正在提交");
        String partStatus = escapeJson(partStatusView.getLeftText().toString());
        String batchNo = escapeJson(batchNoView.getText().toString());
        String tll = escapeJson(tllView.getText().toString());
        String sll = escapeJson(sllView.getText().toString());
        String productDate = escapeJson(productDateView.getText().toString());
        String invalidDate = escapeJson(invalidDateView.getText().toString());
        String checkCycle = escapeJson(checkCycleView.getText().toString());
        String tsn = escapeJson(tsnView.getText().toString());
        String tsr = escapeJson(tsrView.getText().toString());
        String tso = escapeJson(tsoView.getText().toString());
        String tsi = escapeJson(tsiView.getText().toString());
        String tsm = escapeJson(tsmView.getText().toString());
        String csn = escapeJson(csnView.getText().toString());
        String csr = escapeJson(csrView.getText().toString());
        String cso = escapeJson(csoView.getText().toString());
        String csi = escapeJson(csiView.getText().toString());
        String csm = escapeJson(csmView.getText().toString());
        String llc = escapeJson(llcView.getText().toString());
        String rc = escapeJson(rcView.getText().toString());
        String fh = escapeJson(fhView.getText().toString());
        String ms = escapeJson(msView.getText().toString());
        // The body is concatenated by hand, so every brace and quote appended below must balance.
        StringBuilder builder = new StringBuilder();
        builder.append("{\"objectName\":\"CV_IM_AnalysisCertificate\",");
        builder.append("\"caller\":\"").append(bsId).append("\",");
        builder.append("\"params\":{\"ID\":\"").append(id).append("\"},");
        builder.append("\"operate\":\"UPDATE\",");
        builder.append("\"objectFormData\":{");
        builder.append("\"columnMaps\":{");
        builder.append("\"FReceivedPartNoText\":{\"name\":\"FReceivedPartNoText\",\"value\":\"").append(escapeJson(partNo)).append("\"},");
        builder.append("\"FReceivedSN\":{\"name\":\"FReceivedSN\",\"value\":\"").append(escapeJson(receivedSn)).append("\"},");
        builder.append("\"FCheckedQuantity\":{\"name\":\"FCheckedQuantity\",\"value\":\"").append(escapeJson(receivedQuantity)).append("\"},");
        builder.append("\"FQualityTemplate\":{\"name\":\"FQualityTemplate\",\"value\":\"").append(templateId).append("\"},");
        builder.append("\"FStatusText\":{\"name\":\"FStatusText\",\"value\":\"").append(partStatus).append("\"},");
        // FInspectResult is left open after its value. Each optional field below first closes the
        // previous one with a quote, brace and comma, then opens its own, and the final append
        // closes whichever field was opened last.
        builder.append("\"FInspectResult\":{\"name\":\"FInspectResult\",\"value\":\"").append(checkResult);
        // An empty optional field is left out of columnMaps entirely rather than sent as an empty
        // value.
        if (!batchNo.isEmpty()) {
            builder.append("\"},\"FBatchNo\":{\"name\":\"FBatchNo\",\"value\":\"").append(batchNo);
        }
        if (!tll.isEmpty()) {
            builder.append("\"},\"FLifeLimited\":{\"name\":\"FLifeLimited\",\"value\":\"").append(tll);
        }
        if (!sll.isEmpty()) {
            builder.append("\"},\"FLibraryLimited\":{\"name\":\"FLibraryLimited\",\"value\":\"").append(sll);
        }
        if (!productDate.isEmpty()) {
            builder.append("\"},\"FProductDateTime\":{\"name\":\"FProductDateTime\",\"value\":\"").append(productDate);
        }
        if (!invalidDate.isEmpty()) {
            builder.append("\"},\"FInvalidDateTime\":{\"name\":\"FInvalidDateTime\",\"value\":\"").append(invalidDate);
        }
        if (!checkCycle.isEmpty()) {
            builder.append("\"},\"FDetectionCycle\":{\"name\":\"FDetectionCycle\",\"value\":\"").append(checkCycle);
        }
        if (!tsn.isEmpty()) {
            builder.append("\"},\"FTSN\":{\"name\":\"FTSN\",\"value\":\"").append(tsn);
        }
        if (!tsr.isEmpty()) {
            builder.append("\"},\"FTSR\":{\"name\":\"FTSR\",\"value\":\"").append(tsr);
        }
        if (!tso.isEmpty()) {
            builder.append("\"},\"FTSO\":{\"name\":\"FTSO\",\"value\":\"").append(tso);
        }
        if (!tsi.isEmpty()) {
            builder.append("\"},\"FTSI\":{\"name\":\"FTSI\",\"value\":\"").append(tsi);
        }
        if (!tsm.isEmpty()) {
            builder.append("\"},\"FTSM\":{\"name\":\"FTSM\",\"value\":\"").append(tsm);
        }
        if (!csn.isEmpty()) {
            builder.append("\"},\"FCSN\":{\"name\":\"FCSN\",\"value\":\"").append(csn);
        }
        if (!csr.isEmpty()) {
            builder.append("\"},\"FCSR\":{\"name\":\"FCSR\",\"value\":\"").append(csr);
        }
        if (!cso.isEmpty()) {
            builder.append("\"},\"FCSO\":{\"name\":\"FCSO\",\"value\":\"").append(cso);
        }
        if (!csi.isEmpty()) {
            builder.append("\"},\"FCSI\":{\"name\":\"FCSI\",\"value\":\"").append(csi);
        }
        if (!csm.isEmpty()) {
            builder.append("\"},\"FCSM\":{\"name\":\"FCSM\",\"value\":\"").append(csm);
        }
        if (!llc.isEmpty()) {
            builder.append("\"},\"FLLC\":{\"name\":\"FLLC\",\"value\":\"").append(llc);
        }
        if (!rc.isEmpty()) {
            builder.append("\"},\"FRC\":{\"name\":\"FRC\",\"value\":\"").append(rc);
        }
        if (!fh.isEmpty()) {
            builder.append("\"},\"FFH\":{\"name\":\"FFH\",\"value\":\"").append(fh);
        }
        if (!ms.isEmpty()) {
            builder.append("\"},\"FModifiedTail\":{\"name\":\"FModifiedTail\",\"value\":\"").append(ms);
        }
        // Closes the last value object, then columnMaps, objectFormData and the root. For example,
        // with only batchNo = B1 filled in, the tail reads
        // ..."FInspectResult":{"name":"FInspectResult","value":"1"},"FBatchNo":{"name":"FBatchNo","value":"B1"}}}}.
        builder.append("\"}}}}");
        // The loading tip stays up until saveTempRecord's callback shows success or an error.
        saveTempRecord(builder.toString());
    }

    /**
     * Only the tv_delete child is registered, so every call here is a delete tap for the item at
     * position.
     */
    @Override
    public void onChildClick(RecyclerView recyclerView, View view, int position) {
        deleteAttach(position);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera opens only when the first result is a grant and the code is the one onClick
        // used; every other outcome shows the permission error.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 8001) {
            openCamera();
        } else {
            dialog.showError("获取相机权限失败");
        }
    }

    /**
     * Creates an empty, uniquely named jpg in the app's external Pictures folder and hands the
     * camera app a content Uri for it through FileProvider. The file is uploaded only when the
     * camera returns RESULT_OK.
     */
    private void openCamera() {
        File externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File attachFile;
        try {
            // createTempFile always makes a new file with a generated middle part, so repeated
            // photos get distinct names; an I/O failure shows its message and aborts.
            attachFile = File.createTempFile("器材照片_", ".jpg", externalFilesDir);
        } catch (IOException e) {
            dialog.showError(e.getLocalizedMessage());
            return;
        }
        Uri imgUri = FileProvider.getUriForFile(this, "com.renrivio.zhonghangcai_test.provider", attachFile);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The camera writes the image into imgUri through EXTRA_OUTPUT, so the callback uploads
        // attachFile and ignores the returned data.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        startActivityForResult(cameraIntent, (resultCode, data) -> {
            if (resultCode == RESULT_OK) {
                upload(attachFile);
            }
        });
    }

    /**
     * Sends the photo inline as Base64 inside an ADD request, with FCategory 12 and the two UUIDs
     * from the Intent. The data field of a successful reply becomes the new list item's uuid.
     */
    private void upload(final File file) {
        dialog.showLoading("正在上传");
        // The whole file is read into one Base64 string in memory; a null result means encoding
        // failed, and nothing is sent.
        String base64File = EncodingUtil.encodeFileToBase64(file);
        if (base64File == null) {
            dialog.showError("照片编码失败");
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("{\"objectName\":\"CV_IM_AttachAirMaterials\",");
        builder.append("\"caller\":\"").append(bsId).append("\",");
        builder.append("\"params\":{\"PUser\":\"").append(bsId).append("\"},");
        builder.append("\"objectFormData\":{");
        builder.append("\"columnMaps\":{");
        builder.append("\"FAttach\":{\"name\":\"FAttach\",\"documents\":[");
        // The file name goes into the JSON unescaped; names from openCamera consist of its fixed
        // prefix, the generated part and .jpg.
        builder.append("{\"fileName\":\"").append(file.getName()).append("\",");
        builder.append("\"base64File\":\"").append(base64File).append("\"}]},");
        builder.append("\"FCategory\":{\"name\":\"FCategory\",\"value\":\"12\"},");
        builder.append("\"FBillAttachUUID\":{\"name\":\"FBillAttachUUID\",\"value\":\"").append(attachUUID).append("\"},");
        builder.append("\"FPartNoUUIDAirCargo\":{\"name\":\"FPartNoUUIDAirCargo\",\"value\":\"").append(partNoUUID).append("\"}");
        builder.append("}},\"operate\":\"ADD\"}");
        FormBody body = new FormBody.Builder().add("sessionId", sessionId)
                .add("requestData", builder.toString())
                .build();
        // All three requests in this class post the form fields sessionId and requestData to this
        // endpoint and read the reply the same way; only the JSON inside requestData differs.
        Request request = new Request.Builder()
                .url("https://api.service.example:81/livecloud/project/object/api/commit.action")
                .post(body)
                .build();
        // The adapter changes only after the server reports success; a failure leaves the list as
        // it was.
        BsSessionManager.getInstance().request(request, new BsSessionManager.RequestCallback() {
            @Override
            public void onSuccess(String body) {
                // A reply that is not JSON, or lacks success, msg or data, shows its parse error in
                // the error tip.
                try {
                    JSONObject json = new JSONObject(body);
                    if (json.getBoolean("success")) {
                        AttachBean bean = new AttachBean();
                        bean.setAttachName(file.getName());
                        bean.setUuid(json.getString("data"));
                        adapter.addItem(bean);
                        dialog.showSuccess("上传成功");
                    } else {
                        String errorMsg = json.getString("msg");
                        dialog.showError(errorMsg);
                    }
                } catch (JSONException e) {
                    dialog.showError(e.getMessage());
                }
            }

            @Override
            public void onFailure(String message) {
                dialog.showError(message);
            }
        });
    }

    /**
     * Deletes an attachment on the server by the UUID stored in the adapter item, then removes the
     * list row at the position captured at tap time.
     */
    private void deleteAttach(final int position) {
        dialog.showLoading("正在删除");
        AttachBean item = adapter.getItem(position);
        StringBuilder builder = new StringBuilder();
        builder.append("{\"objectName\":\"CV_IM_AttachAirMaterials\",");
        builder.append("\"caller\":\"").append(bsId).append("\",");
        builder.append("\"params\":{\"UUID\":\"").append(item.getUuid()).append("\",");
        builder.append("\"PUser\":\"").append(bsId).append("\"},");
        builder.append("\"operate\":\"DELETE\"}");
        FormBody body = new FormBody.Builder().add("sessionId", sessionId)
                .add("requestData", builder.toString())
                .build();
        Request request = new Request.Builder()
                .url("https://api.service.example:81/livecloud/project/object/api/commit.action")
                .post(body)
                .build();
        BsSessionManager.getInstance().request(request, new BsSessionManager.RequestCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    if (json.getBoolean("success")) {
                        // The local row is removed only after the server confirms; on a rejected
                        // or failed request the item stays in the list.
                        adapter.removeItem(position);
                        dialog.showSuccess("删除成功");
                    } else {
                        String errorMsg = json.getString("msg");
                        dialog.showError(errorMsg);
                    }
                } catch (JSONException e) {
                    dialog.showError(e.getMessage());
                }
            }

            @Override
            public void onFailure(String message) {
                dialog.showError(message);
            }
        });
    }

    /**
     * JSONObject.quote escapes the text and wraps it in double quotes, and the substring drops
     * those two quotes. For the input a"b, quote returns "a\"b" and this method returns a\"b. An
     * empty input returns an empty string, which the isEmpty checks in onRightClick rely on.
     */
    private static String escapeJson(String value) {
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Posts the finished UPDATE body with the session id. On success it sets RESULT_OK before
     * showing the success tip, and the activity finishes only when that tip's callback runs.
     */
    private void saveTempRecord(String data) {
        FormBody body = new FormBody.Builder().add("sessionId", sessionId)
                .add("requestData", data)
                .build();
        Request request = new Request.Builder()
                .url("https://api.service.example:81/livecloud/project/object/api/commit.action")
                .post(body)
                .build();
        BsSessionManager.getInstance().request(request, new BsSessionManager.RequestCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    if (json.getBoolean("success")) {
                        // Set before finish so that the launching screen receives RESULT_OK.
                        setResult(RESULT_OK);
                        dialog.showSuccessWithCallback("提交成功", () -> finish());
                    } else {
                        String errorMsg = json.getString("msg");
                        dialog.showError(errorMsg);
                    }
                } catch (JSONException e) {
                    dialog.showError(e.getMessage());
                }
            }

            @Override
            public void onFailure(String message) {
                dialog.showError(message);
            }
        });
    }
}
