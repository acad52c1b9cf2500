/*
 * Shows the privacy and permission notice in a bottom dialog that cannot be cancelled, so the user
 * must answer with one of its two buttons. The notice text is parsed from an HTML string, and its
 * links open when tapped. Each button dismisses the dialog and then reports agreement or refusal
 * to the listener, when one is set.
 */
package com.renrivio.zhonghangcai.ui.dialog;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseDialog;

public final class PrivacyDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_privacy);
            setAnimStyle(R.style.BottomAnimStyle);
            // With cancelling turned off, neither the back key nor a tap outside closes the
            // notice; only the buttons do.
            setCancelable(false);

            TextView textView = findViewById(R.id.tv_privacy_content);
            // Html.fromHtml turns the markup into styled text with URL spans for the anchors,
            // parsed in legacy mode.
            textView.setText(Html.fromHtml("<strong>欢迎您使用航材经纬。您可以使用本应用以实现公司内部工作审批、器材查询、会议室预定等功能。</strong>" +
                    "<br><br><strong>我们将严格遵守相关法律法规和隐私政策以保护您的个人信息。</strong>" +
                    "<br><strong>为提供基本服务，需要联网以及调用您的如下权限，以保证部分功能的运行:</strong>" +
                    "<br><br>&nbsp;&nbsp&bull;&nbsp;获取设备存储写权限，用于应用内下载附件" +
                    "<br>&nbsp;&nbsp&bull;&nbsp;获取相机权限，用于应用内扫码或拍照上传图像" +
                    "<br>&nbsp;&nbsp&bull;&nbsp;读取手机IMEI、androidID、MAC地址等信息，用于消息推送服务" +
                    "<br>&nbsp;&nbsp&bull;&nbsp;HMS Core后台自启动，用于华为统一推送服务，隐私政策链接："+
                    "<a href=\"https://developer.huawei.com/consumer/cn/doc/development/HMSCore-Guides/sdk-data-security-0000001050042177\">华为HMS 隐私说明</a>" +
                    "<br><br><strong>如果您不同意调用以上必要权限或功能，将导致本应用无法正常运行，您可选择卸载本应用/退出本应用/前往”设置“-”权限管理“关闭授权以终止服务。</strong>" +
                    "<strong>请您阅读并同意<a href=\"https://www.portal.example/app/agreement.html\">用户协议</a>" +
                    "与<a href=\"https://www.portal.example/app/privacy.html\">隐私政策</a></strong>",
                    Html.FROM_HTML_MODE_LEGACY));
            textView.setClickable(true);
            // Without LinkMovementMethod the link spans would show but a tap on them would do
            // nothing; with it, a tap opens the span's URL.
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            setOnClickListener(R.id.btn_selectNegative, R.id.btn_selectPositive);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.btn_selectPositive) {
                dismiss();
                if (mListener != null) {
                    mListener.onConfirm(getDialog());
                }
            } else if (viewId == R.id.btn_selectNegative) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }
    }

    /**
     * Both methods are abstract here, unlike the other dialogs' listeners, so every caller must
     * handle both agreement and refusal.
     */
    public interface OnListener {

        /**
         * 点击确定时回调
         */
        void onConfirm(BaseDialog dialog);

        /**
         * 点击取消时回调
         */
        void onCancel(BaseDialog dialog);
    }
}
