/*
 * Loads one stored part's details by its identifier and fills a read-only detail screen with the
 * result. onCreate binds every view and reads the identifier and the user's nickname before it
 * calls getDataFromNet, because the success callback writes straight into those views. The
 * response carries two JSON array strings: "msg" gives the part rows, of which only the first is
 * shown, and "attachs" gives the attachments, which addDoc turns into clickable rows. Tapping an
 * attachment builds an online-preview address watermarked with the nickname and the current time.
 * Tapping the stock-in bill number opens the receipt page.
 */
package com.renrivio.zhonghangcai.ui;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.UserManager;
import com.renrivio.zhonghangcai.net.api.QueryPartDetailApi;
import com.renrivio.zhonghangcai.netbean.AccessoryBean;
import com.renrivio.zhonghangcai.netbean.ItemListBean;
import com.renrivio.zhonghangcai.util.EncodingUtil;
import com.renrivio.zhonghangcai.util.SystemUtil;
import com.renrivio.zhonghangcai.view.LoadingView;

import java.text.NumberFormat;
import java.util.List;

public class QueryItemDetailActivity extends BaseActivity {


    private TextView jianhao; //件号
    private TextView date;    //接收日期
    private TextView xuliehao; //序列号
    private TextView mingcheng;//名称
    private TextView shuliang;//数量
    private TextView price;//接收价格
    private TextView location;//保存地点
    private TextView phone;//客户电话
    private LinearLayout fujian;//附件
    private TextView note;//备注

    /**
     * Shared by all attachment rows: each click overwrites it with the tapped row's tag and reads
     * it at once to build the preview address.
     */
    private String url;//附件预览地址

    /**
     * Comes from the "c_uuid" intent extra, which QueryListActivity sets when a row is tapped, and
     * is the only parameter of the detail request.
     */
    private String c_uuid; //对应的接口入参
    private LoadingView mLoadingView;
    private ScrollView mScrollView;
    /**
     * Full width and wrap-content height; one instance is reused for every attachment row added to
     * fujian.
     */
    private LinearLayout.LayoutParams layoutParams;

    private String user_id; //用户昵称，用作水印
    private TextView tv_pici;
    private TextView tv_danwei;
    private TextView tv_rack_name;//柜架
    private TextView tv_shelf_name;//货架

    private TextView tv_stock_in_bill;//入库单


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_item_detail_old);

        jianhao = findViewById(R.id.jianhao);
        xuliehao = findViewById(R.id.xuliehao);
        mingcheng = findViewById(R.id.mingcheng);
        shuliang = findViewById(R.id.shuliang);
        price = findViewById(R.id.price);
        location = findViewById(R.id.location);
        date = findViewById(R.id.date);
        phone = findViewById(R.id.phone);
        fujian = findViewById(R.id.fujian);
        note = findViewById(R.id.note);
        mLoadingView = findViewById(R.id.loadingView);
        mScrollView = findViewById(R.id.scrollView);
        tv_pici = findViewById(R.id.tv_pici);
        tv_danwei = findViewById(R.id.tv_danwei);
        tv_rack_name = findViewById(R.id.tv_rack_name);
        tv_shelf_name = findViewById(R.id.tv_shelf_name);
        tv_stock_in_bill = findViewById(R.id.tv_stock_in_bill);
        c_uuid = getIntent().getStringExtra("c_uuid");
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Read once here, so the watermark uses the nickname as it was when the screen opened.
        user_id = UserManager.getInstance(this).nickname;
        getDataFromNet();
    }

    private void getDataFromNet() {

        mLoadingView.showLoading("正在加载");

        EasyHttp.post(this)
                .api(new QueryPartDetailApi()
                        .setC_uuid(c_uuid)
                )
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject jsonObject) {
                        // Both values are JSON array strings that fastjson parses into bean lists
                        // on the next lines.
                        String msg = jsonObject.getString("msg");
                        String attachs = jsonObject.getString("attachs");
                        List<ItemListBean> itemListBeans = JSON.parseArray(msg, ItemListBean.class);
                        List<AccessoryBean> accessoryBeans = JSON.parseArray(attachs, AccessoryBean.class);

                        mLoadingView.hide();
                        mScrollView.setVisibility(View.VISIBLE);

                        // Only the first row of the result is displayed, even if the server
                        // returns several.
                        final ItemListBean bean = itemListBeans.get(0);

                        jianhao.setText(bean.getC_part_no());
                        xuliehao.setText(bean.getC_sn());
                        mingcheng.setText(bean.getC_part_name());
                        // The quantity arrives as a string and is parsed to a double before
                        // formatting, so "3.456" shows as "3.46" and "2.0" shows as "2".
                        shuliang.setText(doubleFormat(Double.parseDouble(bean.getM_quantity())) + "");
                        price.setText(bean.getM_stock_in_price() + "");
                        date.setText(bean.getDt_stock_in());
                        phone.setText(bean.getC_contact());
                        note.setText(bean.getC_note());
                        location.setText(bean.getC_location());
                        tv_pici.setText(bean.getC_batch_no());
                        tv_danwei.setText(bean.getC_company_name());
                        tv_rack_name.setText(bean.getC_rack_name());
                        tv_shelf_name.setText(bean.getC_shelf_name());
                        // The bill number becomes a link only when an id is present; otherwise the
                        // view keeps its layout defaults and has no click handler.
                        if (bean.getC_stock_in_bill_id() != null) {
                            tv_stock_in_bill.setText(bean.getC_stock_in_bill_id());
                            // The receipt page address carries the device id, the part's company
                            // id and the bill id as query parameters.
                            tv_stock_in_bill.setOnClickListener(v -> {
                                // 收货单详情页：设备ID、公司ID、收货单ID
                                String url = "http://portal.example:81/receiptDetail_new.html?uid=" + SystemUtil.getDeviceId(QueryItemDetailActivity.this) + "&companyId=" + bean.getC_company_id() + "&billId=" + bean.getC_stock_in_bill_id();
                                BrowserActivity.start(QueryItemDetailActivity.this, url);
                            });
                        }

                        // The attachment area is filled only when at least one attachment came
                        // back.
                        if (accessoryBeans.size() > 0) {
                            addDoc(accessoryBeans);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the loading view shows the exception text, and the scroll
                        // view is left as the layout sets it because only the success path makes
                        // it visible.
                        mLoadingView.showFailure(e.getMessage());
                    }
                });
    }

    //最多保留两位小数
    public static String doubleFormat(double d) {
        // The formatter follows the default locale, so the decimal separator may differ by device;
        // with at most two fraction digits, trailing zeros are dropped, e.g. 3.456 gives "3.46",
        // 5.10 gives "5.1" and 7.0 gives "7".
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        // Grouping is off, so 12345.6 shows as "12345.6" rather than "12,345.6" with a thousands
        // separator.
        nf.setGroupingUsed(false);
        return nf.format(d);
    }


    /**
     * Adds one inflated row per attachment to fujian, in list order, and wires each row's name to
     * open that attachment's preview.
     */
    private void addDoc(List<AccessoryBean> accessoryBeans) {


        for (int i = 0; i < accessoryBeans.size(); i++) {
            final AccessoryBean bean = accessoryBeans.get(i);
            // The view is inflated against fujian without being attached, then added with the
            // shared layout params.
            View view = getLayoutInflater().inflate(R.layout.fujian_item, fujian, false);
            fujian.addView(view, layoutParams);
            TextView name = view.findViewById(R.id.name);
            name.setText(bean.getAttachName());
            // The relative attachment address rides on the view's tag, and the click handler reads
            // it back from there.
            name.setTag(bean.getAttachUrl());
            name.setOnClickListener(v -> {
                url = (String) v.getTag();

                // Minute precision, so two opens within the same minute get the same watermark
                // time.
                String now = SystemUtil.getCurrentDateTime("yyyy-MM-dd HH:mm");

                // The absolute file address is the portal host, then the relative path, then a
                // fullfilename parameter holding the raw attachment name.
                String attachUrl = "http://portal.example:81" + url + "&fullfilename=" + bean.getAttachName();
                // The file address is Base64-encoded without line breaks and then URI-component
                // encoded to form the url parameter; the watermark is the nickname immediately
                // followed by the timestamp, with no separator.
                String realUrl = "http://preview.example/onlinePreview?url=" + EncodingUtil.encodeURIComponent(Base64.encodeToString(attachUrl.getBytes(), Base64.NO_WRAP)) + "&watermarkTxt=" + EncodingUtil.encodeURIComponent(user_id + now);


                // The attachment name is passed along as the browser screen's title argument.
                BrowserActivity.start(QueryItemDetailActivity.this, realUrl, bean.getAttachName());


            });
        }

    }


}
