/*
 * Entry screen for transfer receipts. One button scans a QR code, reads its TAG_ID, and looks it
 * up with TransCompanyApi to get the company and applicant ids, which are passed to
 * TransformsActivity. The other button opens the receipt history. Navigation after a scan happens
 * only inside the lookup's success callback.
 */
package com.renrivio.zhonghangcai.ui.transform_receipt;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.scancode.export.ScanRequest;
import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.net.api.transReceipt.TransCompanyApi;
import com.renrivio.zhonghangcai.netbean.CompanyAdminBean;
import com.renrivio.zhonghangcai.ui.BaseActivity;
import com.renrivio.zhonghangcai.view.TipView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseTransformActivity extends BaseActivity {

    private TipView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_transform);

        tipView = new TipView(this);

        Button btn_set_new_transform_receipt = findViewById(R.id.btn_set_new_transform_receipt);
        Button btn_history_transform_receipt = findViewById(R.id.btn_history_transform_receipt);

        btn_set_new_transform_receipt.setOnClickListener(view -> {

            // Scan settings are built here: QR codes only, with a title, a hint and torch labels.
            ScanRequest scanParams = new ScanRequest();
            scanParams.setScanType(ScanRequest.ScanType.QRCODE);
            scanParams.setTitleText("二维码扫描");
            scanParams.setViewText("请尽量处于光线较好处扫描二维码");
            scanParams.setOpenTorchText("打开手电筒");
            scanParams.setCloseTorchText("关闭手电筒");
            MPScan.startMPaasScanActivity(ChooseTransformActivity.this, scanParams, (scanSuccess, intent) -> {
                if (!scanSuccess) {
                    return;
                }
                // The result is handled on the UI thread because its paths show tips and start the
                // lookup.
                runOnUiThread(() -> {
                    if (null == intent || null == intent.getData()) {
                        return;
                    }else{
                        // The scanned text must be a JSON object holding TAG_ID; anything else
                        // shows the invalid code tip.
                        String result = intent.getData().toString();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String tag_id = jsonObject.get("TAG_ID").toString();
                            getCompanyAdmin(tag_id);//获取转库单位后跳转页面
                        } catch (JSONException e) {
                            tipView.showFail("无效二维码");
                            e.printStackTrace();
                        }
                    }
                });
            });
        });

        btn_history_transform_receipt.setOnClickListener(view -> startActivity(new Intent(ChooseTransformActivity.this,HistoryTransformReceiptActivity.class)));

    }

    /**
     * 扫描获取转库单位id和申领人id
     */
    private void getCompanyAdmin(String tag_id){
        // Posts the tag id and, if the answer names a company, opens the transfer screen with its
        // ids.
        EasyHttp.post(this)
                .api(new TransCompanyApi()
                        .setTag_id(tag_id))
                .request(new OnHttpListener<com.alibaba.fastjson.JSONObject>() {
                    @Override
                    public void onSucceed(com.alibaba.fastjson.JSONObject result) {
                        // Only the first entry of msg is used. A tag without one is no transfer
                        // company's code.
                        List<CompanyAdminBean> companyAdminBeanList = JSON.parseArray(result.getString("msg"),CompanyAdminBean.class);
                        // An empty or null list stops here, so an unknown tag never opens the next
                        // screen.
                        if (companyAdminBeanList == null || companyAdminBeanList.isEmpty()) {
                            tipView.showFail("无效二维码");
                            return;
                        }
                        String c_company_id = companyAdminBeanList.get(0).getC_company_id();
                        String c_admin_id = companyAdminBeanList.get(0).getC_admin_id();
                        //转库公司直接携带公司id和申领人id

                        Intent intent = new Intent(ChooseTransformActivity.this, TransformsActivity.class);
                        intent.putExtra("c_company_id",c_company_id);
                        intent.putExtra("c_admin_id",c_admin_id);
                        startActivity(intent);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failed request shows the exception message and opens nothing.
                        tipView.showFail(e.getMessage());
                    }
                });
    }
}
