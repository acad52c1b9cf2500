/*
 * About screen with three tappable entries: open the user agreement, open an external
 * filing-record page, or check for an app update. The update check shows a loading tip, fetches
 * "/system/update" through EasyHttp, parses the result into a version bean and compares its code
 * with this build's. A newer code opens an update dialog. Otherwise, or when the request fails,
 * the same tip dialog shows success or the error.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.view.View;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.BuildConfig;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.netbean.AppVersionBean;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.ui.dialog.UpdateDialog;
import com.renrivio.zhonghangcai.util.JsonParseUtil;

/**
 * 关于
 */
public final class AboutActivity extends BaseActivity {

    /**
     * A single tip builder serves the loading, success and error states of the update check.
     */
    private TipDialog.Builder dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        dialog = new TipDialog.Builder(this);
        // Registers all three entries so that taps reach onClick.
        setOnClickListener(R.id.ib_agreement, R.id.ib_update, R.id.tv_icp);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ib_agreement) {
            BrowserActivity.start(this, "https://www.company.example/app/agreement.html", "用户协议");
        } else if (id == R.id.ib_update) {
            this.getAppUpdate();
        } else if (id == R.id.tv_icp) {
            BrowserActivity.start(this, "https://beian.miit.gov.cn");
        }
    }

    // search if there is a new version of the app
    private void getAppUpdate() {
        dialog.showLoading("正在检查");
        // The String listener type matches the result the request handler returns, which is the
        // server's msg text, parsed here as version JSON.
        EasyHttp.get(this).api("/system/update").request(new OnHttpListener<String>() {
            @Override
            public void onHttpSuccess(String result) {
                AppVersionBean appVersionBean = JsonParseUtil.parseAppVersionBean(result);
                int versionCode = appVersionBean.getCode();
                // Only a server version code strictly greater than this build's VERSION_CODE counts as
                // newer. An equal or lower code shows the up-to-date message.
                if (versionCode > BuildConfig.VERSION_CODE) {
                    // The loading tip is dismissed before the update dialog opens, so the two do
                    // not overlap.
                    dialog.dismiss();
                    // The server separates changelog lines with semicolons, so "fix a;fix b" is
                    // shown as two lines.
                    String updateLog = appVersionBean.getContent().replaceAll(";", "\n");
                    new UpdateDialog.Builder(AboutActivity.this)
                            .setVersionName(appVersionBean.getName())
                            .setForceUpdate(appVersionBean.isForce())
                            .setUpdateLog(updateLog)
                            .setDownloadUrl(appVersionBean.getUpdateUrl())
                            .show();
                } else {
                    dialog.showSuccess("您已是最新版本");
                }
            }

            @Override
            public void onHttpFail(Throwable throwable) {
                // The message comes from the handler's mapped errors, for example the timeout
                // text.
                dialog.showError(throwable.getMessage());
            }
        });
    }
}
