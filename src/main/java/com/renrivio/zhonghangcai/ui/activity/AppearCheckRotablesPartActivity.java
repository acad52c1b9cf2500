/*
 * Lets the user photograph parts for one rotables line of an appearance check sheet, upload each
 * photo and delete uploaded ones. The sheet uuid, line uuid and session id all come from the
 * launching intent and are reused by every request, so no session is fetched here. A tap on the
 * photo button checks the camera permission, requesting it if missing. openCamera then captures
 * into a temp file, and upload sends that file as base64 in a commit request with operate ADD; the
 * returned uuid is stored in an AttachBean added to the adapter. A row's delete button sends a
 * commit with operate DELETE for that bean's uuid and removes the row on success, with progress
 * and results shown through one TipDialog builder.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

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
import com.renrivio.zhonghangcai.util.EncodingUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外观检查单旋转件上传配件照片
 */
public final class AppearCheckRotablesPartActivity extends BaseActivity
        implements BaseAdapter.OnChildClickListener {

    /**
     * BS账号id
     */
    private final String bsId = UserManager.getInstance().getBsId();

    /**
     * 携带信息Key：外观检查单单据uuid字符串
     */
    private static final String KEY_ATTACH_UUID = "attachUUID";

    /**
     * 携带信息Key：外观检查单物料行uuid字符串
     */
    private static final String KEY_PART_NO_UUID = "partNoUUID";

    /**
     * 携带信息Key：sessionId字符串
     */
    private static final String KEY_SESSION_ID = "sessionId";

    /**
     * 单据uuid
     */
    private String attachUUID;

    /**
     * 物料行uuid
     */
    private String partNoUUID;

    /**
     * 会话id
     */
    private String sessionId;

    /**
     * 带图标的消息提示对话框Builder
     */
    private TipDialog.Builder dialog;

    /**
     * 外观检查单旋转件配件照片列表适配器
     */
    private QualityCheckAttachAdapter adapter;

    /**
     * 启动外观检查单旋转件配件照片上传页面
     *
     * @param context    上下文对象
     * @param attachUUID 外观检查单单据uuid字符串
     * @param partNoUUID 外观检查单物料行uuid字符串
     * @param sessionId  sessionId字符串
     */
    public static void start(Context context, String attachUUID, String partNoUUID, String sessionId) {
        // The three strings land in the fields of the same names in initView and are sent in every
        // upload and delete request.
        Intent intent = new Intent(context, AppearCheckRotablesPartActivity.class);
        intent.putExtra(KEY_ATTACH_UUID, attachUUID);
        intent.putExtra(KEY_PART_NO_UUID, partNoUUID);
        intent.putExtra(KEY_SESSION_ID, sessionId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appear_check_rotables_part;
    }

    @Override
    protected void initView() {
        // 初始化ui
        RecyclerView rvAttach = findViewById(R.id.rv_attach);

        // 初始化控件
        dialog = new TipDialog.Builder(this);
        // Only the tv_delete view inside each row is wired, to onChildClick; no item click
        // listener is set here.
        adapter = new QualityCheckAttachAdapter(this);
        adapter.setOnChildClickListener(R.id.tv_delete, this);

        // 为列表设置适配器
        rvAttach.setAdapter(adapter);

        // 获取外观检查单单据uuid字符串
        attachUUID = getIntent().getStringExtra(KEY_ATTACH_UUID);
        // 获取外观检查单物料行uuid字符串
        partNoUUID = getIntent().getStringExtra(KEY_PART_NO_UUID);
        // 获取sessionId字符串
        sessionId = getIntent().getStringExtra(KEY_SESSION_ID);

        // ib_package_photo is the only view registered here, so it is the only id onClick checks.
        setOnClickListener(R.id.ib_package_photo);
    }

    @Override
    public void onClick(View view) {
        // 配件照片
        if (view.getId() == R.id.ib_package_photo) {
            // 判断是否已经赋予拍摄照片权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_DENIED) {
                // 申请摄像头权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 8001);
                // When the permission is missing, the camera is not opened now. The answer arrives
                // in onRequestPermissionsResult, which matches it by request code 8001 and opens
                // the camera only if the permission was granted.
                return;
            }
            // 打开摄像头
            openCamera();
        }
    }

    /**
     * Item删除按钮点击
     *
     * @param recyclerView  recyclerView
     * @param childView     删除按钮
     * @param position      位置
     */
    @Override
    public void onChildClick(RecyclerView recyclerView, View childView, int position) {
        // Deletion starts at once with no confirmation. This position is captured now and used
        // again when the server answers.
        deleteAttach(position);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera opens only when the request code is 8001 and the first result is granted. Any
        // other outcome, including an empty result array from an interrupted request, shows the
        // permission error.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && requestCode == 8001) {
            // 打开摄像头
            openCamera();
            return;
        }
        // 弹框提示权限获取失败
        dialog.showError("获取相机权限失败");
    }

    /**
     * 打开摄像头
     */
    private void openCamera() {
        // 文件保存到应用外部私有目录
        File storageDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Each shot gets a new file in the app's external Pictures directory. createTempFile adds
        // random characters between the prefix and the suffix, so repeated shots do not overwrite
        // each other.
        File imageFile;
        try {
            // 创建图片临时文件
            imageFile = File.createTempFile("外包装照片_", ".jpg", storageDirectory);
        } catch (IOException e) {
            // 弹框提示图片文件创建失败
            dialog.showError(e.getLocalizedMessage());
            // If the file cannot be created, the error is shown and the camera is not launched.
            return;
        }
        // 在AndroidManifest.xml中定义好FileProvider
        Uri imageUri = FileProvider.getUriForFile(this,
                "com.renrivio.zhonghangcai_test.provider", imageFile);
        // 拍摄图片
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        // The camera writes the full image to the content URI given in EXTRA_OUTPUT instead of
        // returning it in the result data. That is why the callback uploads imageFile and ignores
        // data.
        getImageByCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // 启动Activity，并设置回调
        startActivityForResult(getImageByCamera, (resultCode, data) -> {
            // A cancelled or failed capture returns without uploading anything.
            if (resultCode != RESULT_OK) {
                return;
            }
            // 上传文件
            upload(imageFile);
        });
    }

    /**
     * 上传文件
     *
     * @param file 照片文件
     */
    private void upload(File file) {
        // 弹框显示正在上传
        dialog.showLoading("正在上传");
        // 照片文件转为base64编码
        String imageBase64String = EncodingUtil.encodeFileToBase64(file);
        // The loading dialog is already showing at this point, and it is replaced by the error
        // message when encoding fails.
        if (imageBase64String == null) {
            // 弹框提示照片编码失败
            dialog.showError("照片编码失败");
            return;
        }

        // 文件名
        String filename = file.getName();
        // 拼接字符串为JSON格式
        String requestData = "{\"objectName\":\"CV_IM_AttachAirMaterials\",\"caller\":\""
                + bsId
                + "\",\"params\":{\"PUser\":\""
                + bsId
                + "\"},\"objectFormData\":{\"columnMaps\":{\"FAttach\":{\"name\":\"FAttach\",\"documents\":[{\"fileName\":\""
                + filename
                + "\",\"base64File\":\""
                + imageBase64String
                + "\"}]},\"FCategory\":{\"name\":\"FCategory\",\"value\":\"21\"},\"FBillAttachUUID\":{\"name\":\"FBillAttachUUID\",\"value\":\""
                + attachUUID
                + "\"},\"FPartNoUUIDAirCargo\":{\"name\":\"FPartNoUUIDAirCargo\",\"value\":\""
                + partNoUUID
                + "\"}}},\"operate\":\"ADD\"}";
        // 将会话id和requestData放到请求体中
        FormBody body = new FormBody.Builder()
                .add("sessionId", sessionId)
                .add("requestData", requestData)
                .build();
        // 设置请求路径和请求体
        Request request = new Request.Builder()
                .url("https://api.portal.example:81/livecloud/project/object/api/commit.action")
                .post(body)
                .build();
        // The request body holds one document under FAttach (the file name plus the base64
        // content), a fixed FCategory value, and the sheet and line uuids from the intent. operate
        // ADD tells commit.action to create the attachment.
        BsSessionManager.getInstance().request(request, new BsSessionManager.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // 判断请求是否成功
                    boolean isSuccess = jsonObject.getBoolean("success");
                    // On success, the response's data field is read as a string and kept as the
                    // bean's uuid. deleteAttach later sends exactly this uuid, so a row can be
                    // deleted only through it.
                    if (isSuccess) {
                        AttachBean bean = new AttachBean();
                        bean.setAttachName(filename);
                        bean.setUuid(jsonObject.getString("data"));
                        // 将上传的文件添加到列表中
                        adapter.addItem(bean);
                        // 弹框提示上传成功
                        dialog.showSuccess("上传成功");
                        return;
                    }
                    // When success is false, the server's msg text is shown. If msg is missing,
                    // getString throws and the exception message is shown instead.
                    String errorMsg = jsonObject.getString("msg");
                    // 弹框提示错误信息
                    dialog.showError(errorMsg);
                } catch (JSONException e) {
                    dialog.showError(e.getMessage());
                }
            }

            @Override
            public void onFailure(String failMsg) {
                // 弹框提示错误信息
                dialog.showError(failMsg);
            }
        });
    }

    /**
     * 删除照片
     *
     * @param position 位置
     */
    private void deleteAttach(int position) {
        // 弹框显示正在删除
        dialog.showLoading("正在删除");
        // 照片uuid
        AttachBean bean = adapter.getItem(position);
        // This uuid is the one stored from the upload response's data field when the row was
        // added.
        String uuid = bean.getUuid();
        // 拼接字符串为JSON格式
        String requestData = "{\"objectName\":\"CV_IM_AttachAirMaterials\",\"caller\":\""
                + bsId
                + "\",\"params\":{\"UUID\":\""
                + uuid
                + "\",\"PUser\":\""
                + bsId
                + "\"},\"operate\":\"DELETE\"}";
        // 将会话id和requestData放到请求体中
        FormBody body = new FormBody.Builder()
                .add("sessionId", sessionId)
                .add("requestData", requestData)
                .build();
        // 设置请求路径和请求体
        Request request = new Request.Builder()
                .url("https://api.portal.example:81/livecloud/project/object/api/commit.action")
                .post(body)
                .build();
        // The DELETE request names the photo only by the UUID in params; the sheet and line uuids
        // are not sent.
        BsSessionManager.getInstance().request(request, new BsSessionManager.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // 判断请求是否成功
                    boolean isSuccess = jsonObject.getBoolean("success");
                    // On success, the row at the position captured when the button was tapped is
                    // removed; the list is not reloaded from the server.
                    if (isSuccess) {
                        // 将照片从列表中移除
                        adapter.removeItem(position);
                        // 弹框提示删除成功
                        dialog.showSuccess("删除成功");
                        return;
                    }
                    String errorMsg = jsonObject.getString("msg");
                    // 弹框提示错误信息
                    dialog.showError(errorMsg);
                } catch (JSONException e) {
                    dialog.showError(e.getMessage());
                }
            }

            @Override
            public void onFailure(String failMsg) {
                // 弹框提示错误信息
                dialog.showError(failMsg);
            }
        });
    }
}
