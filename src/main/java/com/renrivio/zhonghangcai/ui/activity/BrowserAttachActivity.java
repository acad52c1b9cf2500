/*
 * A variant of the browser page that can also download the attachment being viewed. start requires
 * a non-empty file uuid. initView loads the url and builds a download file name from the title by
 * putting an underscore and a timestamp before its extension. The right toolbar button asks for
 * confirmation, then either opens a file of that name already in the public Downloads directory or
 * downloads it through EasyHttp with a DownloadApi keyed by the uuid. Opening asks again, maps the
 * extension to a MIME type, wraps the file in a FileProvider URI with read permission and hands it
 * to a viewer app. Navigation and title handling follow the plain browser page, without its
 * header-hiding script.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.http.api.DownloadApi;
import com.renrivio.zhonghangcai.ui.dialog.MessageDialog;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.util.SystemUtil;
import com.renrivio.zhonghangcai.view.BrowserView;
import com.renrivio.zhonghangcai.view.StatusLayout;

import java.io.File;

/**
 * 浏览器页面（带下载附件功能）
 */
public final class BrowserAttachActivity extends BaseActivity {

    /**
     * WebView控件
     */
    private BrowserView browserView;

    /**
     * 状态布局
     */
    private StatusLayout statusLayout;

    /**
     * 默认标题
     */
    private String defaultTitle;

    /**
     * 启动浏览器页面
     *
     * @param context 上下文对象
     * @param url     网址
     * @param title   标题
     * @param uuid    文件uuid
     */
    public static void start(Context context, String url, String title, String uuid) {
        // Only the uuid is checked here; url and title are passed on as given.
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        Intent intent = new Intent(context, BrowserAttachActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("uuid", uuid);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser_attach;
    }

    /**
     * 带提示的Dialog构建者
     */
    private TipDialog.Builder dialog;

    /**
     * 文件uuid字符串
     */
    private String uuid;

    /**
     * 下载后的文件名
     */
    private String filename;

    @Override
    protected void initView() {
        // 初始化ui
        browserView = findViewById(R.id.bv_browser);
        statusLayout = findViewById(R.id.sl_browser);
        statusLayout.showLoading();
        browserView.setLifecycleOwner(this);

        // 带参数启动
        String url = getIntent().getStringExtra("url");
        // filename, uuid and dialog are set only after this check, and the download flow in
        // onRightClick uses all three.
        if (url == null) {
            return;
        }
        defaultTitle = getIntent().getStringExtra("title");
        uuid = getIntent().getStringExtra("uuid");
        // The title is used as the file name and split at its last dot. For example, report.pdf
        // becomes report_ followed by a yyyyMMddHHmmss timestamp, then .pdf. The timestamp is
        // fixed when the page opens, so every tap during one visit refers to the same file name.
        int lastDotIndex = defaultTitle.lastIndexOf('.');
        filename = defaultTitle.substring(0, lastDotIndex)
                + '_'
                + SystemUtil.getCurrentDateTime("yyyyMMddHHmmss")
                + defaultTitle.substring(lastDotIndex);

        // 初始化控件
        dialog = new TipDialog.Builder(this);

        browserView.setBrowserViewClient(new MyBrowserViewClient());
        browserView.setBrowserChromeClient(new MyBrowserChromeClient(browserView));
        browserView.loadUrl(url);
    }

    @Override
    public void onRightClick(View view) {
        // 弹框提示是否下载附件
        new MessageDialog.Builder(this)
                .setTitle("提示")
                .setContent("是否下载此附件")
                .setListener(dialog -> {
                    // 下载路径（公有目录）
                    File file = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);
                    // Because the name carries the time the page was opened, an existing file
                    // comes from an earlier download with the same title and timestamp, such as
                    // one made during this visit. It is offered for opening instead of being
                    // downloaded again.
                    if (file.exists()) {
                        // 附件已存在，直接打开
                        openFile(file);
                        return;
                    }
                    // 下载附件
                    downloadFile(file, uuid);
                })
                .show();
    }

    /**
     * 拦截返回键，进行返回页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && browserView.canGoBack()) {
            browserView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeftClick(View view) {
        if (browserView.canGoBack()) {
            browserView.goBack();
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    /**
     * 下载文件
     *
     * @param file 下载路径
     * @param uuid 文件uuid字符串
     */
    private void downloadFile(File file, String uuid) {
        // The GET response is written straight into file. The listener drives the TipDialog:
        // loading on start, success followed by the open prompt, and the exception message on
        // failure.
        EasyHttp.download(this)
                .method(HttpMethod.GET)
                .file(file)
                .api(new DownloadApi().setUuid(uuid))
                .listener(new OnDownloadListener() {
                    @Override
                    public void onDownloadStart(File file) {
                        dialog.showLoading("正在下载");
                    }

                    @Override
                    public void onDownloadSuccess(File file) {
                        dialog.showSuccess("下载成功");
                        // 打开文件
                        postDelayed(() -> openFile(file), 1000);
                    }

                    // Progress is not shown; the loading dialog stays until success or failure.
                    @Override
                    public void onDownloadProgressChange(File file, int progress) {

                    }

                    @Override
                    public void onDownloadFail(File file, Throwable throwable) {
                        dialog.showError(throwable.getMessage());
                    }
                })
                .start();
    }

    /**
     * 打开文件
     *
     * @param file 下载路径
     */
    private void openFile(File file) {
        // The user is asked before opening, both after a fresh download and when the file was
        // already present.
        new MessageDialog.Builder(this)
                .setContent("附件已下载，是否打开")
                .setListener(dialog -> {
                    // 判断是否为支持的文件格式
                    String mimeType = getMimeType(file.getName());
                    // An unsupported extension shows an error, and nothing is launched.
                    // this.dialog refers to the TipDialog field, because the lambda parameter
                    // named dialog hides it.
                    if (mimeType == null) {
                        this.dialog.showError("不支持打开的文件类型");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 将Intent设置为接收查看类型数据的默认应用程序
                    intent.setAction(Intent.ACTION_VIEW);
                    // 设置uri数据，文件的MIME类型
                    intent.setDataAndType(getUri(intent, file), mimeType);
                    // If no installed app can view this MIME type, startActivity throws
                    // ActivityNotFoundException, and a warning is shown instead.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException exception) {
                        this.dialog.showWarning("请先安装相关软件");
                    }
                })
                .show();
    }

    /**
     * 获取共享文件的Uri
     *
     * @param data 跳转数据
     * @param file 下载路径
     */
    private Uri getUri(Intent data, File file) {
        // 将文件已封装为Uri。参数二：在清单文件中配置的authorities属性值
        Uri fileUri = FileProvider.getUriForFile(getContext(),
                "com.renrivio.zhonghangcai.provider", file);
        // 授予目标读取权限
        data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority must match a FileProvider declared in the manifest that exposes the file's
        // directory, otherwise getUriForFile throws. The read grant is added to the intent passed
        // in, which is why the intent is a parameter.
        return fileUri;
    }

    /**
     * 根据文件后缀名获得对应的MIME类型
     *
     * @param filename 文件名
     */
    private String getMimeType(String filename) {
        // Lowercasing makes the match case-insensitive, so SCAN.JPG maps to image/jpeg. Any name
        // not ending in .pdf, .jpg, .jpeg or .png returns null.
        String filenameLowerCase = filename.toLowerCase();
        // 目前只支持打开pdf和图片格式
        // PDF
        if (filenameLowerCase.endsWith(".pdf")) {
            return "application/pdf";
        }
        // 图片
        if (filenameLowerCase.endsWith(".jpg") || filenameLowerCase.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (filenameLowerCase.endsWith(".png")) {
            return "image/png";
        }
        return null;
    }

    /**
     * 浏览器客户端
     */
    private class MyBrowserViewClient extends BrowserView.BrowserViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // Every link is loaded again in this same view. Returning true tells WebView not to
            // handle the original navigation itself.
            browserView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // hide() runs after every finished page, so the loading state ends with the first one.
            statusLayout.hide();
        }
    }

    /**
     * 浏览器Chrome客户端
     */
    private class MyBrowserChromeClient extends BrowserView.BrowserChromeClient {

        private MyBrowserChromeClient(BrowserView view) {
            super(view);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A non-null title from the intent, which is also the source of the download file
            // name, always wins over the page's title.
            if (defaultTitle != null) {
                setTitle(defaultTitle);
            } else {
                if (title != null) {
                    setTitle(title);
                }
            }
        }
    }
}
