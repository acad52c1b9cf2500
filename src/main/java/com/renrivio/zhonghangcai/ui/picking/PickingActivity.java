/*
 * Lists the outbound bills waiting for the signed-in user to pick, requested through
 * StockOutReceiptApi with the user's nickname and shown in a BillListAdapter. The LoadingView
 * reports loading, no bills, or the failure message. Tapping a bill passes its company id and bill
 * id to PickingPartActivity.
 */
package com.renrivio.zhonghangcai.ui.picking;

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
import com.renrivio.zhonghangcai.net.api.picking.StockOutReceiptApi;
import com.renrivio.zhonghangcai.netbean.BillInfoBean;
import com.renrivio.zhonghangcai.ui.BaseActivity;
import com.renrivio.zhonghangcai.view.LoadingView;

import java.util.List;

public class PickingActivity extends BaseActivity {

    private ListView list_stock_out_receipt;
    private LoadingView loadingView_picking;

    private BillListAdapter billListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picking);

        list_stock_out_receipt = findViewById(R.id.list_stock_out_receipt);
        loadingView_picking = findViewById(R.id.loadingView_picking);

        billListAdapter = new BillListAdapter();
        list_stock_out_receipt.setAdapter(billListAdapter);



        UserManager userManager = UserManager.getInstance(this);
        // The nickname is what the API receives as the user id.
        String nickname = userManager.nickname;


        getStockOutReceipt(nickname);
    }

    private void getStockOutReceipt(String nickname) {

        // Stays visible until one of the two callbacks replaces it.
        loadingView_picking.showLoading("正在加载");

        EasyHttp.post(this)
                .api(new StockOutReceiptApi()
                        .setUser_id(nickname))
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject jsonObject) {
                        // "msg" holds the bill array as a JSON string, which is parsed here into
                        // beans.
                        String msg = jsonObject.getString("msg");

                        List<BillInfoBean> list = JSON.parseArray(msg, BillInfoBean.class);
                        // A null result and an empty result both show the no-bills message, and
                        // the adapter is left untouched in that case.
                        if(list == null || list.size() == 0){
                           loadingView_picking.showNull("未发现您有出库单需要拣货");
                        }else {
                            loadingView_picking.hide();
                            billListAdapter.setList(list);
                            billListAdapter.notifyDataSetChanged();

                            // Attached only when rows exist. It captures this response's list, so
                            // each clicked position indexes the same rows that were just given to
                            // the adapter.
                            list_stock_out_receipt.setOnItemClickListener((adapterView, view, position, id) -> {

                                BillInfoBean billInfoBean = list.get(position);

                                Intent intent = new Intent(PickingActivity.this, PickingPartActivity.class);
                                intent.putExtra("c_company_id",billInfoBean.getC_company_id());
                                intent.putExtra("c_bill_id",billInfoBean.getC_bill_id());
                                startActivity(intent);

                            });
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Only the exception message is shown, and the request is not retried.
                        loadingView_picking.showFailure(e.getMessage());
                    }
                });

    }
}
