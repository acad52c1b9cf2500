/*
 * Shows the signed-in user's profile from UserManager and lets them change their avatar, email or
 * phone, log out, or open account deletion. initView fills the rows and decides which ones react
 * to clicks; internal users cannot edit email or phone. Choosing a photo goes through a permission
 * check, an explanatory dialog, the system prompt and onRequestPermissionsResult before openCamera
 * or openGallery runs. Either path ends in updateAvatar, which uploads the image and changes the
 * view and UserManager only after the server accepts it. One shared TipDialog builder reports
 * loading, success and failure for every request.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.Manifest;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.base.BaseDialog;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.http.api.EditAvatarApi;
import com.renrivio.zhonghangcai.http.api.EditEmailApi;
import com.renrivio.zhonghangcai.http.api.LogoutApi;
import com.renrivio.zhonghangcai.ui.dialog.InputDialog;
import com.renrivio.zhonghangcai.ui.dialog.MenuDialog;
import com.renrivio.zhonghangcai.ui.dialog.MessageDialog;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.util.BitmapUtil;
import com.renrivio.zhonghangcai.util.StringUtil;
import com.renrivio.zhonghangcai.util.SystemUtil;
import com.renrivio.zhonghangcai.view.CircleImageView;
import com.renrivio.zhonghangcai.view.ItemBar;

import java.io.File;

public final class PersonalInfoActivity extends BaseActivity {

    /**
     * Set from the cached avatar in initView, and again only after a successful upload in
     * updateAvatar.
     */
    private CircleImageView imageView;
    /**
     * Shared by every action: each network call shows its loading state here and reports its
     * outcome through it.
     */
    private TipDialog.Builder dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void initView() {
        ItemBar nameItem = findViewById(R.id.ib_user_name);
        ItemBar phoneItem = findViewById(R.id.ib_user_phone);
        ItemBar companyItem = findViewById(R.id.ib_user_company);
        ItemBar emailItem = findViewById(R.id.ib_user_email);
        ItemBar typeItem = findViewById(R.id.ib_user_type);
        imageView = findViewById(R.id.me_image);
        dialog = new TipDialog.Builder(this);

        UserManager userManager = UserManager.getInstance();
        nameItem.setRightText(userManager.getName());
        companyItem.setRightText(userManager.getCompany());
        emailItem.setRightText(userManager.getEmail());
        String mobile = userManager.getMobile();
        // Keeps the first three and last four digits, e.g. "13812345678" becomes "138****5678".
        // The mobile must be non-null and at least four characters long, or substring throws.
        phoneItem.setRightText(String.format("%s****%s", mobile.substring(0, 3), mobile.substring(mobile.length() - 4)));
        String avatar = userManager.getAvatar();
        // The avatar is cached as a base64 string, the same form updateAvatar stores after an
        // upload.
        if (!StringUtil.isEmpty(avatar)) {
            Bitmap bitmap = BitmapUtil.base64ToBitmap(avatar);
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.ic_default_avatar);
        }
        // Name, company and type are display-only for every user.
        nameItem.setEnabled(false);
        companyItem.setEnabled(false);
        typeItem.setEnabled(false);

        // Internal users lose the arrow and the click on email and phone, so only photo, exit and
        // delete are registered. The type row gets its text only for external users.
        if (userManager.isInternalUser()) {
            emailItem.setRightArrowHidden();
            phoneItem.setRightArrowHidden();
            emailItem.setEnabled(false);
            phoneItem.setEnabled(false);
            setOnClickListener(R.id.ib_choose_photo, R.id.ib_exit, R.id.ib_delete_account);
        } else {
            typeItem.setRightText("外部用户");
            setOnClickListener(R.id.ib_choose_photo, R.id.ib_user_email, R.id.ib_user_phone, R.id.ib_exit, R.id.ib_delete_account);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Every branch returns, so a click runs exactly one action.
        if (id == R.id.ib_exit) {
            logout();
            return;
        }
        if (id == R.id.ib_user_phone) {
            // Confirming only opens SmsVerifyActivity; the number itself is changed there, not
            // here.
            new MessageDialog.Builder(this)
                    .setContent("是否更换手机号")
                    .setListener(dialog -> startActivity(SmsVerifyActivity.class))
                    .show();
            return;
        }
        if (id == R.id.ib_user_email) {
            new InputDialog.Builder(this)
                    .setContent("请输入新的邮箱地址")
                    .setListener((dialog, text) -> {
                        // The lambda parameter named dialog hides the field, so this.dialog is
                        // needed to reach the shared tip dialog. An invalid address shows a
                        // warning and sends nothing.
                        if (!StringUtil.isEmail(text)) {
                            this.dialog.showWarning("请填写正确格式邮箱");
                        } else {
                            updateEmail(text);
                        }
                    })
                    .show();
            return;
        }
        if (id == R.id.ib_choose_photo) {
            new MenuDialog.Builder(this)
                    .setList(new String[]{"拍摄", "从手机相册选择"})
                    .setListener((dialog, position, text) -> {
                        // The positions follow the array order: 0 is the camera and 1 is the
                        // gallery.
                        if (position == 0) {
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                                requestCameraPermission();
                            } else {
                                openCamera();
                            }
                        } else if (position == 1) {
                            // From API 33 the gallery needs READ_MEDIA_IMAGES, and before that
                            // READ_EXTERNAL_STORAGE. This choice must match the one in
                            // requestGalleryPermission, or the check and the request ask about
                            // different permissions.
                            String galleryPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                                    ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
                            if (ContextCompat.checkSelfPermission(this, galleryPermission) == PackageManager.PERMISSION_DENIED) {
                                requestGalleryPermission();
                            } else {
                                openGallery();
                            }
                        }
                    })
                    .show();
            return;
        }
        if (id == R.id.ib_delete_account) {
            // If the deletion screen returns RESULT_OK, this profile screen closes as well.
            startActivityForResult(new Intent(this, DeleteAccountActivity.class), (resultCode, data) -> {
                if (resultCode == RESULT_OK)
                    finish();
            });
        }
    }

    // Request code 8001 is the camera permission, 8002 the gallery permission
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request asks for a single permission, so only the first result is checked. An empty
        // array, as when the prompt is interrupted, counts as a denial.
        if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            dialog.showError("获取权限失败");
        } else if (requestCode == 8001) {
            openCamera();
        } else if (requestCode == 8002) {
            openGallery();
        }
    }

    /**
     * Explains the need before the system prompt. Confirming sends request code 8001, and the
     * answer arrives in onRequestPermissionsResult, which then opens the camera.
     */
    private void requestCameraPermission() {
        new MessageDialog.Builder(this)
                .setTitle("相机权限申请")
                .setContent("应用需要申请相机权限来完成头像拍照操作，请确认是否授予相机权限")
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        ActivityCompat.requestPermissions(PersonalInfoActivity.this, new String[]{Manifest.permission.CAMERA}, 8001);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        PersonalInfoActivity.this.dialog.showError("获取相机权限失败");
                    }
                })
                .show();
    }

    /**
     * Same flow as the camera, with code 8002. It picks the permission by API level exactly as
     * onClick checked it.
     */
    private void requestGalleryPermission() {
        new MessageDialog.Builder(this)
                .setTitle("相册权限申请")
                .setContent("应用需要申请相册权限来完成头像选取操作，请确认是否授予相册权限")
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            ActivityCompat.requestPermissions(PersonalInfoActivity.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 8002);
                        } else {
                            ActivityCompat.requestPermissions(PersonalInfoActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 8002);
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        PersonalInfoActivity.this.dialog.showError("获取相册权限失败");
                    }
                })
                .show();
    }

    private void openCamera() {
        // The file lives in the app's internal files directory and is named by the current second,
        // so two photos taken in the same second share one name.
        String timeStamp = SystemUtil.getCurrentDateTime("yyyy_MM_dd_HH_mm_ss");
        File file = new File(getFilesDir(), timeStamp + ".jpeg");
        // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with this
        // authority is registered and its paths cover getFilesDir().
        Uri fileUri = FileProvider.getUriForFile(this, "com.renrivio.zhonghangcai.provider", file);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // The lambda captures file, so the result reads what the camera wrote to EXTRA_OUTPUT. The
        // returned data intent is not used.
        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == RESULT_OK) {
                updateAvatar(BitmapFactory.decodeFile(file.getAbsolutePath()));
            }
        });
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == RESULT_OK) {
                // A content URI is resolved to a file path by querying the DATA column. A file URI
                // gives its path directly. Any other scheme, or a null URI, leaves nothing to
                // upload.
                Uri uri = data.getData();
                String filePath = null;

                if (uri != null) {
                    String uriScheme = uri.getScheme();
                    if (ContentResolver.SCHEME_CONTENT.equals(uriScheme)) {
                        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                            // The try-with-resources block closes the cursor. A null cursor or an
                            // empty result leaves filePath null.
                            if (cursor != null && cursor.moveToFirst()) {
                                filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            }
                        }
                    } else if (ContentResolver.SCHEME_FILE.equals(uriScheme)) {
                        filePath = uri.getPath();
                    }

                    // Without a path the pick is ignored silently, and no dialog is shown.
                    if (!StringUtil.isEmpty(filePath)) {
                        updateAvatar(BitmapFactory.decodeFile(filePath));
                    }
                }
            }
        });
    }

    /**
     * Scales first, so the encoded upload and the image shown afterwards are the same bitmap. On
     * success the view and UserManager change together, so initView shows the new avatar next
     * time. On failure both stay unchanged and the error message is shown.
     */
    private void updateAvatar(Bitmap bitmap) {
        dialog.showLoading("正在上传");
        Bitmap scaledBitmap = BitmapUtil.scaleBitmap(bitmap);
        String base64 = BitmapUtil.bitmapToBase64(scaledBitmap);
        EasyHttp.post(this).api(new EditAvatarApi().setAvatar(base64)).request(new OnHttpListener<String>() {

            @Override
            public void onHttpSuccess(String result) {
                imageView.setImageBitmap(scaledBitmap);
                UserManager.getInstance().setAvatar(base64);
                dialog.showSuccess("上传成功");
            }

            @Override
            public void onHttpFail(Throwable throwable) {
                dialog.showError(throwable.getMessage());
            }
        });
    }

    /**
     * The cached email in UserManager changes only after the server accepts it. A failure shows
     * the error text and keeps the old value.
     */
    private void updateEmail(String newMail) {
        dialog.showLoading("正在更新");
        EasyHttp.post(this).api(new EditEmailApi().setEmail(newMail)).request(new OnHttpListener<String>() {

            @Override
            public void onHttpSuccess(String result) {
                UserManager.getInstance().setEmail(newMail);
                dialog.showSuccess("更新成功");
            }

            @Override
            public void onHttpFail(Throwable throwable) {
                dialog.showError(throwable.getMessage());
            }
        });
    }

    /**
     * Local user info is cleared and the screen finished only after the server confirms. If the
     * request fails, the user stays signed in and sees the error.
     */
    private void logout() {
        dialog.showLoading("正在退出");
        EasyHttp.post(this).api(new LogoutApi()).request(new OnHttpListener<String>() {
            @Override
            public void onHttpSuccess(String result) {
                UserManager.getInstance().clearUserInfo();
                dialog.dismiss();
                finish();
            }

            @Override
            public void onHttpFail(Throwable throwable) {
                dialog.showError(throwable.getMessage());
            }
        });
    }
}
