/*
 * Loads the warehouse list once from the server, lets the user narrow it by name and returns the
 * chosen warehouse. getWarehouseList fills the full list, list_shown and the adapter. The search
 * button runs getNewData over the full list into list_new, then copies that into list_shown and
 * the adapter. Keeping list_shown in step with the adapter lets the item click map a position to
 * the right warehouse and return its name and code as an OK result.
 */
package com.renrivio.zhonghangcai.ui.transform_receipt;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.adapter.WarehouseListAdapter;
import com.renrivio.zhonghangcai.net.api.transReceipt.StoreListApi;
import com.renrivio.zhonghangcai.netbean.WarehouseBean;
import com.renrivio.zhonghangcai.ui.BaseActivity;
import com.renrivio.zhonghangcai.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

//选择调拨仓
public class ChooseWarehouseActivity extends BaseActivity {
    /**
     * Full server list. Only getWarehouseList appends to it, and every filter reads from it.
     */
    private final List<WarehouseBean> list = new ArrayList<>();
    /**
     * Output of getNewData, rebuilt from scratch on each search.
     */
    private final List<WarehouseBean> list_new = new ArrayList<>();
    /**
     * Mirror of the adapter's rows, used to turn a clicked position into a warehouse.
     */
    private final List<WarehouseBean> list_shown = new ArrayList<>();

    private WarehouseListAdapter warehouseListAdapter;
    private ListView list_warehouse;
    private LoadingView loadingView;
    private EditText edit_search_warehouse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_warehouse);
        loadingView = findViewById(R.id.loadingview_warehouse_info);
        list_warehouse = findViewById(R.id.list_warehouse);
        edit_search_warehouse = findViewById(R.id.edit_search_warehouse);
        Button btn_enter_search_warehouse = findViewById(R.id.btn_enter_search_warehouse);
        warehouseListAdapter = new WarehouseListAdapter();
        list_warehouse.setAdapter(warehouseListAdapter);
        getWarehouseList();
        btn_enter_search_warehouse.setOnClickListener(v -> {
            // An empty search box does nothing, so it does not bring the full list back; the
            // current rows stay.
            if (edit_search_warehouse.getText() == null || edit_search_warehouse.getText().toString().equals("")) {
                return;
            }
            String warehouse_name = edit_search_warehouse.getText().toString();
            //清空旧数据
            warehouseListAdapter.clearList();
            warehouseListAdapter.notifyDataSetChanged();
            //过滤新数据
            getNewData(warehouse_name);
            //添加进临时列表
            list_shown.clear();
            // Set together with the adapter below so positions line up. A search made before the
            // load returns filters an empty list and shows no rows.
            list_shown.addAll(list_new);
            //设置列表
            warehouseListAdapter.setList(list_new);
            warehouseListAdapter.notifyDataSetChanged();
            list_warehouse.setAdapter(warehouseListAdapter);
        });
    }

    private void getWarehouseList() {
        loadingView.showLoading("正在拼了命加载...");
        EasyHttp.post(this)
                .api(new StoreListApi())
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject result) {
                        // msg carries the warehouses as a JSON array string.
                        List<WarehouseBean> warehouses = JSON.parseArray(result.getString("msg"),WarehouseBean.class);
                        if(warehouses==null || warehouses.size()==0){
                            loadingView.showNull("未加载到仓库列表");
                        }else{
                            loadingView.hide();
                            // Each success appends without clearing; onCreate requests only once,
                            // so no duplicates arise.
                            list.addAll(warehouses);
                            list_shown.addAll(warehouses);
                            warehouseListAdapter.setList(warehouses);
                            warehouseListAdapter.notifyDataSetChanged();
                            // Reads list_shown rather than the server list, so it stays correct
                            // after a search replaces the shown rows.
                            list_warehouse.setOnItemClickListener((adapterView, view, position, id) -> {
                                WarehouseBean warehouseBean = list_shown.get(position);
                                Intent intent = new Intent();
                                // The caller gets the display name and the location code of the
                                // picked warehouse.
                                intent.putExtra("warehouse_name",warehouseBean.getC_location_name());
                                intent.putExtra("warehouse_code",warehouseBean.getC_location_code());
                                setResult(RESULT_OK,intent);
                                finish();
                            });
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        loadingView.showFailure(e.getMessage());
                    }
                });
    }

    //按仓库名称过滤列表，结果放入list_new
    private void getNewData(String warehouse_name) {
        // Cleared first so matches don't pile up across searches.
        list_new.clear();
        for (int i = 0; i < list.size(); i++) {
            WarehouseBean warehouse = list.get(i);
            // Warehouses without a name never match.
            if (warehouse.getC_location_name() == null) {
                continue;
            }
            // Plain substring match that is case- and space-sensitive, so "North" matches "North
            // Store 2" but not "north store".
            if (warehouse.getC_location_name().contains(warehouse_name)) {
                list_new.add(warehouse);
            }
        }
    }
}
