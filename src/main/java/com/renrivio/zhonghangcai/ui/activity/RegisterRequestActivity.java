/*
 * Collects a registration request with six required text fields and up to three photo attachments,
 * then submits it. The code button sends the mobile number for an SMS code and starts the
 * countdown only when that request succeeds. Confirm checks the fields in order and posts the
 * registration. When photos are attached, it keeps the returned body as a uuid, writes each bitmap
 * to a file and uploads them against that uuid. Camera and gallery permission requests use codes
 * 8001 and 8002, so the permission result can resume whichever source was chosen. Success on the
 * last request shows a message and closes the page a second later.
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
import com.renrivio.zhonghangcai.http.api.RegisterCodeApi;
import com.renrivio.zhonghangcai.http.api.RegisterRequestApi;
import com.renrivio.zhonghangcai.http.api.UploadApi;
import com.renrivio.zhonghangcai.netbean.UploadBean;
import com.renrivio.zhonghangcai.ui.adapter.AttachAdapter;
import com.renrivio.zhonghangcai.ui.dialog.MenuDialog;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.util.StringUtil;
import com.renrivio.zhonghangcai.util.SystemUtil;
import com.renrivio.zhonghangcai.view.CountdownView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述 注册申请页
 */
public final class RegisterRequestActivity extends BaseActivity implements BaseAdapter.OnChildClickListener {
    /**
     * Attachments live in this adapter as decoded bitmaps until the page is destroyed. Its size
     * caps how many images can be added, and its contents decide whether an upload follows
     * registration.
     */
    private AttachAdapter adapter;
    /**
     * One builder shared by every step, so loading, warning, error and success messages all go
     * through the same dialog.
     */
    private TipDialog.Builder dialog;
    private EditText nameView, mobileView, captchaView, companyView, emailView, noteView;
    /**
     * This view is both the button that asks for a code and the timer started once the code
     * request succeeds.
     */
    private CountdownView countdownView;
    /** The uuid of a registration the server has taken, so a retry after a failed upload sends only the photos. */
    private String registerUuid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_request;
    }

    @Override
    protected void initView() {
        nameView = findViewById(R.id.et_username);
        mobileView = findViewById(R.id.et_mobile);
        countdownView = findViewById(R.id.cv_countdown);
        captchaView = findViewById(R.id.et_captcha);
        companyView = findViewById(R.id.et_company);
        emailView = findViewById(R.id.et_email);
        noteView = findViewById(R.id.et_note);
        RecyclerView recyclerView = findViewById(R.id.rv_attach);
        dialog = new TipDialog.Builder(this);
        adapter = new AttachAdapter(this);
        // Taps on an item's delete button reach onChildClick, which removes that item.
        adapter.setOnChildClickListener(R.id.tv_delete, this);
        recyclerView.setAdapter(adapter);
        // The code button, the attach button and the confirm button all arrive at onClick.
        setOnClickListener(R.id.cv_countdown,R.id.ib_attach, R.id.btn_confirm);
    }

    @Override
    public void onClick(@NonNull View v) {
        // Only the mobile field is needed for a code; an empty one shows an error and sends
        // nothing.
        if (v.getId() == R.id.cv_countdown) {
            String mobile = mobileView.getText().toString();
            if (StringUtil.isEmpty(mobile)) {
                dialog.showError("手机号不能为空");
                return;
            }
            getSmsCode(mobile);
        } else if (v.getId() == R.id.ib_attach) {
            // With three attachments the menu is not opened at all; with zero to two it is, so one
            // more photo can be added.
            if (adapter.getData() != null && adapter.getData().size() == 3) {
                dialog.showWarning("最多选择三张图片");
                return;
            }
            new MenuDialog.Builder(this).setList("拍摄", "从手机相册选择").setListener((dialog, position, data) -> {
                // Position 0 is the camera entry and anything else is the gallery entry. A denied
                // permission is requested first, and the chosen source is then opened from
                // onRequestPermissionsResult if it is granted.
                if (position == 0) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 8001);
                    } else {
                        openCamera();
                    }
                } else {
                    // The gallery check looks at READ_MEDIA_IMAGES, and both requests below share
                    // code 8002, which leads back to openGallery.
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED) {
                        // Android 13（API 33）及以上请求 READ_MEDIA_IMAGES，更低版本请求 READ_EXTERNAL_STORAGE
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_MEDIA_IMAGES}, 8002);
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 8002);
                        }
                    } else {
                        openGallery();
                    }
                }
            }).show();
        } else if (v.getId() == R.id.btn_confirm) {

            // Each field is checked in screen order, and the first empty one shows its own error
            // and returns, so register is only reached with six non-empty values.
            String name = nameView.getText().toString();
            if (StringUtil.isEmpty(name)) {
                dialog.showError("用户名不能为空");
                return;
            }
            String mobile = mobileView.getText().toString();
            if (StringUtil.isEmpty(mobile)) {
                dialog.showError("手机号不能为空");
                return;
            }
            String captcha = captchaView.getText().toString();
            if (StringUtil.isEmpty(captcha)) {
                dialog.showError("验证码不能为空");
                return;
            }
            String company = companyView.getText().toString();
            if (StringUtil.isEmpty(company)) {
                dialog.showError("公司名称不能为空");
                return;
            }
            String email = emailView.getText().toString();
            if (StringUtil.isEmpty(email)) {
                dialog.showError("邮箱不能为空");
                return;
            }
            String note = noteView.getText().toString();
            if (StringUtil.isEmpty(note)) {
                dialog.showError("备注不能为空");
                return;
            }
            // The captcha is passed last, after the note, to match register's parameter order.
            register(name, mobile, company, email, note, captcha);
        }
    }

    @Override
    public void onChildClick(@NonNull RecyclerView recyclerView, @NonNull View childView, int position) {
        // Removing an item also frees a slot under the three-photo limit checked in onClick.
        adapter.removeItem(position);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request asks for one permission, so only the first result is read. An empty result
        // array or a denial shows a failure error for either request code.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 8001) {
                openCamera();
            } else if (requestCode == 8002) {
                openGallery();
            }
        } else {
            dialog.showError("获取权限失败");
        }
    }


    /**
     * The photo file is named from the current time to the second, placed in the app's files
     * directory, and shared with the camera app through a FileProvider URI.
     */
    private void openCamera() {
        String photoName = SystemUtil.getCurrentDateTime("yyyy_MM_dd_HH_mm_ss") + ".jpeg";
        File file = new File(getFilesDir(), photoName);
        Uri fileUri = FileProvider.getUriForFile(
                this,
                "com.renrivio.zhonghangcai_test.provider",
                file);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With EXTRA_OUTPUT set, the camera writes the full photo into the file instead of
        // returning it in the result intent.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // Only RESULT_OK leads to decoding, so a cancelled capture adds nothing.
        startActivityForResult(cameraIntent, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The decoder rounds inSampleSize down to a power of two, so 3 acts as 2: a 4000
                // by 3000 photo decodes to 2000 by 1500 pixels, a quarter of the memory.
                options.inSampleSize = 3;
                options.inJustDecodeBounds = false;
                // A missing or unreadable file yields null, which addAttach ignores.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                addAttach(bitmap);
            }
        });
    }

    private void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    String imagePath = null;
                    String scheme = imageUri.getScheme();
                    // Content URIs are resolved to a path through the DATA column, and file URIs
                    // give the path directly. Any other scheme, an empty path or an image that cannot
                    // be decoded leaves the pick ignored.
                    if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                        // Only the DATA column is requested, and try-with-resources closes the
                        // cursor on every path.
                        try (Cursor cursor = getContentResolver().query(imageUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                            // A null cursor, an empty result or a provider without a DATA column
                            // leaves imagePath null.
                            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
                                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                imagePath = cursor.getString(columnIndex);
                            }
                        }
                    } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                        // File
                        imagePath = imageUri.getPath();
                    }
                    if (!StringUtil.isEmpty(imagePath)) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Same sampling as the camera path, so a picked image is also decoded at
                        // half its width and height.
                        options.inSampleSize = 3;
                        options.inJustDecodeBounds = false;
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                        addAttach(bitmap);
                    }
                }
            }
        });
    }

    /**
     * Null bitmaps are dropped, so every item in the adapter carries a bitmap, which onDestroy
     * relies on. The file name is built from the current milliseconds, and uploadAttach later
     * writes the JPEG under that name.
     */
    private void addAttach(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        UploadBean bean = new UploadBean();
        bean.setFileName(System.currentTimeMillis() + ".jpeg");
        bean.setBitmap(bitmap);
        adapter.addItem(bean);
    }

    private void getSmsCode(String mobile) {
        // The callback follows this loading message with a success or error message.
        dialog.showLoading("正在发送");
        EasyHttp.post(this)
                .api(new RegisterCodeApi().setMobile(mobile))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(@NonNull String body) {
                        // The countdown starts only after the server accepts the request.
                        countdownView.start();
                        dialog.showSuccess("发送成功");
                    }

                    @Override
                    public void onHttpFail(@NonNull Throwable throwable) {
                        dialog.showError(throwable.getMessage());
                    }
                });
    }

    /**
     * Once a registration has been accepted, the text arguments are ignored and only the current
     * attachments are uploaded with the saved uuid. For example, if a registration with two photos
     * succeeded but its upload failed, the registration is not sent again; the next confirm
     * retries just the upload.
     */
    private void register(String name, String mobile, String company, String email, String note, String captcha) {
        dialog.showLoading("正在提交");
        if (registerUuid != null) {
            uploadAttach(registerUuid, adapter.getData());
            return;
        }
        EasyHttp.post(this)
                .api(new RegisterRequestApi().setName(name).setMobile(mobile).setCompany(company).setEmail(email).setNote(note).setCaptcha(captcha))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(@NonNull String body) {
                        // The uuid is saved only when photos exist, so a registration without
                        // photos never sets up a retry; it closes the page instead.
                        if (adapter.getData() != null && !adapter.getData().isEmpty()) {
                            registerUuid = body;
                            uploadAttach(body, adapter.getData());
                        } else {
                            dialog.showSuccess("申请注册成功，请留意邮件");
                            // The one-second delay lets the success message show before the page
                            // closes.
                            postDelayed(() -> finish(), 1000);
                        }
                    }

                    @Override
                    public void onHttpFail(@NonNull Throwable throwable) {
                        dialog.showError(throwable.getMessage());
                    }
                });
    }

    private void uploadAttach(String uuid, List<UploadBean> attachList) {
        // Capacity 3 matches the attachment limit.
        List<File> upFiles = new ArrayList<>(3);
        // Each bitmap is re-encoded as JPEG at quality 95 into the files directory. The bitmaps
        // stay in the adapter, shown and ready for a retry, until the page is destroyed.
        for (UploadBean attach : attachList) {
            // Each attachment keeps its name across retries, and FileOutputStream truncates an
            // existing file, so a retry overwrites the earlier copy instead of adding another.
            File file = new File(getFilesDir(), attach.getFileName());
            try (FileOutputStream fos = new FileOutputStream(file)) {
                Bitmap bitmap = attach.getBitmap();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            } catch (IOException e) {
                // A write failure is rethrown unchecked and ends this call before any request is
                // made.
                throw new RuntimeException(e);
            }
            upFiles.add(file);
        }
        // The uuid and all written files go out in one request.
        EasyHttp.post(this)
                .api(new UploadApi().setUuid(uuid).setFiles(upFiles))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(@NonNull String json) {
                        dialog.showSuccess("申请注册成功，请留意邮件");
                        postDelayed(() -> finish(), 1000);
                    }

                    @Override
                    public void onHttpFail(@NonNull Throwable throwable) {
                        // registerUuid stays set, so the next confirm goes straight to
                        // uploadAttach.
                        dialog.showError(throwable.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every item added through addAttach holds a non-null bitmap, so each one can be recycled
        // here once the page is gone.
        if (adapter.getData() != null) {
            for (UploadBean attach : adapter.getData()) {
                attach.getBitmap().recycle();
            }
        }
    }
}
