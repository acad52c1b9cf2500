/*
 * Runs a stock query with the scanned document number and serial number taken from the intent, and
 * lists the matching orders. The request fires from onCreate once the empty adapter is attached.
 * The callback checks the server's "flag", parses "msg" into order beans and either fills the
 * list, shows an empty-result notice or shows the failure text. Rows open QueryItemDetailActivity
 * only for internal users.
 */
package com.renrivio.zhonghangcai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.UserManager;
import com.renrivio.zhonghangcai.adapter.OrderListAdapter;
import com.renrivio.zhonghangcai.net.api.QueryPartListApi;
import com.renrivio.zhonghangcai.netbean.OrderListBean;
import com.renrivio.zhonghangcai.view.LoadingView;

import java.util.List;

public class QueryListActivity extends BaseActivity {


    private ListView listView;//列表展示对应的listview
    private OrderListAdapter orderListAdapter; //对应的adapter

    private String stock_id;//单据号  条形码扫的号
    private String serialId; //序列号

    private LoadingView loadingview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_list_old);
        // The "code" extra is sent as stock_id; getStringExtra yields null when the extra is
        // absent.
        stock_id = getIntent().getStringExtra("code");


        // The "sequence" extra is sent as serial_id, and is likewise null when absent.
        serialId = getIntent().getStringExtra("sequence");

        loadingview = findViewById(R.id.loadingview);

        listView = findViewById(R.id.query_lv);
        orderListAdapter = new OrderListAdapter();
        // The adapter is attached empty, and the success callback fills it.
        listView.setAdapter(orderListAdapter);

        getDataFromNet();
    }


    //在网络上获取数据展示
    private void getDataFromNet() {
        loadingview.showLoading("正在查询");

        EasyHttp.post(this)
                .api(new QueryPartListApi()
                        .setStock_id(stock_id)
                        .setSerial_id(serialId)
                )
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject jsonObject) {
                        String flag = jsonObject.getString("flag");
                        String msg = jsonObject.getString("msg");

                        // Any flag other than "true" shows the server's message as the failure.
                        if ("true".equals(flag)) {
                            List<OrderListBean> list = JSON.parseArray(msg, OrderListBean.class);
                            // A null or empty parse result takes the else branch and shows the "no
                            // result" notice instead of the list.
                            if (null != list && list.size() != 0) {
                                //显示查询的结果
                                loadingview.hide();
                                // setList replaces the data, and notifyDataSetChanged makes the
                                // ListView redraw it.
                                orderListAdapter.setList(list);
                                orderListAdapter.notifyDataSetChanged();

                                // For users who are not internal, the list still shows, but this
                                // early return means no click listener is set, so rows do nothing
                                // when tapped.
                                if (!UserManager.getInstance(QueryListActivity.this).internalUser) {
                                    return;
                                }

                                //点击条目，跳转到详情查看库存详情
                                listView.setOnItemClickListener((parent, view, position, id) -> {
                                    // The position indexes the list captured from this response,
                                    // which is the same list given to the adapter.
                                    final OrderListBean bean = list.get(position);
                                    Intent intent = new Intent(QueryListActivity.this, QueryItemDetailActivity.class);
                                    intent.putExtra("c_uuid", bean.getC_uuid());
                                    startActivity(intent);
                                });

                            } else {
                                //提示没有搜索到结果
                                loadingview.showNull("没有查询到结果");
                            }
                        } else {
                            loadingview.showFailure(msg);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        loadingview.showFailure(e.getMessage());
                    }
                });
    }
}
