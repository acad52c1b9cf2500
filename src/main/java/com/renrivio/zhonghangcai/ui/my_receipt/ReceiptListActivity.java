/*
 * Reads the company code, admin code and bill number passed in the launching intent and posts
 * them, with the user's nickname, through MineReceiptApi. The rows parsed from the response's
 * "msg" field fill a BillListAdapter. A LoadingView covers the list while the request runs, then
 * shows an empty-result or failure message when no rows arrive. The request is sent once, from
 * onCreate, after the adapter is attached and the extras are read, because getMyBill reads those
 * fields.
 */
package com.renrivio.zhonghangcai.ui.my_receipt;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.UserManager;
import com.renrivio.zhonghangcai.adapter.BillListAdapter;
import com.renrivio.zhonghangcai.net.api.mineReceipt.MineReceiptApi;
import com.renrivio.zhonghangcai.netbean.BillInfoBean;
import com.renrivio.zhonghangcai.ui.BaseActivity;
import com.renrivio.zhonghangcai.ui.BrowserActivity;
import com.renrivio.zhonghangcai.util.SystemUtil;
import com.renrivio.zhonghangcai.view.LoadingView;

import java.util.List;

/**
 * Shows the bills matching the search passed in by SearchReceiptActivity. Tapping one opens its
 * detail page in a BrowserActivity.
 */
public class ReceiptListActivity extends BaseActivity {

    private ListView list_my_bill;
    private LoadingView loadingView_bill_list;
    private String c_company_id;
    /**
     * Holds the intent extra keyed "receipt_no", which is sent to the server as the bill id.
     */
    private String bill_id;
    private String c_admin_id;
    /**
     * Starts empty and receives rows only in onSucceed; the ListView is bound to it before any
     * data arrives.
     */
    private BillListAdapter myBillListAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_list);

        list_my_bill = findViewById(R.id.list_my_bill);
        loadingView_bill_list = findViewById(R.id.loadingView_bill_list);

        myBillListAdapter = new BillListAdapter();
        list_my_bill.setAdapter(myBillListAdapter);


        // A missing extra leaves its field null, and the null is passed into the request
        // unchanged.
        c_company_id = getIntent().getStringExtra("c_company_id");
        c_admin_id = getIntent().getStringExtra("c_admin_id");
        bill_id = getIntent().getStringExtra("receipt_no");


        getMyBill();
    }
    private void getMyBill(){

        // Earlier content stays covered until one of the two callbacks replaces this state.
        loadingView_bill_list.showLoading("正在加载");

        // The nickname read from this instance is what the API receives as the user id.
        UserManager userManager = UserManager.getInstance(this);

        EasyHttp.post(this)
                .api(new MineReceiptApi()
                        .setC_company_id(c_company_id)
                        .setC_admin_id(c_admin_id)
                        .setBill_id(bill_id)
                        .setUser_id(userManager.nickname))
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject jsonObject) {

                        // The "msg" field carries the bill array as a JSON string, so it is parsed
                        // a second time into beans.
                        String msg = jsonObject.getString("msg");

                        List<BillInfoBean> list = JSON.parseArray(msg, BillInfoBean.class);

                        // A null parse result and an empty array both count as no matching bills,
                        // and the adapter keeps whatever rows it already held.
                        if(list==null || list.size()==0){
                            loadingView_bill_list.showNull("未搜索到相应的单据");
                        }else {
                            loadingView_bill_list.hide();
                            myBillListAdapter.setList(list);
                            myBillListAdapter.notifyDataSetChanged();

                            // The listener is set only after data arrives and captures this
                            // response's list. The position therefore indexes the same rows the
                            // adapter was given.
                            list_my_bill.setOnItemClickListener((adapterView, view, position, id) -> {
                                BillInfoBean billInfoBean = list.get(position);
                                // The detail address combines this device's id with the tapped
                                // row's company id and bill id, and BrowserActivity receives it
                                // under the "url" extra.
                                String url = "http://bill.example:81/myBillDetail.html" + "?uid=" +
                                        SystemUtil.getDeviceId(ReceiptListActivity.this)+
                                        "&companyId="+ billInfoBean.getC_company_id()+
                                        "&billId="+ billInfoBean.getC_bill_id();

                                Intent intent = new Intent(ReceiptListActivity.this, BrowserActivity.class);
                                intent.putExtra("url",url);
                                startActivity(intent);
                            });
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Only the exception message is shown; the list is left as it was, and no
                        // retry is made.
                        loadingView_bill_list.showFailure(e.getMessage());
                    }
                });

    }
}
