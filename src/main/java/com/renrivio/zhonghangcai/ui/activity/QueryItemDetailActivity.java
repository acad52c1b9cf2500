/*
 * Shows the details of one stock part. start passes the c_uuid extra, initView reads it, and
 * getDataFromNet posts it to /query/part/detail, then fills the text views and builds one tappable
 * row per attachment. Tapping a row opens a watermarked online preview in BrowserActivity. The
 * title bar's right button works on local copies in the public Downloads folder: it downloads a
 * copy on request and then offers to open the file as a PDF. mAttachs and mAttachNames are shared
 * by the network callback, addDoc and onRightClick, and they are filled in the same order, so a
 * position in one indexes the other.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.http.EasyHttp;
import com.renrivio.zhonghangcai.http.listener.OnDownloadListener;
import com.renrivio.zhonghangcai.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.http.model.Constant;
import com.renrivio.zhonghangcai.netbean.AccessoryBean;
import com.renrivio.zhonghangcai.netbean.PartDetailBean;
import com.renrivio.zhonghangcai.ui.dialog.MenuDialog;
import com.renrivio.zhonghangcai.ui.dialog.MessageDialog;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.util.EncodingUtil;
import com.renrivio.zhonghangcai.util.JsonParseUtil;
import com.renrivio.zhonghangcai.util.SystemUtil;
import com.renrivio.zhonghangcai.view.LoadingView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class QueryItemDetailActivity extends BaseActivity {

    public static void start(Context context, String c_uuid) {
        Intent intent = new Intent(context, QueryItemDetailActivity.class);
        intent.putExtra("c_uuid", c_uuid);
        context.startActivity(intent);
    }

    private TextView mPartNoView;
    private TextView mPartSnView;
    private TextView mPartNameView;
    private TextView mQuantityView;
    private TextView mPriceView;
    private TextView mLocationView;
    private TextView mStockInDateView;
    private TextView mContactView;
    private TextView mNoteView;
    private TextView mBatchView;
    private TextView mCompanyView;
    private TextView mRackView;
    private TextView mShelfView;
    private TextView mStockInBillView;
    private ScrollView mScrollView;
    private LoadingView mLoadingView;
    private TipDialog.Builder mDialog;
    /**
     * Stays null until the detail request succeeds. onRightClick treats null and empty alike as no
     * attachments.
     */
    private List<AccessoryBean> mAttachs;
    /**
     * Filled only by addDoc, in the same order as mAttachs, so a menu position picks the matching
     * name and download URL.
     */
    private List<String> mAttachNames;
    private LinearLayout mAttachView;
    private String uuid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_query_item_detail;
    }


    @Override
    protected void initView() {
        mPartNoView = findViewById(R.id.tv_part_no);
        mPartSnView = findViewById(R.id.tv_sn_no);
        mPartNameView = findViewById(R.id.tv_part_name);
        mQuantityView = findViewById(R.id.tv_quantity);
        mPriceView = findViewById(R.id.tv_price);
        mLocationView = findViewById(R.id.tv_location);
        mStockInDateView = findViewById(R.id.tv_stock_in_date);
        mContactView = findViewById(R.id.tv_contact);
        mNoteView = findViewById(R.id.tv_note);
        mBatchView = findViewById(R.id.tv_batch_no);
        mCompanyView = findViewById(R.id.tv_company);
        mRackView = findViewById(R.id.tv_rack);
        mShelfView = findViewById(R.id.tv_shelf);
        mStockInBillView = findViewById(R.id.tv_stock_in_bill);
        mScrollView = findViewById(R.id.scrollView);
        mLoadingView = findViewById(R.id.loadingView);
        mAttachView = findViewById(R.id.ll_attach_list);
        // One tip dialog builder is reused for every warning, loading, success and error message
        // on this screen.
        mDialog = new TipDialog.Builder(this);
        mAttachNames = new ArrayList<>();
        // Read before getDataFromNet, which sends it as the c_uuid parameter. It is null if the
        // activity was started without that extra.
        uuid = getIntent().getStringExtra("c_uuid");
        getDataFromNet();
    }

    @Override
    public void onRightClick(View view) {
        // Also covers a tap before the request finishes or after it fails, when mAttachs is still
        // null.
        if (mAttachs == null || mAttachs.size() == 0) {
            mDialog.showWarning("该器材附件为空");
            return;
        }
        // With a single attachment the menu is skipped and index 0 is used directly.
        if (mAttachs.size() == 1) {
            File saveFile = getSaveFile(mAttachNames.get(0));
            if (saveFile == null) {
                mDialog.showWarning("附件名称无效");
                return;
            }
            // An existing file with the same name is opened without downloading again. Otherwise
            // the user confirms first, and then downloadFile fetches it.
            if (saveFile.exists()) {
                openFile(saveFile);
            } else {
                new MessageDialog.Builder(this).setContent("是否从服务器下载此附件").setListener(dialog -> downloadFile(saveFile, 0)).show();
            }
        } else {
            // The menu lists mAttachNames, and the chosen position is reused as the mAttachs index
            // inside downloadFile.
            new MenuDialog.Builder(this).setList(mAttachNames).setListener((dialog, position, string) -> {
                File saveFile = getSaveFile(mAttachNames.get(position));
                if (saveFile == null) {
                    mDialog.showWarning("附件名称无效");
                    return;
                }
                if (saveFile.exists()) {
                    openFile(saveFile);
                } else {
                    new MessageDialog.Builder(this).setContent("是否从服务器下载此附件").setListener(dialog1 -> downloadFile(saveFile, position)).show();
                }
            }).show();
        }

    }

    /**
     * Resolves the attachment name inside the public Downloads folder and returns the file only if
     * its canonical path stays under that folder, else null. For example, "a.pdf" resolves to
     * Downloads/a.pdf and is returned, while "../a.pdf" resolves to the parent of Downloads and
     * yields null. An IOException while canonicalising also yields null.
     */
    private File getSaveFile(String attachName) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(dir, attachName);
        try {
            // The trailing separator stops a sibling path such as Downloads2/a.pdf from passing
            // the prefix check.
            String dirPath = dir.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(dirPath)) {
                return file;
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    private void getDataFromNet() {
        mLoadingView.showLoading("正在加载");
        EasyHttp
                .post(this)
                .api("/query/part/detail")
                .addParams("c_uuid", uuid)
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onSucceed(String result) {
                        PartDetailBean detailBean = JsonParseUtil.parsePartDetailBean(result);
                        mPartNoView.setText(detailBean.getPartNo());
                        mPartSnView.setText(detailBean.getSn());
                        mPartNameView.setText(detailBean.getPartName());
                        mQuantityView.setText(detailBean.getQuantity());
                        mPriceView.setText(detailBean.getStockInPrice());
                        mStockInDateView.setText(detailBean.getStockInDate());
                        mContactView.setText(detailBean.getContact());
                        mNoteView.setText(detailBean.getNote());
                        mLocationView.setText(detailBean.getLocation());
                        mBatchView.setText(detailBean.getBatchNo());
                        mCompanyView.setText(detailBean.getCompanyName());
                        mRackView.setText(detailBean.getRackName());
                        mShelfView.setText(detailBean.getShelfName());
                        // Only a non-null bill number makes the field clickable. Otherwise the
                        // view keeps its layout text and gets no listener.
                        if (detailBean.getStockInBill() != null) {
                            mStockInBillView.setText(detailBean.getStockInBill());
                            mStockInBillView.setOnClickListener(v -> {
                                // The result looks like .../flowsBill.html?uid=<device
                                // id>&companyId=<company id>&billId=<bill number>, which is opened
                                // in BrowserActivity.
                                String url = Constant.URL_GET_RECEIPT_DETAIL + "?uid=" + SystemUtil.getDeviceId(QueryItemDetailActivity.this)
                                        + "&companyId=" + detailBean.getCompanyId() + "&billId=" + detailBean.getStockInBill();
                                BrowserActivity.start(QueryItemDetailActivity.this, url);
                            });
                        }
                        //添加附件
                        mAttachs = JsonParseUtil.parseAccessoryBeanArray(detailBean.getAttachList());
                        if (mAttachs.size()>0) {
                            addDoc(mAttachs);
                        }
                        // The details are revealed only after every field is set, so the scroll
                        // view never shows half-filled data.
                        mLoadingView.hide();
                        mScrollView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the scroll view stays hidden and the loading view shows the
                        // exception message.
                        mLoadingView.showFailure(e.getMessage());
                    }
                });
    }

    /**
     * 添加附件列表
     */
    private void addDoc(List<AccessoryBean> attachs) {
        // Each attachment gets a name in mAttachNames and a right-aligned row in ll_attach_list,
        // in list order, which keeps the names aligned with the mAttachs positions.
        for (int i = 0; i < attachs.size(); i++) {
            AccessoryBean accessoryBean = attachs.get(i);
            mAttachNames.add(attachs.get(i).getAttachName());
            TextView textView = new TextView(this);
            textView.setText(accessoryBean.getAttachName());
            textView.setTextColor(0xFF0168B7);
            // The padding of 10 is in pixels, not dp, and applies above and below each row.
            textView.setPaddingRelative(0, 10, 0, 10);
            textView.setGravity(Gravity.END);
            textView.setOnClickListener(v -> {
                String attachName = accessoryBean.getAttachName();
                // The time is read when the row is tapped, so each preview's watermark carries the
                // moment it was opened.
                String currentDateTime = SystemUtil.getCurrentDateTime("yyyy-MM-dd HH:mm");
                // The full download URL, with a fullfilename parameter, is Base64 encoded without
                // line breaks. It is then URL-encoded because Base64 output can contain +, / and
                // =, which would otherwise be misread in the query string.
                String attachUrl = Base64.encodeToString((Constant.BASEURL + accessoryBean.getAttachUrl() + "&fullfilename=" + attachName).getBytes(), Base64.NO_WRAP);
                // The watermark is the logged-in user's name followed directly by the yyyy-MM-dd
                // HH:mm time, also URL-encoded. The attachment name is passed along as a separate
                // argument.
                BrowserActivity.start(this, Constant.DOC_PREVIEW_URL + "/onlinePreview?url=" + EncodingUtil.encodeURIComponent(attachUrl) + "&watermarkTxt=" + EncodingUtil.encodeURIComponent(UserManager.getInstance().getName() + currentDateTime), attachName);
            });
            mAttachView.addView(textView);
        }
    }

    /**
     * Fetches the attachment with a GET to its attach URL and writes it into saveFile. position
     * must be a valid index into mAttachs, which holds because it comes from the list built in the
     * same order as mAttachNames.
     */
    private void downloadFile(File saveFile, int position) {
        EasyHttp.download(this)
                .method("GET")
                .file(saveFile)
                .api(mAttachs.get(position).getAttachUrl())
                .listener(new OnDownloadListener() {
                    @Override
                    public void onStart(File file) {
                        mDialog.showLoading("正在下载");
                    }

                    @Override
                    public void onProgress(File file, int progress) {
                    }

                    @Override
                    public void onComplete(File file) {
                        mDialog.showSuccess("下载成功");
                        // The 1.5 second delay lets the success tip show before the open prompt
                        // appears.
                        postDelayed(() -> openFile(file), 1500);
                    }

                    @Override
                    public void onError(File file, Exception e) {
                        // On error the tip dialog shows the exception message and nothing is
                        // opened.
                        mDialog.showError(e.getMessage());
                    }

                    @Override
                    public void onEnd(File file) {
                    }
                })
                .start();
    }

    /**
     * Asks before opening and always sends the file with the PDF MIME type, so a PDF viewer must
     * handle it. If none does, ActivityNotFoundException is caught and a warning asks the user to
     * install one.
     */
    private void openFile(File saveFile) {
        new MessageDialog.Builder(this)
                .setContent("已下载成功，是否打开附件")
                .setListener(dialog -> {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    String type = "application/pdf";
                    intent.setDataAndType(getUri(intent, saveFile), type);
                    // 跳转
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        mDialog.showWarning("请先安装pdf阅读软件");
                    }
                })
                .show();
    }

    /**
     * From Android N on, the FileProvider gives a content URI under this authority and read
     * permission is granted on the passed intent, which is why the intent is a parameter. Older
     * versions get a plain file URI. The authority must match a provider declared for the app, or
     * getUriForFile throws.
     */
    private Uri getUri(Intent intent, File file) {
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(getContext(), "com.renrivio.zhonghangcai.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }
}
