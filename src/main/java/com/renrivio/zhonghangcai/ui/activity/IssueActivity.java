/*
 * Lets the user describe a problem, attach up to three photos from the camera or the gallery, and
 * submit them. The menu first checks the needed permission and either opens the picker directly or
 * requests the permission, in which case onRequestPermissionsResult opens the picker after a
 * grant. Each photo is decoded with a sample size of 3 and kept as a bitmap in the adapter.
 * Submitting posts the text first, and the uuid the server returns is then used to upload the
 * photos, written out as JPEG files. The issueUuid field links submit to a retry, and onDestroy
 * recycles the bitmaps still held.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.http.api.AuditIssueApi;
import com.renrivio.zhonghangcai.http.api.UploadApi;
import com.renrivio.zhonghangcai.netbean.UploadBean;
import com.renrivio.zhonghangcai.ui.adapter.AttachAdapter;
import com.renrivio.zhonghangcai.ui.dialog.MenuDialog;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.util.StringUtil;
import com.renrivio.zhonghangcai.util.SystemUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 问题反馈页面
 */
public final class IssueActivity extends BaseActivity implements BaseAdapter.OnChildClickListener{
    /**
     * The request codes are passed to requestPermissions and matched in onRequestPermissionsResult
     * to decide which picker to open after a grant.
     */
    private static final int REQUEST_CAMERA = 8001;
    private static final int REQUEST_GALLERY = 8002;

    /**
     * One builder is reused for warnings, errors, the loading state and success messages.
     */
    private TipDialog.Builder dialog;
    private EditText editText;
    private AttachAdapter adapter;
    /** The uuid of an issue the server has taken, so a retry after a failed upload sends only the photos. */
    private String issueUuid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_issue;
    }

    @Override
    protected void initView() {
        editText = findViewById(R.id.et_issue);
        RecyclerView recyclerView = findViewById(R.id.rv_attach);
        dialog = new TipDialog.Builder(this);
        adapter = new AttachAdapter(this);
        // The delete button on each attachment row routes to onChildClick, which removes that row.
        adapter.setOnChildClickListener(R.id.tv_delete, this);
        recyclerView.setAdapter(adapter);
        setOnClickListener(R.id.ib_choose_attach, R.id.btn_submit);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ib_choose_attach) {
            // Adding is refused once the adapter holds three items; a null data list counts as
            // having room.
            if (adapter.getData() != null && adapter.getData().size() == 3) {
                dialog.showWarning("最多选择三张图片");
                return;
            }
            new MenuDialog.Builder(this)
                    .setList("拍摄", "从手机相册选择")
                    .setListener((dialog1, position, string) -> {
                        // Position 0 is the first menu entry, the camera; any other position is
                        // the gallery.
                        if (position == 0) {
                            if (ContextCompat.checkSelfPermission(IssueActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                                ActivityCompat.requestPermissions(IssueActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                            } else {
                                openCamera();
                            }
                        } else {
                            if (ContextCompat.checkSelfPermission(IssueActivity.this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED) {
                                // The request asks for READ_MEDIA_IMAGES on API 33 (TIRAMISU) and
                                // above, and READ_EXTERNAL_STORAGE below it, both under
                                // REQUEST_GALLERY.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    ActivityCompat.requestPermissions(IssueActivity.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, REQUEST_GALLERY);
                                } else {
                                    ActivityCompat.requestPermissions(IssueActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_GALLERY);
                                }
                            } else {
                                openGallery();
                            }
                        }
                    }).show();
        } else if (view.getId() == R.id.btn_submit) {
            // 提交反馈
            String issue = editText.getText().toString();
            // An empty description blocks submission even when photos are attached.
            if (StringUtil.isEmpty(issue)) {
                dialog.showError("问题描述不能为空");
                return;
            }
            submitIssue(issue);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request asks for a single permission, so only the first result is checked; a denial
        // or an empty result array shows an error and opens nothing.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            if(requestCode == REQUEST_CAMERA){
                IssueActivity.this.openCamera();
            }else if(requestCode == REQUEST_GALLERY){
                IssueActivity.this.openGallery();
            }
        }else {
            dialog.showError("获取权限失败");
        }
    }

    @Override
    public void onChildClick(@NonNull RecyclerView recyclerView, @NonNull View childView, int position) {
        // Only the adapter row is removed here; onDestroy recycles the bitmaps that remain in the
        // adapter at that time.
        adapter.removeItem(position);
    }

    private void openCamera() {
        // The capture file is named from the current time down to the second and placed in the
        // app's internal files dir. It is exposed through the FileProvider authority so the camera
        // app can be given a content URI for it.
        String time = SystemUtil.getCurrentDateTime("yyyy_MM_dd_HH_mm_ss");
        File image = new File(IssueActivity.this.getFilesDir(), time + ".jpg");
        Uri uri = FileProvider.getUriForFile(IssueActivity.this, "com.renrivio.zhonghangcai.provider", image);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The image arrives through EXTRA_OUTPUT rather than the result intent, so on RESULT_OK
        // the file itself is decoded and data is ignored.
        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size above 1 asks the decoder for a smaller bitmap than the full photo,
                // which limits the memory held by each attachment.
                options.inSampleSize = 3;
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options);
                addAttach(bitmap);
            }
        });
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    String mediaScheme = imageUri.getScheme();
                    String mediaPath = null;
                    // 通过 MediaStore 查询文件路径
                    if (ContentResolver.SCHEME_CONTENT.equals(mediaScheme)) {
                        // Asks the provider for the DATA column. If the cursor is null, empty or
                        // lacks that column, mediaPath stays null and nothing is added.
                        try (Cursor cursor = getContentResolver().query(imageUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
                            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) >= 0) {
                                mediaPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                            }
                        }
                    } else if (ContentResolver.SCHEME_FILE.equals(mediaScheme)) {
                        // 文件路径
                        mediaPath = imageUri.getPath();
                    }
                    // With no usable path, or an image that cannot be decoded, nothing is added and
                    // no message is shown.
                    if(!StringUtil.isEmpty(mediaPath)){
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 3;
                        options.inJustDecodeBounds = false;
                        Bitmap bitmap = BitmapFactory.decodeFile(mediaPath, options);
                        addAttach(bitmap);
                    }
                }
            }
        });
    }

    private void addAttach(Bitmap bitmap){
        // A failed decode yields null, which is dropped here so the adapter only holds real
        // bitmaps.
        if (bitmap == null) {
            return;
        }
        UploadBean data = new UploadBean();
        // The millisecond-based name is used later by uploadAttach as the file name in the files
        // dir.
        data.setFileName(System.currentTimeMillis() + ".jpeg");
        data.setBitmap(bitmap);
        adapter.addItem(data);
    }

    private void submitIssue(String issue){
        dialog.showLoading("正在提交");
        // After the text has been accepted once, a resubmit only re-uploads the current
        // attachments. Later edits to the text are not sent.
        if (issueUuid != null) {
            uploadAttach(issueUuid, adapter.getData());
            return;
        }
        EasyHttp.post(this).api(new  AuditIssueApi()
                .setIssue(issue))
                .request(new OnHttpListener<String>() {
            @Override
            public void onHttpSuccess(String uuid) {
                // With no attachments, the issue alone completes the flow: success is shown and
                // the page closes after 1000 ms.
                if (adapter.getData() == null || adapter.getData().isEmpty()) {
                    dialog.showSuccess("提交成功");
                    postDelayed(() -> IssueActivity.this.finish(), 1000);
                    return;
                }
                // 附件
                issueUuid = uuid;
                uploadAttach(uuid, adapter.getData());
            }

            @Override
            public void onHttpFail(Throwable e) {
                // If the text post fails, issueUuid stays null and the next submit posts the text
                // again.
                dialog.showError(e.getMessage());
            }
        });
    }

    /**
     * Each bitmap is written as a JPEG at quality 95, using its stored file name in the files dir.
     * The bitmaps stay in the adapter, shown and ready for a retry, until the page is destroyed.
     */
    private void uploadAttach(String uuid, List<UploadBean> uploadBeans){
        // The initial capacity of 3 matches the attachment limit.
        List<File> files = new ArrayList<>(3);
        for (UploadBean uploadBean : uploadBeans) {
            File file = new File(IssueActivity.this.getFilesDir(), uploadBean.getFileName());
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap bitmap = uploadBean.getBitmap();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } catch (IOException e) {
                // A failed write is rethrown unchecked, so no upload request is made.
                throw new RuntimeException(e);
            }
            files.add(file);
        }
        EasyHttp.post(this).api(new UploadApi()
                        .setUuid(uuid)
                        .setFiles(files))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String s) {
                        // The success message is shown and the page finishes one second later.
                        dialog.showSuccess("提交成功");
                        postDelayed(() -> IssueActivity.this.finish(), 1000);
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        dialog.showError(e.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each bitmap still in the adapter is recycled as the page goes away.
        if (adapter.getData() != null) {
            for (UploadBean uploadBean : adapter.getData()) {
                uploadBean.getBitmap().recycle();
            }
        }
    }
}
