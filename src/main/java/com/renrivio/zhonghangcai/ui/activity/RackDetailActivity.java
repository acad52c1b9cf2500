/*
 * Shows what is bound to a rack position given by the "uuid" extra. initView shows the
 * StatusLayout loading state and calls getRackDetail. That method fetches through EasyHttp with
 * RackDetailApi and parses the string with JsonParseUtil. The result fills the adapter or switches
 * the layout to its empty or error state. Tapping a row opens PartDetailActivity with that row's
 * uuid.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.http.api.RackDetailApi;
import com.renrivio.zhonghangcai.netbean.RackDetailBean;
import com.renrivio.zhonghangcai.ui.adapter.RackDetailAdapter;
import com.renrivio.zhonghangcai.util.JsonParseUtil;
import com.renrivio.zhonghangcai.view.StatusLayout;

import java.util.List;

public final class RackDetailActivity extends BaseActivity implements BaseAdapter.OnItemClickListener {

    private StatusLayout statusLayout;

    private RackDetailAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rack_detail;
    }

    @Override
    protected void initView() {
        statusLayout = findViewById(R.id.sl_rack_detail);
        RecyclerView rvRackDetail = findViewById(R.id.rv_rack_detail);

        // Written by start under the same key; an intent without it gives a null rackId to the
        // API.
        String rackId = getIntent().getStringExtra("uuid");
        statusLayout.showLoading();

        adapter = new RackDetailAdapter(this);
        adapter.setOnItemClickListener(this);
        rvRackDetail.setAdapter(adapter);

        getRackDetail(rackId);
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        RackDetailBean rackDetailBean = adapter.getItem(position);
        PartDetailActivity.start(this, rackDetailBean.getUuid());
    }

    private void getRackDetail(String uuid) {
        EasyHttp.get(this)
                .api(new RackDetailApi().setUuid(uuid))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String result) {
                        // An empty list calls showEmpty and leaves the adapter untouched; only a
                        // non-empty list replaces its data and hides the status layout.
                        List<RackDetailBean> list = JsonParseUtil.parseRackDetailBeanArray(result);
                        if (list.isEmpty()) {
                            statusLayout.showEmpty("此货位还未绑定任何器材");
                            return;
                        }
                        adapter.setData(list);
                        statusLayout.hide();
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        // Failures show the throwable's message in the status layout; the adapter
                        // keeps whatever it had, which after initView is nothing.
                        statusLayout.showError(throwable.getMessage());
                    }
                });
    }

    /**
     * Puts the uuid under the key initView reads, then starts the activity from the given context.
     */
    public static void start(Context context, String uuid) {
        Intent intent = new Intent(context, RackDetailActivity.class);
        intent.putExtra("uuid", uuid);
        context.startActivity(intent);
    }
}
