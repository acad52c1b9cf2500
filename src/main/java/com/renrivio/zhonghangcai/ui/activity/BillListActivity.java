/*
 * Lists the bills of one type and opens a bill's progress page in BrowserActivity when an item is
 * tapped. start passes the type code as the "type" extra, and initView reads it to pick the title
 * and request the list. A StatusLayout shows loading while the request runs. It switches to empty,
 * error or hidden depending on the response, and the adapter is filled only when the list is
 * non-empty.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.http.EasyHttp;
import com.renrivio.zhonghangcai.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.netbean.BillListBean;
import com.renrivio.zhonghangcai.ui.adapter.BillListAdapter;
import com.renrivio.zhonghangcai.util.JsonParseUtil;
import com.renrivio.zhonghangcai.util.SystemUtil;
import com.renrivio.zhonghangcai.view.StatusLayout;

import java.util.List;

/**
 * @Description：单据列表类
 */
public final class BillListActivity extends BaseActivity implements BaseAdapter.OnItemClickListener {
    private StatusLayout statusLayout;

    private BillListAdapter adapter;

    /**
     * Callers must pass one of the codes handled below; the same string is sent unchanged as the
     * request's "type" parameter.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, BillListActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bill_list;
    }

    @Override
    protected void initView() {
        this.statusLayout = findViewById(R.id.sl_bill_list);
        RecyclerView recyclerView = findViewById(R.id.rv_bill_list);
        // Loading is shown before the request starts and stays until one of the response callbacks
        // changes it.
        statusLayout.showLoading();
        String type = getIntent().getStringExtra("type");
        // Only "CO" and "RO" change the title, so "PO" or any other code keeps the layout's
        // default title.
        if("CO".equals(type)) {
            setTitle("客户合同");
        } else if("RO".equals(type)) {
            setTitle("送修合同");
        }

        adapter = new BillListAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        getBillList(type);
    }

    private void getBillList(String type) {
        EasyHttp.post(this).api("/query/bill/list")
                .addParams("type", type)
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onSucceed(String data) {
                        List<BillListBean> list = JsonParseUtil.parseBillListBeanArray(data);
                        // An empty list shows the empty state and returns early, leaving the
                        // adapter without data.
                        if(list.size()==0) {
                            statusLayout.showEmpty();
                            return;
                        }
                        adapter.setData(list);
                        statusLayout.hide();
                    }
                    @Override
                    public void onFail(Exception e) {
                        // The exception's message is passed as the error text.
                        statusLayout.showError(e.getMessage());
                    }
                });
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // The position comes from the adapter's current data, which is only set after a non-empty
        // response.
        BillListBean item = adapter.getItem(position);
        String billId = item.getBillId();
        String companyId = item.getCompanyId();
        String uid = SystemUtil.getDeviceId(this);
        // The page address carries the device id, the item's company id and bill id as query
        // parameters.
        String url = "https://api.example:81/flowsDetail.html?uid=" + uid +
                "&companyId=" + companyId + "&billId=" + billId;
        BrowserActivity.start(this, url, "合同进展");
    }
}
