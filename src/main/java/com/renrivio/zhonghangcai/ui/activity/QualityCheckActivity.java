/*
 * Lets the user record a quality check for one received part, with editable fields for the
 * received part number, quantity, serial and batch, a check-result radio group, and a list of
 * photo attachments. Each photo is taken with the camera into an app-private temp file,
 * Base64-encoded and posted as an ADD on the attachment object. The id the server returns is kept
 * on the list row, so a later delete can send it back. Submitting posts an UPDATE for the record
 * whose id came in the intent, sets RESULT_OK and closes the page. Every request goes through
 * BsSessionManager with the caller's session id and reports through the one TipDialog.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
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
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives taps on each attachment row's delete view, through the listener registered in
 * initView.
 */
public final class QualityCheckActivity extends BaseActivity implements BaseAdapter.OnChildClickListener {

    /**
     * Read once when the activity object is created, and sent as both caller and PUser in every
     * request body.
     */
    private final String bsId = UserManager.getInstance().getBsId();
    private TipDialog.Builder dialog;

    /**
     * All four come from intent extras in initView and go into request bodies unchanged. recordId
     * picks the record updated on submit, the two UUIDs tie uploaded photos to it, and sessionId
     * goes with every post.
     */
    private String recordId, attachUUID, partNoUUID, sessionId;
    private EditText receivedPartNoView;
    private EditText receivedQuantityView;
    private EditText receivedSnView;
    private EditText receivedBatchNoView;
    private RadioGroup qualityCheckView;
    private QualityCheckAttachAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quality_check;
    }

    @Override
    protected void initView() {
        receivedPartNoView = findViewById(R.id.et_received_part_no);
        receivedQuantityView = findViewById(R.id.et_received_quantity);
        receivedSnView = findViewById(R.id.et_received_sn);
        receivedBatchNoView = findViewById(R.id.et_received_batch_no);
        qualityCheckView = findViewById(R.id.rg_quality_check);
        RecyclerView attachView = findViewById(R.id.rv_attach);

        recordId = getIntent().getStringExtra("id");
        String partNo = getIntent().getStringExtra("partNo");
        attachUUID = getIntent().getStringExtra("attachUUID");
        partNoUUID = getIntent().getStringExtra("partNoUUID");
        sessionId = getIntent().getStringExtra("sessionId");
        setTitle("质量检测:" + partNo);
        dialog = new TipDialog.Builder(this);
        adapter = new QualityCheckAttachAdapter(this);
        // Only taps on a row's tv_delete child reach onChildClick, which gets the row position
        // from the adapter.
        adapter.setOnChildClickListener(R.id.tv_delete, this);
        attachView.setAdapter(adapter);

        // 填充当前页面内容
        receivedPartNoView.setText(partNo);

        // Both photo buttons go to onClick, which tells them apart by view id.
        setOnClickListener(R.id.ib_part_photo, R.id.ib_package_photo);
    }

    @Override
    public void onRightClick(View view) {
        // Part number and quantity are required, and the checks stop at the first empty one.
        // Serial and batch may be empty, and saveTempRecord then leaves them out of the request.
        String partNo = receivedPartNoView.getText().toString();
        if (partNo.isEmpty()) {
            dialog.showError("实收件号不能为空");
            return;
        }
        String sn = receivedSnView.getText().toString();
        String batchNo = receivedBatchNoView.getText().toString();
        String quantity = receivedQuantityView.getText().toString();
        if (quantity.isEmpty()) {
            dialog.showError("实收数量不能为空");
            return;
        }
        // Only rb_appear_diff_n gives '0'. Any other checked button, or no selection at all
        // (getCheckedRadioButtonId returns -1), gives '1'.
        char checkResult;
        int checkedId = qualityCheckView.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_appear_diff_n) {
            checkResult = '0';
        } else {
            checkResult = '1';
        }
        saveTempRecord(partNo, sn, batchNo, quantity, checkResult);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ib_part_photo) {
            // Set before the permission check because, when permission must be requested first,
            // openCamera runs later from onRequestPermissionsResult and reads this flag then.
            isPartPhoto = true;
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                // 8001 is the code matched in onRequestPermissionsResult. Both buttons share it
                // because isPartPhoto already records which photo was asked for.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA}, 8001);
                return;
            }
            openCamera();
        } else if (viewId == R.id.ib_package_photo) {
            isPartPhoto = false;
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA}, 8001);
                return;
            }
            openCamera();
        }
    }

    @Override
    public void onChildClick(RecyclerView recyclerView, View childView, int position) {
        deleteAttach(position);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since each request asks for one permission. An empty
        // result array counts as a denial and shows the error.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 8001) {
                openCamera();
            }
        } else {
            dialog.showError("获取相机权限失败");
        }
    }

    /**
     * True for a part photo and false for a package photo. It picks the file name prefix in
     * openCamera and the category value sent by upload.
     */
    private boolean isPartPhoto;

    private void openCamera() {
        String prefix;
        if (isPartPhoto) {
            prefix = "器材照片_";
        } else {
            prefix = "外包装照片_";
        }
        // createTempFile puts a unique random part between the prefix and .jpg, so repeated shots
        // in the app's Pictures directory get distinct files. If the file can't be created, the
        // camera is never opened.
        File directory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file;
        try {
            file = File.createTempFile(prefix, ".jpg", directory);
        } catch (IOException e) {
            dialog.showError(e.getLocalizedMessage());
            return;
        }
        // The authority must match a FileProvider declared in the manifest, or getUriForFile
        // throws. The camera app writes the image to this URI instead of returning it in the
        // result intent.
        Uri photoUri = FileProvider.getUriForFile(this, "com.renrivio.zhonghangcai.provider", file);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // The result intent is ignored. On RESULT_OK the image is already in the captured file,
        // and any other result uploads nothing.
        startActivityForResult(takePictureIntent, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                upload(file);
            }
        });
    }

    /**
     * Reads the whole file into memory in 8 KB chunks and encodes it with NO_WRAP, so the output
     * has no line breaks and can sit inside a JSON string literal unescaped. Returns null on any
     * IOException, which upload reports as an encoding failure.
     */
    private String encodeFileToBase64(File file) {
        String base64 = null;
        try (FileInputStream inputStream = new FileInputStream(file);
             ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            byte[] fileBytes = outputStream.toByteArray();
            base64 = Base64.encodeToString(fileBytes, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base64;
    }

    private void upload(File file) {
        dialog.showLoading("正在上传");
        String base64 = encodeFileToBase64(file);
        if (base64 == null) {
            dialog.showError("照片编码失败");
            return;
        }
        // The category code follows isPartPhoto as it stands when upload runs.
        String photoType = isPartPhoto ? "12" : "21";
        // The seven placeholders are filled in order: caller, PUser, file name, Base64 data,
        // category, bill attach UUID and part number UUID, with bsId used for the first two.
        String requestData = String.format("{\"objectName\":\"CV_IM_AttachAirMaterials\",\"caller\":\"%s\",\"params\":{\"PUser\":\"%s\"},\"objectFormData\":{\"columnMaps\":{\"FAttach\":{\"name\":\"FAttach\",\"documents\":[{\"fileName\":\"%s\",\"base64File\":\"%s\"}]},\"FCategory\":{\"name\":\"FCategory\",\"value\":\"%s\"},\"FBillAttachUUID\":{\"name\":\"FBillAttachUUID\",\"value\":\"%s\"},\"FPartNoUUIDAirCargo\":{\"name\":\"FPartNoUUIDAirCargo\",\"value\":\"%s\"}}},\"operate\":\"ADD\"}",
                bsId, bsId, file.getName(), base64, photoType, attachUUID, partNoUUID
        );

        // The JSON travels as a form field next to the session id, not as a JSON request body.
        RequestBody requestBody = new FormBody.Builder()
                .add("sessionId", sessionId)
                .add("requestData", requestData)
                .build();
        Request request = new Request.Builder()
                .url("https://api.service.example:81/livecloud/project/object/api/commit.action")
                .post(requestBody)
                .build();
        BsSessionManager.getInstance().request(request, new BsSessionManager.RequestCallback() {

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    boolean success = jsonObject.getBoolean("success");
                    // The reply's data string becomes the row's uuid, which deleteAttach later
                    // sends as the UUID parameter. The row is added only after the server accepts
                    // the file.
                    if (success) {
                        AttachBean bean = new AttachBean();
                        bean.setAttachName(file.getName());
                        bean.setUuid(jsonObject.getString("data"));
                        adapter.addItem(bean);
                        dialog.showSuccess("上传成功");
                    } else {
                        String message = jsonObject.getString("msg");
                        dialog.showError(message);
                    }
                } catch (JSONException e) {
                    dialog.showError(e.getMessage());
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                dialog.showError(errorMessage);
            }
        });
    }

    /**
     * Deletes on the server first and removes the row only when the reply reports success, so a
     * failed delete leaves the list as it was.
     */
    private void deleteAttach(int position) {
        dialog.showLoading("正在删除");
        // The position is the one the adapter reported for the tapped delete view, and the
        // callback removes the row at that same position.
        AttachBean item = adapter.getItem(position);
        String requestData = String.format("{\"objectName\":\"CV_IM_AttachAirMaterials\",\"caller\":\"%s\",\"params\":{\"UUID\":\"%s\",\"PUser\":\"%s\"},\"operate\":\"DELETE\"}",
                bsId, item.getUuid(), bsId);
        RequestBody requestBody = new FormBody.Builder()
                .add("sessionId", sessionId)
                .add("requestData", requestData)
                .build();
        Request request = new Request.Builder()
                .url("https://api.service.example:81/livecloud/project/object/api/commit.action")
                .post(requestBody)
                .build();
        BsSessionManager.getInstance().request(request, new BsSessionManager.RequestCallback() {

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        adapter.removeItem(position);
                        dialog.showSuccess("删除成功");
                    } else {
                        String message = jsonObject.getString("msg");
                        dialog.showError(message);
                    }
                } catch (JSONException e) {
                    dialog.showError(e.getMessage());
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                dialog.showError(errorMessage);
            }
        });
    }

    /**
     * 保存质检暂存记录
     */
    private void saveTempRecord(
            String partNo, String sn, String batchNo, String quantity, char checkResult
    ) {
        dialog.showLoading("正在提交");
        // Builds the JSON by hand. Each optional field starts by closing the previous value with
        // "},", so a skipped field leaves no dangling comma. User text passes through escapeJson,
        // while recordId and bsId go in as they are.
        StringBuilder requestData = new StringBuilder()
                .append("{\"objectName\":\"CV_IM_AnalysisCertificate_StockStay\",")
                .append("\"params\":{\"ID\":\"")
                .append(recordId)
                .append("\"},\"caller\":\"")
                .append(bsId)
                .append("\",\"operate\":\"UPDATE\",")
                .append("\"objectFormData\":{\"columnMaps\":{")
                .append("\"FReceivedPartNoTxt\":{\"name\":\"FReceivedPartNoTxt\",\"value\":\"")
                .append(escapeJson(partNo));
        // Example: with an empty serial and batch "B7", columnMaps holds FReceivedPartNoTxt,
        // FBatchNo, FCheckedQuantity and FInspectResult, in that order.
        if (!sn.isEmpty()) {
            requestData.append("\"},\"FReceivedSN\":{\"name\":\"FReceivedSN\",\"value\":\"")
                    .append(escapeJson(sn));
        }
        if (!batchNo.isEmpty()) {
            requestData.append("\"},\"FBatchNo\":{\"name\":\"FBatchNo\",\"value\":\"")
                    .append(escapeJson(batchNo));
        }
        // The final "}}}}" closes the last value's field object, then columnMaps, objectFormData
        // and the root object.
        requestData.append(
                        "\"},\"FCheckedQuantity\":{\"name\":\"FCheckedQuantity\",\"value\":\"")
                .append(escapeJson(quantity))
                .append("\"},\"FInspectResult\":{\"name\":\"FInspectResult\",\"value\":\"")
                .append(checkResult)
                .append("\"}}}}");

        RequestBody requestBody = new FormBody.Builder()
                .add("sessionId", sessionId)
                .add("requestData", requestData.toString())
                .build();
        Request request = new Request.Builder()
                .url("https://api.service.example:81/livecloud/project/object/api/commit.action")
                .post(requestBody)
                .build();
        BsSessionManager.getInstance().request(request, new BsSessionManager.RequestCallback() {

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // The result is set before the delayed finish so the caller receives
                        // RESULT_OK. The page closes 1500 ms later, after the success message has
                        // been shown.
                        setResult(Activity.RESULT_OK);
                        dialog.showSuccess("提交成功");
                        postDelayed(() -> finish(), 1500);
                        return;
                    }
                    // A reply with success false gets a fixed message, and the server's msg is not
                    // read here.
                    dialog.showError("保存失败");
                } catch (JSONException e) {
                    dialog.showError(e.getMessage());
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                dialog.showError(errorMessage);
            }
        });
    }

    /**
     * 转义用户输入，使其可安全放入 JSON 字符串值中
     */
    private static String escapeJson(String value) {
        // JSONObject.quote escapes quotes, backslashes and control characters and wraps the text
        // in double quotes, and the substring drops those outer quotes. Example: ab"c is quoted as
        // "ab\"c" and returned as ab\"c.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }
}
