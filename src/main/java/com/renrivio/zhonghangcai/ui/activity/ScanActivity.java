/*
 * Shows what a scanned QR tag holds, using the tag id passed in the "tag_id" extra. The
 * ScanInfoApi reply is parsed into rows of string maps, and the c_type of the first row sets the
 * page mode, stored in type for the click handler. In mode "R" the rows are rack positions:
 * tapping one opens ShelfInfoActivity, or, if it is flagged as holding zero items, offers to
 * unbind it. In mode "S" the rows are parts, and tapping one opens PartDetailActivity. A
 * successful unbind reloads the same tag.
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
import com.renrivio.zhonghangcai.http.api.UnBindRackApi;
import com.renrivio.zhonghangcai.ui.adapter.ScanResultAdapter;
import com.renrivio.zhonghangcai.ui.dialog.MessageDialog;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.util.JsonParseUtil;
import com.renrivio.zhonghangcai.view.StatusLayout;

import java.util.List;
import java.util.Map;

/**
 * 扫码获取库存信息
 */
public final class ScanActivity extends BaseActivity implements BaseAdapter.OnItemClickListener{
    private StatusLayout statusLayout;
    private TipDialog.Builder mDialog;
    private ScanResultAdapter adapter;

    /**
     * The scanned tag id is kept so the list can be reloaded with it after an unbind.
     */
    private String qrcodeTagId;
    /**
     * The mode from the first row's c_type. It stays null until a load succeeds, so taps before
     * that, or on rows of any other type, do nothing.
     */
    private String type;

    public static void start(Context context, String tagId){
        Intent intent = new Intent(context, ScanActivity.class);
        intent.putExtra("tag_id", tagId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr_scan;
    }

    @Override
    protected void initView() {
        statusLayout = findViewById(R.id.sl_scan);
        RecyclerView recyclerView = findViewById(R.id.rv_scan);
        statusLayout.showLoading();
        qrcodeTagId = getIntent().getStringExtra("tag_id");
        mDialog = new TipDialog.Builder(this);
        adapter = new ScanResultAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        getScanInfo(qrcodeTagId);
    }

    @Override
    public void onItemClick(@NonNull RecyclerView recyclerView, @NonNull View itemView, int position) {
        Map<String, String> scanMap = adapter.getItem(position);
        // Rack mode: tag_id identifies the position for both unbinding and ShelfInfoActivity.
        if ("R".equals(type)) {
            // 货架
            String uuid = scanMap.get("tag_id");
            // Only the exact string "true" marks a position as empty; a missing flag counts as not
            // empty.
            boolean empty = "true".equals(scanMap.get("b_zero_flag"));
            if (empty) {
                new MessageDialog.Builder(this)
                        .setContent("该货位器材数量为0，是否解绑")
                        .setListener(dialog -> unBindRack(uuid)).show();
                return;
            }
            ShelfInfoActivity.start(this, uuid);

        } else if ("S".equals(type)) {
            // 器材
            PartDetailActivity.start(this, scanMap.get("c_uuid"));
        }
    }

    private void getScanInfo(String uuid) {
        EasyHttp.get(this).api(new ScanInfoApi()
                .setUuid(uuid))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String data) {
                        List<Map<String, String>> mapList = JsonParseUtil.parseScanMapArray(data);
                        if (mapList.size() == 0) {
                            statusLayout.showEmpty();
                            return;
                        }
                        // The mode is read from the first row only, and every row is handled by
                        // that mode.
                        type = mapList.get(0).get("c_type");
                        if ("R".equals(type)) {
                            String title = "所属货架：" + mapList.get(0).get("c_rack");
                            ScanActivity.this.setTitle(title);
                        }
                        else if ("S".equals(type)) {
                            String shelf = mapList.get(0).get("c_Shelf_Name");
                            String rack = mapList.get(0).get("c_rack");
                            // The title is set only when both the shelf name and the rack are
                            // present; otherwise the page keeps its default title.
                            if (shelf != null && rack != null) {
                                String title = "所属货架："+rack+"  所属货位："+shelf;
                                ScanActivity.this.setTitle(title);
                            }
                        }
                        adapter.setData(mapList);
                        statusLayout.hide();
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        statusLayout.showError(e.getMessage());
                    }
                });
    }

    private void unBindRack(String uuid) {
        mDialog.showLoading("正在解绑");
        EasyHttp.post(this)
					.api(new UnBindRackApi().setUuid(uuid))
					.request(new OnHttpListener<String>() {
             @Override
             public void onHttpSuccess(String result) {
					 		 mDialog.showSuccess("解绑成功");
							 // Reloading with the original tag makes the list drop or update the
							 // unbound position.
							 getScanInfo(qrcodeTagId);
             }

						 @Override
             public void onHttpFail(Throwable e) {
            	 mDialog.showError(e.getMessage());
             }
          });
    }
}
