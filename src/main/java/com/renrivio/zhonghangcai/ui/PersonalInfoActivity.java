/*
 * Shows and edits the signed-in user's profile: on create and start it fills the views from the
 * shared UserManager, and each resume posts RefreshApi, stores the returned user, rights and image
 * in UserManager and sets the certification label. Row clicks open the phone, email and
 * certification screens, log out through LogoutApi, or show a bottom sheet added straight to the
 * WindowManager. The sheet starts either the camera (request 100, with the file path kept in
 * mPicPath) or the gallery (request 200). onActivityResult decodes the picture, and uploadImage
 * sends it as Base64 JPEG, saving the same string as the user's image once the server reports
 * success.
 */
package com.renrivio.zhonghangcai.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.http.EasyHttp;
import com.hjq.http.exception.DataException;
import com.hjq.http.exception.HttpException;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.MyApplication;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.UserManager;
import com.renrivio.zhonghangcai.net.api.LogoutApi;
import com.renrivio.zhonghangcai.net.api.RefreshApi;
import com.renrivio.zhonghangcai.net.api.UploadImageApi;
import com.renrivio.zhonghangcai.netbean.AuthBean;
import com.renrivio.zhonghangcai.netbean.UserAuthBean;
import com.renrivio.zhonghangcai.netbean.UserBean;
import com.renrivio.zhonghangcai.service.PushService;
import com.renrivio.zhonghangcai.util.BitmapUtil;
import com.renrivio.zhonghangcai.view.CircleImageView;
import com.renrivio.zhonghangcai.view.TipView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    //修改头像相关
    private WindowManager.LayoutParams mLayoutParams;

    /**
     * Bottom sheet inflated once in initPopupWindow; choose_photo adds it to the window manager
     * and each control in it removes it again.
     */
    private View mView;

    private WindowManager mWindowManager;

    private CircleImageView mPhoto;

    /**
     * Absolute path of the file the camera was told to write; read back in onActivityResult for
     * request 100 and null until a photo is first taken.
     */
    private String mPicPath;
    TextView tv_renzheng;
    /**
     * Made clickable only by getUserInfo, for the statuses that let the user certify again.
     */
    RelativeLayout rl_renzheng;
    private TipView tipView;

    private TextView nicknameTextView;
    private TextView emailTextView;
    private TextView phoneTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_old);
        TextView exit_login = findViewById(R.id.exit_login);
        RelativeLayout rl_phone = findViewById(R.id.user_phone);
        RelativeLayout rl_mail = findViewById(R.id.user_email);
        RelativeLayout choose_photo = findViewById(R.id.choose_photo);
        mPhoto = findViewById(R.id.me_image);
        emailTextView = findViewById(R.id.personal_mail);
        nicknameTextView = findViewById(R.id.personal_nickname);
        phoneTextView = findViewById(R.id.personal_phone);
        TextView companyTextView = findViewById(R.id.tv_company_name);
        rl_renzheng =  findViewById(R.id.rl_renzheng);
        tv_renzheng = findViewById(R.id.tv_renzheng);
        initPopupWindow();
        rl_renzheng.setOnClickListener(this);
        // Must come after setOnClickListener, which makes a view clickable; the row stays locked
        // until getUserInfo has read the certification status.
        rl_renzheng.setClickable(false);
        rl_mail.setOnClickListener(this);
        exit_login.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        choose_photo.setOnClickListener(this);
        tipView = new TipView(this);
        UserManager userManager = UserManager.getInstance(this);
        // onStart sets these three again right after onCreate; only the company name is set
        // nowhere else.
        phoneTextView.setText(userManager.getPhoneSecret());
        emailTextView.setText(userManager.email);
        nicknameTextView.setText(userManager.nickname);
        companyTextView.setText(userManager.company);
    }

    @Override
    protected void onStart() {
        super.onStart();
        UserManager userManager = UserManager.getInstance(this);
        phoneTextView.setText(userManager.getPhoneSecret());
        emailTextView.setText(userManager.email);
        nicknameTextView.setText(userManager.nickname);
        // imageUrl is decoded as Base64 image data, the form uploadImage stores; an empty value
        // falls back to the default face drawable.
        if (!TextUtils.isEmpty(userManager.imageUrl)) {
            mPhoto.setImageBitmap(BitmapUtil.base64ToBitmap(userManager.imageUrl));
        } else {
            mPhoto.setImageResource(R.drawable.facecust);
        }
        // A shared flag on MyApplication decides, each time the screen starts, whether the
        // certification row is shown.
        if (MyApplication.showRenZheng) {
            rl_renzheng.setVisibility(View.VISIBLE);
        } else {
            rl_renzheng.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so changes made on the phone, email or certification
        // screens are fetched again.
        getUserInfo();
    }


    /**
     * Posts RefreshApi and reads four string fields from the reply: user, msg and auth are parsed
     * as JSON arrays into beans, and userImage is stored as it is. An empty user list returns
     * before anything is stored. Otherwise UserManager is filled, the certification row is set,
     * and save() writes everything once at the end. The name, email and phone text views are not
     * updated here; onStart shows the stored values the next time it runs.
     */
    public void getUserInfo() {
        EasyHttp.post(PersonalInfoActivity.this)
                .api(new RefreshApi())
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject result) {
                        String msg = result.getString("msg");
                        String user = result.getString("user");
                        String userImage = result.getString("userImage");
                        String auth = result.getString("auth");
                        List<UserAuthBean> userAuthBeans = JSON.parseArray(auth, UserAuthBean.class);
                        List<UserBean> userBeans = JSON.parseArray(user, UserBean.class);
                        List<AuthBean> authBeans = JSON.parseArray(msg, AuthBean.class);
                        if (userBeans == null || userBeans.size() == 0) {
                            return;
                        }
                        UserBean userBean = userBeans.get(0);
                        //保存用户信息
                        UserManager userManager = UserManager.getInstance(PersonalInfoActivity.this);
                        // handleAuth receives the raw bean lists before the single fields below
                        // are assigned.
                        userManager.handleAuth(userBeans, authBeans);
                        userManager.imageUrl = userImage;
                        userManager.nickname = userBean.getC_name();
                        userManager.company = userBean.getC_company_name_app();
                        userManager.email = userBean.getC_email();
                        userManager.phone = userBean.getC_mobilephone();
                        userManager.c_user_id = userBean.getC_user_id();
                        userManager.userBeanStr = JSON.toJSONString(userBean);
                        // The raw msg string is kept rather than re-serialising authBeans.
                        userManager.authStr = msg;
                        //用户认证信息
                        if (userAuthBeans == null || userAuthBeans.size() <= 0) {
                            tv_renzheng.setText("未认证");
                            rl_renzheng.setClickable(true);
                        } else {
                            userManager.userAuthBeanStr = JSON.toJSONString(userAuthBeans.get(0));
                            UserAuthBean userAuthBean = userAuthBeans.get(0);
                            // Statuses 0, 2 and 4 and any unknown value leave the row clickable;
                            // only 1 and 3 lock it. For example, status 3 shows the in-progress
                            // label and ignores taps.
                            if (userAuthBean.getC_auth_status() == 0) {//已过期，可以点击
                                tv_renzheng.setText("已过期");
                                rl_renzheng.setClickable(true);
                            } else if (userAuthBean.getC_auth_status() == 1) {//已认证
                                tv_renzheng.setText("已认证");
                                rl_renzheng.setClickable(false);
                            } else if (userAuthBean.getC_auth_status() == 2) {//未通过，可以点击
                                tv_renzheng.setText("未通过");
                                rl_renzheng.setClickable(true);
                            } else if (userAuthBean.getC_auth_status() == 3) {//认证中
                                tv_renzheng.setText("认证中");
                                rl_renzheng.setClickable(false);
                            } else if (userAuthBean.getC_auth_status() == 4) {//未认证
                                tv_renzheng.setText("未认证");
                                rl_renzheng.setClickable(true);
                            } else {
                                tv_renzheng.setText("未通过");
                                rl_renzheng.setClickable(true);
                            }
                        }
                        userManager.save();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A refresh the server refuses (flag false) clears the stored user and
                        // closes the screen without setting a result. A failure on the way (network,
                        // unreadable answer) keeps the user and shows the failure.
                        if (!(e instanceof HttpException) || e instanceof DataException) {
                            tipView.showFail(e.getMessage());
                            return;
                        }
                        UserManager userManager = UserManager.getInstance(PersonalInfoActivity.this);
                        userManager.clear();
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_login:
                tipView.showProcess("正在退出");
                // Push binding is released before the logout request is sent, so it stays released
                // even if the request fails and the user remains signed in.
                PushService.getInstance().unBind(this);
                EasyHttp.post(this)
                        .api(new LogoutApi())
                        .request(new OnHttpListener<JSONObject>() {
                            @Override
                            public void onSucceed(JSONObject result) {
                                tipView.dismissProcess();
                                UserManager userManager = UserManager.getInstance(PersonalInfoActivity.this);
                                userManager.clear();
                                // Result code 200 tells the starting screen that the user has
                                // logged out.
                                setResult(200);
                                finish();
                            }

                            @Override
                            public void onFail(Exception e) {
                                tipView.dismissProcess();
                                tipView.showFail(e.getMessage());
                            }
                        });
                break;
            case R.id.user_phone:
                Intent intent = new Intent(this, ModifyOneActivity.class);
                // Passes the text as shown in the phone view, the getPhoneSecret form, not the
                // stored phone field.
                intent.putExtra("phone", phoneTextView.getText().toString());
                startActivity(intent);
                break;
            case R.id.user_email:
                Intent i = new Intent(this, ModifyEmailActivity.class);
                startActivity(i);
                break;

            case R.id.choose_photo:
                // Added on each tap; take_photo, photo, cancel and the space area each remove it.
                mWindowManager.addView(mView, mLayoutParams);
                break;
            case R.id.rl_renzheng:
                Intent j = new Intent(this, RenZhengActivity.class);
                startActivity(j);
                break;
            default:
                break;
        }
    }

    // popupWindow 相关

    private void initPopupWindow() {
        // 新建一个popupWindow 填充view
        mView = getLayoutInflater().inflate(R.layout.popupwindow_personal_gender, null);
        // Taken from the activity, so the sheet is laid over this activity's window.
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new LayoutParams();
        mLayoutParams.width = LayoutParams.MATCH_PARENT;
        mLayoutParams.height = LayoutParams.WRAP_CONTENT;
        // Dims the screen behind the sheet by 20 percent; dimAmount only takes effect because
        // FLAG_DIM_BEHIND is set below.
        mLayoutParams.dimAmount = 0.2f;
        mLayoutParams.flags = LayoutParams.FLAG_DIM_BEHIND | LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        // Bottom gravity with full width and wrap-content height makes it rise from the bottom
        // edge with the input-method animation.
        mLayoutParams.gravity = Gravity.BOTTOM;
        mLayoutParams.windowAnimations = android.R.style.Animation_InputMethod;
        TextView take_photo = mView.findViewById(R.id.take_photo);
        TextView photo = mView.findViewById(R.id.photo);
        TextView cancel = mView.findViewById(R.id.cancel);

        // Tapping this filler area closes the sheet in the same way as cancel.
        View space = mView.findViewById(R.id.personal_gender_popup_space);

        take_photo.setOnClickListener(view -> {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Names the file by local time; hh is the 12-hour field, so 14:05:09 gives the time
            // part 020509.
            CharSequence format = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
            String name = format + ".jpg";
            File pic = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
            // Stored before the camera starts, because when EXTRA_OUTPUT is given the camera
            // writes to this file and the result Intent need not carry the picture.
            mPicPath = pic.getAbsolutePath();
            Uri uri = Uri.fromFile(pic);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 100);
            // Removed right after launching, so the sheet is gone when the user comes back.
            mWindowManager.removeViewImmediate(mView);
        });

        photo.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 200);
            mWindowManager.removeViewImmediate(mView);
        });

        cancel.setOnClickListener(view -> mWindowManager.removeViewImmediate(mView));

        space.setOnClickListener(view -> mWindowManager.removeViewImmediate(mView));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the camera: the picture is read back from mPicPath, not from the Intent.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (mPicPath != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(mPicPath);
                uploadImage(bitmap);

            }
        }

        // Request 200 is the gallery; the returned Uri is turned into a file path before decoding.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String file_path = "";
            String scheme = uri.getScheme();
            // A content Uri is resolved through the MediaStore DATA column of the first row, and a
            // file Uri carries the path directly; for any other scheme no path is resolved here.
            if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                file_path = cursor.getString(column_index);
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                file_path = uri.getPath();
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file_path);
            uploadImage(bitmap);
        }

    }

    /**
     * Encodes the bitmap once with bitmapToString and sends that string through UploadImageApi.
     * The avatar view and UserManager.imageUrl change only when the reply's success flag is true.
     * The saved value is the same Base64 string that was sent, which onStart later decodes back
     * into the avatar.
     */
    private void uploadImage(Bitmap bitmap) {
        // A picture that cannot be decoded (no readable file behind it) is not sent.
        if (bitmap == null) {
            tipView.showFail("上传失败");
            return;
        }
        tipView.showProcess("正在上传");
        String base64String = bitmapToString(bitmap);
        UploadImageApi uploadImageApi = new UploadImageApi();
        uploadImageApi.setUserImage(base64String);
        EasyHttp.post(this)
                .api(uploadImageApi)
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject result) {
                        // A reply that reaches onSucceed can still carry success false; that case
                        // shows the upload-failed message and keeps the old avatar.
                        if (result.getBoolean("success")) {
                            mPhoto.setImageBitmap(bitmap);
                            UserManager userManager = UserManager.getInstance(PersonalInfoActivity.this);
                            userManager.imageUrl = base64String;
                            userManager.save();
                            tipView.dismissProcess();
                            tipView.showSucc("上传成功");
                        } else {
                            tipView.dismissProcess();
                            tipView.showFail("上传失败");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        tipView.dismissProcess();
                        tipView.showFail(e.getMessage());
                    }
                });
    }

    /**
     * Compresses as JPEG at quality 70 and Base64-encodes the bytes; Base64.DEFAULT inserts a line
     * break after every 76 output characters, and that wrapped text is what gets uploaded and
     * stored.
     */
    public String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, os);
        byte[] bytes = os.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
}
