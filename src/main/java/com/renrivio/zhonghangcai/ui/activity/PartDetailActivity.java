/*
 * Fetches one part's details using the uuid passed in the launching intent and fills a fixed set
 * of labelled text views. A literal "null" response body means no such part and shows the empty
 * state. Otherwise the JSON is parsed, the numeric part type is mapped to a display label, and the
 * attachment list becomes one tappable text row per file. Tapping an attachment builds a
 * watermarked preview address and hands it to BrowserAttachActivity. The status layout stays in
 * its loading state until the fields are filled or the request fails.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.http.api.PartDetailApi;
import com.renrivio.zhonghangcai.netbean.AttachBean;
import com.renrivio.zhonghangcai.netbean.PartDetailBean;
import com.renrivio.zhonghangcai.util.EncodingUtil;
import com.renrivio.zhonghangcai.util.JsonParseUtil;
import com.renrivio.zhonghangcai.util.SystemUtil;
import com.renrivio.zhonghangcai.view.StatusLayout;

import java.util.List;

public final class PartDetailActivity extends BaseActivity {
    /**
     * Launches the screen with the part's uuid under the extra key "uuid", which initView reads
     * back.
     */
    public static void start(Context context, String uuid) {
        Intent intent = new Intent(context, PartDetailActivity.class);
        intent.putExtra("uuid", uuid);
        context.startActivity(intent);
    }

    private TextView mPartNoView;
    private TextView mPartSnView;
    private TextView mBatchView;
    private TextView mPartNameView;
    private TextView partTypeView;
    private TextView mQuantityView;
    private TextView mCompanyView;
    private TextView mLocationView;
    private TextView mShelfView;
    private TextView mRackView;
    private TextView mPriceView;
    private TextView mStockInDateView;
    private StatusLayout statusLayout;
    /**
     * Container that setAttachView appends attachment rows to; the code here only adds to it.
     */
    private LinearLayout attachLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_part_detail;
    }

    @Override
    protected void initView() {
        mPartNoView = findViewById(R.id.tv_part_no);
        mPartSnView = findViewById(R.id.tv_sn_no);
        mBatchView = findViewById(R.id.tv_batch_no);
        mPartNameView = findViewById(R.id.tv_part_name);
        partTypeView = findViewById(R.id.tv_part_type);
        mQuantityView = findViewById(R.id.tv_quantity);
        mCompanyView = findViewById(R.id.tv_company);
        mLocationView = findViewById(R.id.tv_location);
        mShelfView = findViewById(R.id.tv_shelf_name);
        mRackView = findViewById(R.id.tv_rack_name);
        mPriceView = findViewById(R.id.tv_stock_in_price);
        mStockInDateView = findViewById(R.id.tv_stock_in_date);
        attachLayout = findViewById(R.id.ll_attach);
        statusLayout = findViewById(R.id.sl_part_detail);
        // Loading covers the still-empty views until the request answers.
        statusLayout.showLoading();

        String uuid = getIntent().getStringExtra("uuid");
        getPartDetail(uuid);
    }

    private void getPartDetail(String uuid) {
        EasyHttp.get(this)
                .api(new PartDetailApi().setUuid(uuid))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String result) {
                        // The server's literal text null is treated as not found before any
                        // parsing is attempted.
                        if ("null".equals(result)) {
                            statusLayout.showEmpty();
                            return;
                        }
                        PartDetailBean partDetailBean = JsonParseUtil.parsePartDetailBean(result);
                        mPartNoView.setText(partDetailBean.getNo());
                        mPartSnView.setText(partDetailBean.getSn());
                        mPartNameView.setText(partDetailBean.getName());
                        // Codes 1 to 5 each get their own label; any other value, including 0,
                        // falls through to the inventory label.
                        int partType = partDetailBean.getPartType();
                        if (partType == 1) {
                            partTypeView.setText("固定资产(大部件)");
                        } else if (partType == 2) {
                            partTypeView.setText("固定资产(周转件)");
                        } else if (partType == 3) {
                            partTypeView.setText("外部器材(客户)");
                        } else if (partType == 4) {
                            partTypeView.setText("租入器材");
                        } else if (partType == 5) {
                            partTypeView.setText("外部器材(供应商)");
                        } else {
                            partTypeView.setText("存货器材");
                        }
                        mQuantityView.setText(partDetailBean.getQuantity());
                        mPriceView.setText(partDetailBean.getStockInPrice());
                        mStockInDateView.setText(partDetailBean.getStockInDate());
                        mLocationView.setText(partDetailBean.getLocation());
                        mBatchView.setText(partDetailBean.getBatchNo());
                        mCompanyView.setText(partDetailBean.getCompany());
                        mRackView.setText(partDetailBean.getRack());
                        mShelfView.setText(partDetailBean.getShelf());
                        // Attachments are added before the overlay is hidden, so the page appears
                        // already complete.
                        setAttachView(partDetailBean.getAttachList());
                        statusLayout.hide();
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        statusLayout.showError(throwable.getMessage());
                    }
                });
    }

    private void setAttachView(String attachListString) {
        // An empty attachment string gets a single dark placeholder row and skips parsing.
        if (attachListString.isEmpty()) {
            TextView noAttach = new TextView(this);
            noAttach.setText("无");
            // Colors are ARGB ints: this one is black at alpha 0xE6, while the attachment rows
            // below use an opaque blue; each row gets 20 px of padding above and 10 px below.
            noAttach.setTextColor(0xE6000000);
            noAttach.setPaddingRelative(0, 20, 0, 10);
            attachLayout.addView(noAttach);
            return;
        }
        List<AttachBean> attachList = JsonParseUtil.parseAttachBeanArray(attachListString);
        for (int i = 0; i < attachList.size(); i++) {
            AttachBean attachBean = attachList.get(i);
            TextView attachView = new TextView(this);
            attachView.setText(attachBean.getAttachName());
            attachView.setTextColor(0xFF0168B7);
            attachView.setPaddingRelative(0, 20, 0, 10);
            // Each listener captures its own bean, so every row previews its own file.
            attachView.setOnClickListener(v -> previewAttach(attachBean.getAttachName(), attachBean.getUuid()));
            attachLayout.addView(attachView);
        }
    }

    private void previewAttach(String attachName, String uuid) {
        // 水印文字：用户名 + 当前时间
        String text = UserManager.getInstance().getName() + SystemUtil.getCurrentDateTime();
        text = EncodingUtil.encodeURIComponent(text);
        // The download name keeps only the extension from the display name: an attachment named
        // plan.v2.pdf with uuid abc becomes abc.pdf, and a name with no dot gives plain abc.
        int dotIndex = attachName.lastIndexOf('.');
        String filename = uuid + (dotIndex >= 0 ? attachName.substring(dotIndex) : "");
        String url = "https://files.example/livecloud/project/batchPrint/downloadFile.action?fileType=systemFile&uuid=" + uuid + "&fullfilename=" + filename;
        // The download address is Base64-encoded without line wrapping, so no line breaks end up
        // inside the query; the result is then URI-encoded because Base64 output can contain +, /
        // and =.
        String encode = Base64.encodeToString(url.getBytes(), Base64.NO_WRAP);
        String parameter = EncodingUtil.encodeURIComponent(encode);
        // The preview page gets the encoded address and the watermark, and the attachment's name
        // and uuid go along as separate arguments.
        BrowserAttachActivity.start(this, "https://preview.example:81/onlinePreview?url=" + parameter + "&watermarkTxt=" + text, attachName, uuid);
    }
}
