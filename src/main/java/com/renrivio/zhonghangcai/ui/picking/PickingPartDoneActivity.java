/*
 * Shows the shelf locations already picked for one bill, grouped by rack, and opens the picking
 * result for a tapped location. onCreate reads the company and bill ids from the starting intent
 * and sends one request. On success the reply's "msg" array is folded into three parallel lists:
 * rack names as groups, shelf names as children, and shelf codes at the same positions. A child
 * tap looks up the code by group and child position and hands it on with pick_flag "true".
 */
package com.renrivio.zhonghangcai.ui.picking;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.adapter.ExpandListView_NewAdapter;
import com.renrivio.zhonghangcai.net.api.picking.GetPickedShelfApi;
import com.renrivio.zhonghangcai.netbean.StockOutPartLocationBean;
import com.renrivio.zhonghangcai.ui.BaseActivity;
import com.renrivio.zhonghangcai.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class PickingPartDoneActivity extends BaseActivity {

    private ExpandableListView edList_picking_part_done;
    private LoadingView loadingView_picking_part_done;
    /**
     * Group headers in first-seen order; index i here matches index i in itemList and
     * shelf_codeList.
     */
    private final ArrayList<String> groupList = new ArrayList<>();
    private final ArrayList<ArrayList<String>> itemList = new ArrayList<>();

    private String c_company_id;
    private String c_bill_id;

    private ExpandListView_NewAdapter expandListViewDoneAdapter;

    /**
     * Kept only for the click listener; it must stay the same shape as itemList so a tapped
     * (group, child) pair finds its code.
     */
    private final ArrayList<ArrayList<String>> shelf_codeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picking_part_done);

        edList_picking_part_done = findViewById(R.id.edList_picking_part_done);
        loadingView_picking_part_done = findViewById(R.id.loadingView_picking_part_done);

        // Both ids are passed unchanged to GetPickedShelfApi and later to PickingResultActivity.
        c_company_id = getIntent().getStringExtra("c_company_id");
        c_bill_id = getIntent().getStringExtra("c_bill_id");

        getPickingDoneLocation();
    }

    //    获取已拣货的位置。
    private void getPickingDoneLocation() {
        loadingView_picking_part_done.showLoading("正在拼命加载中...");
        EasyHttp.post(this)
                .api(new GetPickedShelfApi().setC_company_id(c_company_id).setC_bill_id(c_bill_id))
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject result) {
                        // The reply carries the location array as a JSON string under "msg", so it
                        // is parsed a second time here.
                        List<StockOutPartLocationBean> list_shelf = JSON.parseArray(result.getString("msg"), StockOutPartLocationBean.class);
                        loadingView_picking_part_done.hide();
                        // An empty or missing array leads to the "nothing picked" view below and
                        // leaves the old lists and adapter as they were.
                        if (list_shelf != null && list_shelf.size() != 0) {
                            shelf_codeList.clear();
                            groupList.clear();
                            itemList.clear();

                            // Each rack is handled at its first appearance; later rows with the
                            // same rack are skipped by the contains check. For racks A, B, A with
                            // shelves s1, s2, s3 this gives groups [A, B], names [[s1, s3], [s2]]
                            // and codes [[c1, c3], [c2]].
                            for (int i = 0; i < list_shelf.size(); i++) {
                                if (!groupList.contains(list_shelf.get(i).getC_rack_name())) {// 若没有发现这个货架号的组，则进行下面的操作。
                                    ArrayList<String> c_shelf_name_List = new ArrayList<>();
                                    ArrayList<String> c_shelf_code_List = new ArrayList<>();

                                    // Scans the whole list again, so the work grows with the
                                    // square of the row count. Rows keep their reply order within
                                    // a group.
                                    for (int j = 0; j < list_shelf.size(); j++) {
                                        if (list_shelf.get(j).getC_rack_name().equals(list_shelf.get(i).getC_rack_name())) {// 把该货架的内容列出来
                                            c_shelf_name_List.add(list_shelf.get(j).getC_shelf_name());
                                            c_shelf_code_List.add(list_shelf.get(j).getC_shelf_code());
                                        }
                                    }

                                    // All three lists get one entry together so their indexes stay
                                    // aligned.
                                    groupList.add(list_shelf.get(i).getC_rack_name());
                                    itemList.add(c_shelf_name_List);
                                    shelf_codeList.add(c_shelf_code_List);
                                }
                            }

                            expandListViewDoneAdapter = new ExpandListView_NewAdapter(PickingPartDoneActivity.this, groupList, itemList);
                            edList_picking_part_done.setAdapter(expandListViewDoneAdapter);
                            expandListViewDoneAdapter.notifyDataSetChanged();

                            // Safe because this branch only runs with at least one row, which
                            // makes at least one group.
                            edList_picking_part_done.expandGroup(0);
                            edList_picking_part_done.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
//                   跳转到拣货界面
                                Intent intent = new Intent(PickingPartDoneActivity.this,PickingResultActivity.class);
                                // The code, not the displayed shelf name, becomes the "tag_id"
                                // that PickingResultActivity uses as its shelf code.
                                intent.putExtra("tag_id",shelf_codeList.get(groupPosition).get(childPosition));
                                intent.putExtra("c_bill_id",c_bill_id);
                                intent.putExtra("c_company_id",c_company_id);
                                intent.putExtra("pick_flag","true");
                                startActivity(intent);
                                // Returning false reports the child click as not handled.
                                return false;
                            });
                        } else {
                            loadingView_picking_part_done.showNull("未发现已拣货的货位");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        loadingView_picking_part_done.showFailure(e.getMessage());
                    }

                });
    }
}
