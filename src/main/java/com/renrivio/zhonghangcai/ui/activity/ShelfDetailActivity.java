/*
 * Shows the goods locations bound to one shelf. start() passes the shelf uuid as an extra, and
 * initView reads it back, shows the loading state, wires the adapter and fires a single GET whose
 * JSON is parsed into the list. An empty result shows the empty state instead of the list, and a
 * failure shows the error message. Tapping a row opens RackDetailActivity for that row's uuid.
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
import com.renrivio.zhonghangcai.http.api.ShelfDetailApi;
import com.renrivio.zhonghangcai.netbean.ShelfDetailBean;
import com.renrivio.zhonghangcai.ui.adapter.ShelfDetailAdapter;
import com.renrivio.zhonghangcai.util.JsonParseUtil;
import com.renrivio.zhonghangcai.view.StatusLayout;

import java.util.List;

/**
 *    desc   : 货架详情界面
 */
public final class ShelfDetailActivity extends BaseActivity
        implements BaseAdapter.OnItemClickListener {

    /**
     * The extra key "uuid" must match the key read in initView, or the request is sent without a
     * shelf uuid.
     */
    public static void start(Context context, String uuid) {
        Intent intent = new Intent(context, ShelfDetailActivity.class);
        intent.putExtra("uuid", uuid);
        context.startActivity(intent);
    }

    private StatusLayout statusLayout;
    private ShelfDetailAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shelf_detail;
    }

    @Override
    protected void initView() {
        statusLayout = findViewById(R.id.sl_shelf_detail);
        RecyclerView recyclerView = findViewById(R.id.rv_shelf_detail);
        String shelfUUID = getIntent().getStringExtra("uuid");

        // Loading is shown before the request, so the screen stays covered until onHttpSuccess or
        // onHttpFail replaces it.
        statusLayout.showLoading();

        adapter = new ShelfDetailAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        getShelfDetail(shelfUUID);
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View item, int position) {
        // position indexes the data given to setData, so rows exist only after a non-empty
        // response.
        RackDetailActivity.start(this, adapter.getItem(position).getUuid());
    }

    private void getShelfDetail(String uuid) {
        EasyHttp.get(this)
                .api(new ShelfDetailApi().setUuid(uuid))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String json) {
                        List<ShelfDetailBean> data = JsonParseUtil.parseShelfDetailBeanArray(json);
                        // An empty array never reaches the adapter, and the list stays behind the
                        // empty message saying the shelf has no locations bound yet.
                        if (data.isEmpty()) {
                            statusLayout.showEmpty("此货架还未绑定任何货位");
                            return;
                        }
                        adapter.setData(data);
                        statusLayout.hide();
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        statusLayout.showError(throwable.getMessage());
                    }
                });
    }
}
