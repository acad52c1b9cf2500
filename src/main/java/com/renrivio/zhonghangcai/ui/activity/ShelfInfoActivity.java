/*
 * Lists the parts on one shelf position, taking its tag id from the "tag_id" extra that
 * ScanActivity supplies. It calls the same ScanInfoApi as the scan page and parses the reply into
 * rows of string maps. The title comes from the first row's rack and shelf name, and tapping a row
 * opens PartDetailActivity with that row's c_uuid. No c_type check is made, so every row is
 * treated as a part.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.http.api.ScanInfoApi;
import com.renrivio.zhonghangcai.ui.adapter.ScanResultAdapter;
import com.renrivio.zhonghangcai.util.JsonParseUtil;
import com.renrivio.zhonghangcai.view.StatusLayout;

import java.util.List;
import java.util.Map;

/**
 * 获取指定货架信息
 */
public final class ShelfInfoActivity extends BaseActivity implements BaseAdapter.OnItemClickListener {
    private StatusLayout statusLayout;
    private ScanResultAdapter adapter;

    public static void start(Context context, String tagId) {
        Intent intent = new Intent(context, ShelfInfoActivity.class);
        intent.putExtra("tag_id", tagId);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_shelf_info;
    }

    @Override
    protected void initView() {
        statusLayout = findViewById(R.id.sl_shelf_info);
        RecyclerView recyclerView = findViewById(R.id.rv_shelf_info);
        statusLayout.showLoading();
        // The tag id is used only for this one load, so it is not kept in a field.
        String qrcodeTagId = getIntent().getStringExtra("tag_id");
        adapter = new ScanResultAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        getShelfInfo(qrcodeTagId);
    }

    private void getShelfInfo(String uuid) {
        EasyHttp.get(this).api(new ScanInfoApi()
                .setUuid(uuid))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String data) {
                        List<Map<String, String>> mapList = JsonParseUtil.parseScanMapArray(data);
                        // An empty reply shows the empty state and leaves the adapter unchanged.
                        if (mapList.size() == 0) {
                            statusLayout.showEmpty();
                            return;
                        }
                        String shelf = mapList.get(0).get("c_Shelf_Name");
                        String rack = mapList.get(0).get("c_rack");
                        // The title is set only when both values are present, using the first row
                        // as done in ScanActivity's "S" mode.
                        if (shelf != null && rack != null) {
                            String title = "所属货架："+rack+"  所属货位："+shelf;
                            ShelfInfoActivity.this.setTitle(title);
                        }
                        adapter.setData(mapList);
                        statusLayout.hide();
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        // A failed request replaces the loading view with the error message.
                        statusLayout.showError(e.getMessage());
                    }
                });
    }

    @Override
    public void onItemClick(@NonNull RecyclerView recyclerView, @NonNull View itemView, int position) {
        Map<String, String> scanMap = adapter.getItem(position);
        // The part page receives the row's c_uuid, which may be null if the row lacks that key.
        PartDetailActivity.start(this, scanMap.get("c_uuid"));
    }
}
