/*
 * Shows the current user's name and avatar, opens login or personal info from the header, opens
 * settings, and starts a QR scan for SSO login. initView fills the header from UserManager. When
 * the launched login or info screen returns, refresh re-reads UserManager, but only if it reports
 * a status change. A scan result is parsed as JSON, and only the SSO types lead to
 * SsoLoginActivity.
 */
package com.renrivio.zhonghangcai.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.alipay.android.phone.scancode.export.adapter.MPScanCallbackAdapter;
import com.alipay.android.phone.scancode.export.adapter.MPScanResult;
import com.alipay.android.phone.scancode.export.adapter.MPScanStarter;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseFragment;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.ui.activity.HomeActivity;
import com.renrivio.zhonghangcai.ui.activity.LoginActivity;
import com.renrivio.zhonghangcai.ui.activity.PersonalInfoActivity;
import com.renrivio.zhonghangcai.ui.activity.SettingActivity;
import com.renrivio.zhonghangcai.ui.activity.SsoLoginActivity;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.util.BitmapUtil;
import com.renrivio.zhonghangcai.util.ScanUtil;
import com.renrivio.zhonghangcai.util.StringUtil;
import com.renrivio.zhonghangcai.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public final class MeFragment extends BaseFragment<HomeActivity> {

    private TextView nameView;
    private CircleImageView avatarView;
    private TipDialog.Builder dialog;
    /**
     * Cached name, where empty means no user; onClick uses it to choose between login and personal
     * info.
     */
    private String username;
    private ActivityResultLauncher<Intent> launcher;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView() {
        nameView = findViewById(R.id.tv_username);
        avatarView = findViewById(R.id.cv_avatar);
        dialog = new TipDialog.Builder(getContext());
        username = UserManager.getInstance().getName();
        // With no name, the layout's own text and avatar stay in place.
        if (!username.isEmpty()) {
            nameView.setText(username);
            String avatarBase64 = UserManager.getInstance().getAvatar();
            // The avatar is stored as a Base64 string and decoded into a bitmap; an empty value
            // leaves the current image as it is.
            if (!StringUtil.isEmpty(avatarBase64)) {
                avatarView.setImageBitmap(BitmapUtil.base64ToBitmap(avatarBase64));
            }
        }
        setOnClickListener(R.id.ib_qrcode, R.id.ib_setting, R.id.rl_user_info);
        // AndroidX requires registering for results before the fragment is started, so it is done
        // here rather than in onClick. The result code is ignored, and any return triggers
        // refresh.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> refresh());
    }

    @Override
    public void onClick(@NonNull View view) {
        int viewId = view.getId();
        if (viewId == R.id.rl_user_info) {
            // The choice depends on the name cached by the last initView or refresh.
            Intent intent = !username.isEmpty() ? new Intent(getContext(), PersonalInfoActivity.class) : new Intent(getContext(), LoginActivity.class);
            launcher.launch(intent);
        } else if (viewId == R.id.ib_qrcode) {
            startScanActivity();
        } else if (viewId == R.id.ib_setting) {
            startActivity(new Intent(getContext(), SettingActivity.class));
        }
    }

    private void refresh() {
        if (UserManager.getInstance().isStatusChange()) {
            username = UserManager.getInstance().getName();
            // After logout the prompt text and the default avatar replace the old user's, which
            // initView never does.
            if (username.isEmpty()) {
                nameView.setText(R.string.click_avatar_to_login);
                avatarView.setImageResource(R.drawable.ic_default_avatar);
            } else {
                nameView.setText(username);
                String avatarBase64 = UserManager.getInstance().getAvatar();
                if (!StringUtil.isEmpty(avatarBase64)) {
                    avatarView.setImageBitmap(BitmapUtil.base64ToBitmap(avatarBase64));
                }
            }
        }
    }

    private void startScanActivity() {
        MPScan.startMPaasScanFullScreenActivity(getActivity(), ScanUtil.getInstance(), new MPScanCallbackAdapter() {
            @Override
            public boolean onScanFinish(Context context, MPScanResult result, MPScanStarter starter) {
                // A null result skips straight to closing the scanner.
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.getText());
                        // optString gives an empty string when TYPE is missing, so such JSON
                        // closes the scanner without action. For SSO types, a missing TAG_ID makes
                        // getString throw, and the invalid-code dialog is shown.
                        String type = jsonObject.optString("TYPE");
                        if ("SSO".equals(type) || "SSO_TV".equals(type)) {
                            SsoLoginActivity.start(getContext(), jsonObject.getString("TAG_ID"), type);
                        }
                    } catch (JSONException e) {
                        // Scanned text that is not JSON at all also lands here.
                        dialog.showError("无效二维码");
                    }
                }
                // The scanner's own activity arrives as context and is finished on every outcome,
                // including errors.
                Activity activity = (Activity) context;
                activity.finish();
                return true;
            }
        });
    }
}
